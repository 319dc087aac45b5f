package com.tellatec.stopwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.tellatec.support.StoragePaths;
import com.tellatec.support.VersionChecker;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.HostFileServer;

/**
 * The start: launches MainActivity as Android would, with the server stand-in serving stubs/files, lets the main
 * looper run until the first update check has answered and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// This must run before the activity is built, because it sets the HTTP proxy that the
		// first update check uses.
		HostFileServer.serve(new File("stubs/files"));
		// This comes before launch, so the app finds storage mounted and its base folder present.
		mountExternalStorage();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
		// Either outcome ends the wait: a counted up-to-date answer, or any dialog.
		idleUntil(() -> VersionChecker.upToDateCount > 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
		System.out.println("time: " + activity.timeShow.getText());
		for (int id : new int[] {R.id.big_start_btn, R.id.pause_btn, R.id.count_btn, R.id.small_start_btn, R.id.reset_btn}) {
			Button button = activity.findViewById(id);
			// Buttons in GONE bars are skipped, so only the current bar is printed.
			if (button.isShown()) {
				System.out.println("button: " + button.getText());
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getMessage());
		}
	}

	/** External storage as a device has it: mounted, with its root folder in place. */
	static void mountExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(StoragePaths.getBasePath()).mkdirs();
	}

	/** Runs the main looper's due messages until done holds, for at most ten seconds. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of 50 ms make the ten seconds, and the sleep gives background threads time.
		// On timeout it returns without failing.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
