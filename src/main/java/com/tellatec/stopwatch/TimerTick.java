/*
 * Advances the stopwatch by one tenth of a second per tick while running, and reschedules itself
 * every 100 ms.
 */
package com.tellatec.stopwatch;

class TimerTick implements Runnable {
	
	final MainActivity activity;
	
	TimerTick(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.running) {
			activity.elapsedTicks++;

			activity.timeShow.setText(activity.formatTime(activity.elapsedTicks));
		}

		// It reposts even when paused, so the loop keeps going and resumes counting as soon as
		// running turns true again.
		activity.handler.postDelayed(activity.timerTask, 100);

	}
	
}
