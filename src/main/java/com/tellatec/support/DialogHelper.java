/*
 * Static helpers behind the update and exit flows. checkForUpdate starts a VersionChecker thread
 * whose results go to an UpdateHandler bound to the activity, and the dialog builders wire
 * DialogClickListener instances to their buttons. AppFlags.updateInProgress is the shared guard:
 * it is set here and cleared by the handler or the cancel button, so only one check runs at a
 * time.
 */
package com.tellatec.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.tellatec.stopwatch.AppFlags;
import com.tellatec.stopwatch.R;

/**
 * 对话框助手类.</p>
 * <p>
 * 负责实现更新检查、版本更新、显示信息和确认退出功能.
 * </p>
 */
public class DialogHelper {
	/**
	 * 检查更新(只检查版本信息，不下载更新包)
	 * 
	 * @param activity
	 *            活动
	 */
	public static void checkForUpdate(Activity activity) {
		// All three must hold: a network, the update folders on storage, and no check already
		// running; otherwise the call silently does nothing.
		if (isNetworkAvailable(activity) && isUpdateDirReady()
				&& !AppFlags.updateInProgress) {
			// Set before the thread starts so a second tap cannot start another check.
			AppFlags.updateInProgress = true;
			Handler handler = new UpdateHandler(activity);
			new Thread(new VersionChecker(handler)).start();
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param activity
	 *            活动
	 * @param resId
	 *            资源ID
	 */
	public static void showMessage(Activity activity, int resId) {
		new AlertDialog.Builder(activity).setTitle(R.string.tip).setMessage(
				resId).setPositiveButton(R.string.ok, null).show();
	}

	/**
	 * 显示更新对话框
	 * 
	 * @param activity
	 *            活动
	 */
	public static void showUpdateDialog(Activity activity, Handler handler) {
		// Cancel gets button type 1 and OK type 0, both with action 1 and the handler that holds
		// the download address.
		new AlertDialog.Builder(activity).setTitle(R.string.tip).setMessage(
				R.string.find_new_version).setNegativeButton(R.string.cancel,
				new DialogClickListener(activity, 1, 1, handler)).setPositiveButton(
				R.string.ok, new DialogClickListener(activity, 0, 1, handler))
				.show();
	}

	/**
	 * 外部存储器是否已挂载
	 * 
	 * @return true 已挂载 false 未挂载
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 测试网络是否可用
	 * 
	 * @param context
	 *            环境
	 * @return 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// unavailable.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		} else {
			return false;
		}
	}

	/**
	 * 显示退出对话框
	 */
	public static void showExitDialog(Activity activity) {
		// Action 0 with no handler; only the OK button does anything.
		new AlertDialog.Builder(activity).setTitle(R.string.tip).setMessage(
				R.string.exit_confirm).setNegativeButton(R.string.cancel,
				new DialogClickListener(activity, 1, 0, null)).setPositiveButton(R.string.ok,
				new DialogClickListener(activity, 0, 0, null)).show();
	}

	/**
	 * 更新助手所指定要用到的目录是否就绪
	 */
	public static boolean isUpdateDirReady() {
		// 外部存储器是否已挂载
		if (!isExternalStorageMounted()) {
			return false;
		}
		// /sdcard/coketea目录是否已存在
		if (!StoragePaths.isDirectory("tellatec/")
				&& !StoragePaths.createDirectory("tellatec/")) {
			return false;
		}
		// /sdcard/tellatec/Stopwatch目录是否已存在
		if (!StoragePaths.isDirectory("tellatec/Stopwatch/")
				&& !StoragePaths.createDirectory("tellatec/Stopwatch/")) {
			return false;
		}
		// /sdcard/tellatec/Stopwatch/update目录是否已存在
		if (!StoragePaths.isDirectory("tellatec/Stopwatch/update/")
				&& !StoragePaths.createDirectory("tellatec/Stopwatch/update/")) {
			return false;
		}
		// Reaching here means tellatec/Stopwatch/update exists under the storage root; levels are
		// checked parent first because createDirectory uses mkdir, which makes only one folder.
		return true;
	}
}
