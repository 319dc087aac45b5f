/*
 * Runs the stopwatch screen. A Handler calls TimerTick every 100 ms, and each tick is one tenth of
 * a second. ButtonClickListener changes the running flag, the counters and the lap list held in
 * package-visible fields here. CountListAdapter reads that list to show the laps. A screen-dim
 * wake lock is held only between onResume and onPause. An ad banner and an update check are
 * started from onCreate.
 */
package com.tellatec.stopwatch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellatec.support.DialogHelper;
import com.tellatec.support.MenuHelper;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	
	private Button bigStartButton, smallStartButton, resetButton, countButton, pauseButton;
	
	LinearLayout startBtnBar, ctrlBtnBar, resetBtnBar;
	TextView noCountText, timeShow;
	ListView countList;

	Handler handler;
	Runnable timerTask;

	
	/**
	 * Elapsed time in tenths of a second. TimerTick adds one per 100 ms tick while running is
	 * true.
	 */
	long elapsedTicks;
	/**
	 * Elapsed ticks at the last lap, used to compute each new lap's delta.
	 */
	long lastCountTicks;
	boolean running;
	PowerManager.WakeLock wakeLock;
	List<CountRecord> counts = new ArrayList<CountRecord>(20);
	CountListAdapter countAdapter;
	
	/**
	 * Splits tenths into minutes, seconds and tenths, and pads minutes and seconds to two digits.
	 * For example, 1234 ticks gives 1234/600 = 2 minutes, with 34 tenths left over, which is 3
	 * seconds and 4 tenths, so the result is "02:03.4". From 100 minutes upward, the minutes
	 * simply print more digits.
	 */
	final String formatTime(long time) {
		long min = time / 600;
		long sec = (time % 600) / 10;
		long ss = (time % 600) % 10;
		StringBuilder sb = new StringBuilder(20);
		if(min < 10) sb.append("0");
		sb.append(min).append(":");
		if(sec < 10) sb.append("0");
		sb.append(sec).append(".").append(ss);
		return sb.toString();
	}
	
	private void loadAd() {
		LinearLayout adContainer = (LinearLayout) this.findViewById(R.id.adcontent);
		// If building or fetching the banner throws, the container is hidden so no empty space is
		// left.
		try {
			AdView adv = new AdView(this, AdSize.BANNER, "YOUR_AD_APP_ID");
			adContainer.addView(adv);

			AdRequest adRequest = new AdRequest();
			adRequest.setTestAd(false);
			adRequest.setRefresh(31);

			adv.fetchAd(adRequest);
		}
		catch(Exception e) {
			adContainer.setVisibility(View.GONE);
		}

	}

	private void startTimer() {
		
		handler = new Handler();
		
		timerTask = new TimerTick(this);
		
		// The first tick fires after 100 ms. TimerTick then reposts itself, so this loop runs
		// until onDestroy removes it.
		handler.postDelayed(timerTask, 100);
	}
	
	private void bindViews() {
		
		bigStartButton = (Button)findViewById(R.id.big_start_btn);
		smallStartButton = (Button)findViewById(R.id.small_start_btn);
		resetButton = (Button)findViewById(R.id.reset_btn);
		countButton = (Button)findViewById(R.id.count_btn);
		pauseButton = (Button)findViewById(R.id.pause_btn);
		
		ctrlBtnBar = (LinearLayout)findViewById(R.id.ctrl_btn_bar);
		resetBtnBar = (LinearLayout)findViewById(R.id.reset_btn_bar);
		startBtnBar = (LinearLayout)findViewById(R.id.start_btn_bar);

		noCountText = (TextView)findViewById(R.id.no_count_txt);

		timeShow = (TextView)findViewById(R.id.time_show);
		
		// The adapter must exist before any click listener runs, because the count button calls
		// notifyDataSetChanged on it.
		countAdapter = new CountListAdapter(this);
		
		countList = (ListView)findViewById(R.id.count_list);
		
		countList.setAdapter(countAdapter);

		bigStartButton.setOnClickListener(new ButtonClickListener(this));
		smallStartButton.setOnClickListener(new ButtonClickListener(this));
		resetButton.setOnClickListener(new ButtonClickListener(this));
		countButton.setOnClickListener(new ButtonClickListener(this));
		pauseButton.setOnClickListener(new ButtonClickListener(this));
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because bindViews and loadAd both look up views in it.
		setContentView(R.layout.activity_main);
		bindViews();
		startTimer();
		loadAd();
		
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		
		// The lock is only created here. onResume acquires it and onPause releases it, so the
		// screen is kept dimly on only while this activity is in the foreground.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "com.tellatec.stopwatch");
		
		DialogHelper.checkForUpdate(this);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuHelper.addMenuItems(menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// This stops the self-reposting tick loop, so TimerTick no longer runs against a destroyed
		// activity.
		handler.removeCallbacks(timerTask);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back opens an exit dialog instead of finishing right away. Returning true
				// consumes the key.
				DialogHelper.showExitDialog(this);
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The helper's return value is passed back as the handled flag.
		return MenuHelper.onMenuItemSelected(item.getItemId(), this, 2);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		wakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		wakeLock.acquire();
	}


}
