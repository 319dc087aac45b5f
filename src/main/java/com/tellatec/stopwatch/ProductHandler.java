/*
 * Receives the loader's completion message on the main thread and shows the loaded product list.
 */
package com.tellatec.stopwatch;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProductHandler extends Handler {
	
	final ProductDisplayActivity activity;
	
	ProductHandler(ProductDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			// Message 1 means the products list is filled. The adapter is attached only now, so
			// the list is never shown half-loaded.
			case 1:
				activity.productList.setAdapter(activity.adapter);
				activity.progressLayout.setVisibility(View.GONE);
				activity.productList.setVisibility(View.VISIBLE);
				break;
		}
		super.handleMessage(msg);
	}

}
