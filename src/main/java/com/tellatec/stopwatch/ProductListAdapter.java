/*
 * Shows ProductDisplayActivity's products list, with one name label and one download button per
 * row. Rows are recycled through a ProductViewHolder. Each bind attaches a new
 * ProductDownloadClickListener holding that row's position.
 */
package com.tellatec.stopwatch;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tellatec.download.Product;

public class ProductListAdapter extends BaseAdapter {
		
		final ProductDisplayActivity activity;
		private LayoutInflater inflater;
		
		public ProductListAdapter(ProductDisplayActivity productDisplayActivity) {
			super();
			this.activity = productDisplayActivity;
			this.inflater = (LayoutInflater) productDisplayActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return activity.products.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductViewHolder holder;
			// A fresh row is inflated and its views are looked up once. A recycled row gets them
			// from the holder stored in its tag.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.product_list_item, null);
				holder = new ProductViewHolder();
				holder.downloadButton = (Button) convertView.findViewById(R.id.download);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
			}else{
				holder = (ProductViewHolder) convertView.getTag();
			}
			// The listener is replaced on every bind, because a recycled row would otherwise keep
			// the position of its previous product.
			holder.downloadButton.setOnClickListener(new ProductDownloadClickListener(this, position));
			Product p = activity.products.get(position);
			holder.nameText.setText(p.getLabel());
			// The text colour is set explicitly on every bind, whatever the theme default is.
			holder.nameText.setTextColor(Color.BLACK);
			convertView.setTag(holder);
			return convertView;
		}
		
	}
