/*
 * Shows MainActivity's lap list in a ListView, newest lap first. It takes the row count straight
 * from activity.counts. It fills each row through a CountViewHolder, using MainActivity.formatTime
 * for both the total time and the lap delta.
 */
package com.tellatec.stopwatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CountListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	final MainActivity activity;
	
	public CountListAdapter(MainActivity activity) {
		super();
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return activity.counts.size();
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
		CountViewHolder holder;
		// A fresh row is inflated and its three text views are looked up once. A recycled row gets
		// them back from the holder stored in its tag.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.count_list_item, null);
			holder = new CountViewHolder();
			holder.countText = (TextView) convertView.findViewById(R.id.count_txt);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_txt);
			holder.deltaText = (TextView) convertView.findViewById(R.id.delta_txt);
		}else{
			holder = (CountViewHolder) convertView.getTag();
		}
		// Newest count is shown first
		holder.countText.setText(activity.counts.get(getCount() - position - 1).getNumber() + "计次");
		// The index is reversed so that position 0 maps to the last list element. With 3 laps,
		// positions 0, 1 and 2 read indexes 2, 1 and 0.
		holder.timeText.setText(activity.formatTime(activity.counts.get(getCount() - position - 1).getTime()));
		holder.deltaText.setText("+" + activity.formatTime(activity.counts.get(getCount() - position - 1).getDelta()));
		// The tag is stored on every bind, so a recycled row always carries its holder for the
		// next getView.
		convertView.setTag(holder);
		return convertView;
	}

}
