/*
 * Handles taps on all five stopwatch buttons by changing state held on MainActivity. Start and
 * pause toggle the running flag that TimerTick checks on each tick. Start, pause and reset also
 * switch which of the three button bars is visible. Count appends a lap record built from
 * elapsedTicks and lastCountTicks, which CountListAdapter then shows.
 */
package com.tellatec.stopwatch;

import android.view.View;

import java.util.ArrayList;

class ButtonClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	
	ButtonClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.big_start_btn:
			activity.startBtnBar.setVisibility(View.GONE);
			activity.ctrlBtnBar.setVisibility(View.VISIBLE);
			activity.resetBtnBar.setVisibility(View.GONE);
			activity.running = true;
			break;
		case R.id.small_start_btn:
			activity.startBtnBar.setVisibility(View.GONE);
			activity.ctrlBtnBar.setVisibility(View.VISIBLE);
			activity.resetBtnBar.setVisibility(View.GONE);
			activity.running = true;
			break;
		case R.id.reset_btn:
			activity.startBtnBar.setVisibility(View.VISIBLE);
			activity.ctrlBtnBar.setVisibility(View.GONE);
			activity.resetBtnBar.setVisibility(View.GONE);
			activity.countList.setVisibility(View.GONE);
			activity.noCountText.setVisibility(View.VISIBLE);
			activity.timeShow.setText(R.string.init_time);
			// The list is replaced rather than cleared. The adapter reads activity.counts on every
			// call, so it picks up the new empty list.
			activity.counts = new ArrayList<CountRecord>(20);
			activity.elapsedTicks = 0;
			activity.running = false;
			activity.lastCountTicks = 0;
			break;
		case R.id.pause_btn:
			activity.startBtnBar.setVisibility(View.GONE);
			activity.ctrlBtnBar.setVisibility(View.GONE);
			activity.resetBtnBar.setVisibility(View.VISIBLE);
			activity.running = false;
			break;
		case R.id.count_btn:
			activity.countList.setVisibility(View.VISIBLE);
			activity.noCountText.setVisibility(View.GONE);
			long curTime = activity.elapsedTicks;
			// Lap numbers start at 1, and the delta is measured from the previous lap. For
			// example, laps at 25 and 40 ticks give deltas of 25 and 15, because lastCountTicks
			// starts at 0 and reset sets it back to 0.
			CountRecord count = new CountRecord(activity.counts.size() + 1, curTime, curTime - activity.lastCountTicks);
			// This must run after the delta is computed, or the next lap's delta would be wrong.
			activity.lastCountTicks = curTime;
			activity.counts.add(count);
			// The ListView only redraws the new row once it is told the backing list changed.
			activity.countAdapter.notifyDataSetChanged();
			break;

		}

	}

}
