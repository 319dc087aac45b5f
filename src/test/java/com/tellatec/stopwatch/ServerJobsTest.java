/*
 * Runs the app's network jobs (the update check, the update download and the product list) against
 * HostFileServer, which answers from a temporary folder laid out as <host>/<path>. Each test
 * therefore first writes the files it wants the app to fetch. Tests then launch MainActivity or
 * ProductDisplayActivity and wait with Launcher.idleUntil while background work posts back to the
 * main looper. Finally they check dialogs, notifications and the bytes saved under the external
 * storage base path. The static flags AppFlags.updateInProgress and VersionChecker.upToDateCount
 * are reset before each test because they outlive a single activity.
 */
package com.tellatec.stopwatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tellatec.support.StoragePaths;
import com.tellatec.support.VersionChecker;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.HostFileServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	private HttpServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws IOException {
		// The server points the JVM's HTTP proxy at itself, so the app's URLs stay as written and
		// are answered from the temporary folder.
		server = HostFileServer.serve(served.getRoot());
		Launcher.mountExternalStorage();
		// Both flags are static, so without this reset a value left by an earlier test would end
		// this test's waits early or late.
		AppFlags.updateInProgress = false;
		VersionChecker.upToDateCount = 0;
	}

	@After
	public void tearDown() {
		// Stopping the server frees its port before the next test starts another server.
		server.stop(0);
	}

	/**
	 * path begins with the host, e.g. "updates.example/stopwatch/version.txt", matching how the
	 * server maps a request's host and path to a file.
	 */
	private void serve(String path, byte[] content) throws IOException {
		File file = new File(served.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	private Notification lastNotification() {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are read by the id R.drawable.ic_launcher; the result is null until one
		// has been posted, which the product test waits on.
		return shadowOf(manager).getNotification(R.drawable.ic_launcher);
	}

	private byte[] saved(String path) throws IOException {
		// Saved files are looked up under the base path plus "tellatec/", the folder the app
		// writes into.
		return Files.readAllBytes(new File(StoragePaths.getBasePath() + "tellatec/" + path).toPath());
	}

	/** Starts the app with version 102 on the server, answers OK to the new-version dialog and waits for the download. */
	private Notification updateFrom(String packageUrl) throws Exception {
		// The version file holds a version number, spaces and the package URL; 102 must be read as
		// newer, or no dialog appears and the wait below times out.
		serve("updates.example/stopwatch/version.txt", ("102    " + packageUrl + "\n").getBytes(StandardCharsets.UTF_8));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Launcher.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.find_new_version), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Pressing OK starts the download; the wait ends once the app clears updateInProgress, for
		// success or failure alike.
		Launcher.idleUntil(() -> !AppFlags.updateInProgress);
		assertFalse(AppFlags.updateInProgress);
		return lastNotification();
	}

	private byte[] servePackage() throws IOException {
		// 102400 bytes, each the low byte of its index (apk[255] is (byte) 255, apk[256] is 0), so
		// a truncated or shifted copy fails the byte comparison.
		byte[] apk = new byte[102400];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		serve("updates.example/stopwatch/Stopwatch.apk", apk);
		return apk;
	}

	@Test
	public void newVersionIsDownloadedIntoUpdateFolder() throws Exception {
		byte[] apk = servePackage();
		// the package that the device reads from the update folder: this app, with this app's signer
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		// The same signer is given to the installed package and to the archive at the update path,
		// so the downloaded package appears to come from this app's signer.
		Signature[] signer = {new Signature("0a0b0c")};
		shadowOf(packageManager).getInternalMutablePackageInfo("com.tellatec.stopwatch").signatures = signer;
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.tellatec.stopwatch";
		archive.signatures = signer;
		shadowOf(packageManager).setPackageArchiveInfo(StoragePaths.getBasePath() + "tellatec/Stopwatch/update/CokeStopwatch.apk", archive);

		Notification finished = updateFrom("http://updates.example/stopwatch/Stopwatch.apk");
		assertEquals(activity.getString(R.string.finish_download), finished.extras.getCharSequence(Notification.EXTRA_TITLE));
		// The saved update must match the served package byte for byte.
		assertArrayEquals(apk, saved("Stopwatch/update/CokeStopwatch.apk"));
	}

	@Test
	public void unsignedPackageIsNotOfferedForInstall() throws Exception {
		servePackage();
		// No signer is set up for the installed app or the archive here, and the finished download
		// is reported with fail_download.
		Notification failed = updateFrom("http://updates.example/stopwatch/Stopwatch.apk");
		assertEquals(activity.getString(R.string.fail_download), failed.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	@Test
	public void packageUnder102400BytesFetchesVendorText() throws Exception {
		serve("updates.example/stopwatch/Stopwatch.apk", "small".getBytes(StandardCharsets.UTF_8));
		byte[] vendorText = "vendor text".getBytes(StandardCharsets.UTF_8);
		serve("www.vendor.example/Stopwatch/Stopwatch.txt", vendorText);
		updateFrom("http://updates.example/stopwatch/Stopwatch.apk");
		assertArrayEquals(vendorText, saved("Stopwatch/update/CokeStopwatch.apk"));
	}

	@Test
	public void missingPackagePostsFailed() throws Exception {
		// Missing.apk is absent from the folder, so the server answers 404 and the app posts
		// fail_download.
		Notification failed = updateFrom("http://updates.example/stopwatch/Missing.apk");
		assertEquals(activity.getString(R.string.fail_download), failed.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	@Test
	public void sameVersionIsReportedOnlyOnLaterChecks() throws Exception {
		// The server lists version 101; the first, automatic check must count it as up to date
		// without showing a dialog.
		serve("updates.example/stopwatch/version.txt", "101    http://updates.example/stopwatch/Stopwatch.apk".getBytes(StandardCharsets.UTF_8));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// upToDateCount reaching 1 is the only sign the automatic check has finished, since no
		// dialog appears.
		Launcher.idleUntil(() -> VersionChecker.upToDateCount == 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The check started from menu item 4 must report newest_version in a dialog.
		shadowOf(activity).clickMenuItem(4);
		Launcher.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getString(R.string.newest_version),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void productsAreListedAndDownloaded() throws Exception {
		// Each line gives a label, a file name and a URL, separated by spaces; only Calendar.apk
		// is served, and only it is downloaded below.
		serve("updates.example/novel/products.txt", ("计算器 Calculator.apk http://updates.example/novel/Calculator.apk\n"
				+ "日历 Calendar.apk http://updates.example/novel/Calendar.apk\n").getBytes(StandardCharsets.UTF_8));
		byte[] calendar = "calendar".getBytes(StandardCharsets.UTF_8);
		serve("updates.example/novel/Calendar.apk", calendar);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Menu item 5 must start ProductDisplayActivity; the started intent is then used to build
		// it.
		shadowOf(activity).clickMenuItem(5);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ProductDisplayActivity products = Robolectric.buildActivity(ProductDisplayActivity.class, intent).setup().get();
		// The list becomes visible only after the product file has loaded; the progress layout
		// must be hidden by then.
		Launcher.idleUntil(() -> products.productList.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, products.progressLayout.getVisibility());
		assertEquals(2, products.productList.getAdapter().getCount());
		View first = products.productList.getAdapter().getView(0, null, products.productList);
		View second = products.productList.getAdapter().getView(1, null, products.productList);
		assertEquals("计算器", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("日历", ((TextView) second.findViewById(R.id.name)).getText().toString());

		// Pressing the second row's download button fetches Calendar.apk; the notification that
		// follows is titled with its label.
		second.findViewById(R.id.download).performClick();
		Launcher.idleUntil(() -> lastNotification() != null);
		assertEquals("日历", lastNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
		// The product is saved under its file name directly in the tellatec folder, not in an
		// update subfolder.
		assertArrayEquals(calendar, saved("Calendar.apk"));
	}

	@Test
	public void missingProductListKeepsListHidden() throws Exception {
		// No products.txt is served here, so the list request is answered with 404.
		ProductDisplayActivity products = Robolectric.buildActivity(ProductDisplayActivity.class).setup().get();
		// The wait ends once anything is logged under the app's tag, used here as the sign that
		// loading has failed.
		Launcher.idleUntil(() -> !ShadowLog.getLogsForTag("com.tellatec.stopwatch").isEmpty());
		// After a failed load, the list stays hidden and the progress layout stays on screen.
		assertEquals(View.GONE, products.productList.getVisibility());
		assertEquals(View.VISIBLE, products.progressLayout.getVisibility());
	}
}
