/*
 * Starts a background download for the product at the row position it was created with.
 */
package com.tellatec.stopwatch;

import android.view.View;

import com.tellatec.download.Product;
import com.tellatec.download.UpdateDownloader;

class ProductDownloadClickListener implements View.OnClickListener {

	final ProductListAdapter adapter;
	private int position;
	
	public ProductDownloadClickListener(ProductListAdapter productListAdapter, int position) {
		this.adapter = productListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The position is fixed when the row is bound. The adapter creates a new listener on every
		// bind, so recycled rows stay correct.
		Product p = adapter.activity.products.get(position);
		// The download runs on its own thread so the tap handler returns at once.
		new Thread(new UpdateDownloader(adapter.activity, p.getUrl(), p.getFileName(), p.getLabel())).start();

	}

}
