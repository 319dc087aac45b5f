/*
 * Lists downloadable products. onCreate starts a ProductListLoader on a background thread, which
 * fills products and then sends message 1 to a ProductHandler. That handler attaches the adapter
 * and swaps the progress view for the list. Tapping a row's button starts a download through
 * ProductDownloadClickListener.
 */
package com.tellatec.stopwatch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellatec.download.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductDisplayActivity extends Activity {
	
	ListView productList;
	ProductListAdapter adapter;
	LinearLayout progressLayout;
	private TextView progressText;
	List<Product> products = new ArrayList<Product>();
	
	/**
	 * Built during field initialisation, so the handler is bound to the main thread's looper. UI
	 * updates from the loader therefore run there.
	 */
	private Handler handler = new ProductHandler(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.product_display);
		
		productList = (ListView)findViewById(R.id.product_list);
		
		adapter = new ProductListAdapter(this);
		
		progressLayout = (LinearLayout) findViewById(R.id.progress);
		
		progressText = (TextView)findViewById(R.id.progressText);
		
		progressText.setTextColor(0xff735c3d);
		
		// The list gets no adapter here. It stays unattached, with the progress layout showing,
		// until the loader posts message 1.
		new Thread(new ProductListLoader(this, handler)).start();
		
	}

}
