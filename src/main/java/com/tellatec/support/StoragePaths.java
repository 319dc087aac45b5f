/*
 * Resolves folder names relative to the external storage root, fixed once by the static
 * initializer with a trailing slash, so callers pass paths like "tellatec/" without a leading
 * slash.
 */
package com.tellatec.support;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
	// SDCARD根目录
	private static String basePath = null;

	public static String getBasePath() {
		return basePath;
	}

	public static boolean createDirectory(String path) {
		File file = new File(basePath + path);
		return file.mkdir();
	}

	public static boolean isDirectory(String path) {
		File f = new File(basePath + path);
		boolean bExist = f.exists();
		if (bExist) {
			return f.isDirectory();
		} else {
			return false;
		}
	}

	static {
		basePath = Environment.getExternalStorageDirectory() + "/";
	}
}
