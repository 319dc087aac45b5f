/*
 * Drives MainActivity through clicks, key events and menu items, then checks the time display, the
 * three button bars, the count list, the wake lock, the confirmation dialogs, the about screen and
 * the ad bar. Each test gets a fresh, resumed activity from setUp. The helpers click and runFor
 * advance the main looper so that posted work and timed updates run before each assertion. Time is
 * simulated, so runFor moves the reading by exactly the milliseconds given.
 */
package com.tellatec.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start, resume and visible, so every test
		// begins with it in front; the wake-lock test relies on that.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idling runs whatever the click posted, so the assertions that follow see the updated
		// views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void runFor(long millis) {
		// idleFor advances the looper's clock and runs each message that comes due in that span;
		// this is how the displayed time moves without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String rowText(int position, int id) {
		// Passing null as convertView makes the adapter build a new row, so its text can be read
		// without the list being laid out.
		View row = activity.countList.getAdapter().getView(position, null, activity.countList);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void startPauseResumeAndResetDriveTheTimeAndTheButtonBars() {
		click(R.id.big_start_btn);
		assertEquals(View.VISIBLE, activity.ctrlBtnBar.getVisibility());
		assertEquals(View.GONE, activity.startBtnBar.getVisibility());
		// After 1000 ms of running, the display reads 00:01.0, in minutes:seconds.tenths.
		runFor(1000);
		assertEquals("00:01.0", activity.timeShow.getText().toString());

		click(R.id.count_btn);
		click(R.id.pause_btn);
		assertEquals(View.VISIBLE, activity.resetBtnBar.getVisibility());
		assertEquals(View.GONE, activity.ctrlBtnBar.getVisibility());
		// While paused, another second passes but the reading must stay at 00:01.0.
		runFor(1000);
		assertEquals("00:01.0", activity.timeShow.getText().toString());

		click(R.id.small_start_btn);
		assertEquals(View.VISIBLE, activity.ctrlBtnBar.getVisibility());
		// Resuming adds to the paused total: 1.0 s plus 300 ms gives 00:01.3.
		runFor(300);
		assertEquals("00:01.3", activity.timeShow.getText().toString());

		click(R.id.pause_btn);
		click(R.id.reset_btn);
		assertEquals("00:00.0", activity.timeShow.getText().toString());
		assertEquals(View.VISIBLE, activity.startBtnBar.getVisibility());
		assertEquals(View.GONE, activity.resetBtnBar.getVisibility());
		assertEquals(View.GONE, activity.countList.getVisibility());
		assertEquals(View.VISIBLE, activity.noCountText.getVisibility());
		assertEquals(0, activity.countList.getAdapter().getCount());
		// After a reset, time passing must not restart the clock.
		runFor(500);
		assertEquals("00:00.0", activity.timeShow.getText().toString());
	}

	@Test
	public void lapsListNewestFirstWithTimeAndDelta() {
		click(R.id.big_start_btn);
		runFor(1000);
		click(R.id.count_btn);
		runFor(500);
		click(R.id.count_btn);

		assertEquals(View.VISIBLE, activity.countList.getVisibility());
		assertEquals(View.GONE, activity.noCountText.getVisibility());
		assertEquals(2, activity.countList.getAdapter().getCount());
		// Newest first: the second count, taken at 1.5 s, is row 0 with delta +0.5 s; the first
		// count, at 1.0 s, is row 1, and its delta equals its time because no count came before
		// it.
		assertEquals("2计次", rowText(0, R.id.count_txt));
		assertEquals("00:01.5", rowText(0, R.id.time_txt));
		assertEquals("+00:00.5", rowText(0, R.id.delta_txt));
		assertEquals("1计次", rowText(1, R.id.count_txt));
		assertEquals("00:01.0", rowText(1, R.id.time_txt));
		assertEquals("+00:01.0", rowText(1, R.id.delta_txt));
	}

	@Test
	public void screenIsKeptOnOnlyWhileInFront() {
		// The activity is resumed, so the latest wake lock is held; pausing it must release that
		// lock.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void backKeyAndQuitItemAskBeforeClosing() {
		// A back key-down on its own must open the confirmation dialog instead of finishing the
		// activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exit_confirm), shadowOf(dialog).getMessage().toString());
		// The negative button must close the dialog and leave the activity running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// Menu item 3 must raise the same confirmation; its positive button finishes the activity.
		shadowOf(activity).clickMenuItem(3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutItemOpensAboutScreen() {
		// Menu item 2 must start AboutActivity; that intent is then used to build the screen,
		// whose content frame's first child must hold the about text.
		shadowOf(activity).clickMenuItem(2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		ViewGroup content = about.findViewById(android.R.id.content);
		assertEquals(about.getString(R.string.about_text), ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void adBannerSitsInAdBar() {
		LinearLayout adBar = activity.findViewById(R.id.adcontent);
		assertTrue(adBar.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, adBar.getVisibility());
	}

	@Test
	public void formatTimePadsAndCountsMinutesPastNine() {
		// formatTime takes tenths of a second: 5999 is 599.9 s, or 9 min 59.9 s, and 6000 rolls
		// over to 10:00.0, with both minute digits shown.
		assertEquals("09:59.9", activity.formatTime(5999));
		assertEquals("10:00.0", activity.formatTime(6000));
	}
}
