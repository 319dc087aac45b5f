/*
 * Fetches a remote version file on a background thread and compares its version number with 101.
 * It reports the result to the given handler with a single message. what 0 carries the download
 * URL when the remote number is larger. what 1 is sent otherwise, including after any network or
 * parse failure.
 */
package com.tellatec.support;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionChecker implements Runnable {

	private Handler handler;
	private Message message;
	public static int upToDateCount = 0;
	
	
	public VersionChecker(Handler handler) {
		this.handler = handler;
		// The message is created once with the checker, and run sends it exactly once.
		this.message = new Message();
	}
	
	@Override
	public void run() {
		final String url = "http://updates.example/stopwatch/version.txt";
		boolean newVersion = false;
		String downloadUrl = "";
		BufferedInputStream bis = null;
		InputStream is = null;
		InputStreamReader isr = null;
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.connect();
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				bis = new BufferedInputStream(is, 10);
				isr = new InputStreamReader(bis);
				char[] cbuf = new char[10];
				int len;
				StringBuffer sb = new StringBuffer(10);
				while ((len = isr.read(cbuf)) != -1) {  
		            sb.append(cbuf, 0, len);  
		        } 
				// The file holds the version code and the download URL, separated by four spaces
				int pos = sb.indexOf("    ");
				// If the four-space separator is missing, pos is -1 and substring throws. The
				// catch then leaves newVersion false, so message 1 is sent.
				String version = sb.substring(0, pos).trim();
				downloadUrl = sb.substring(pos + 4).trim();
				// Remote text "102    URL" gives version 102, which is greater than 101, so
				// newVersion becomes true and downloadUrl is "URL".
				if(Integer.parseInt(version) <= 101) {
					newVersion = false;
				}
				else {
					newVersion = true;
				}
			}
		} catch (Exception e) {
			Log.d("com.tellatec.stopwatch", "检查版本更新出错!", e);
		} finally {
			if(conn != null) conn.disconnect();
			if(is != null) {
				try { is.close(); } catch(Exception e) {}
			}
			if(bis != null) {
				try { bis.close(); } catch(Exception e) {}
			}
			if(isr != null) {
				try { isr.close(); } catch(Exception e) {}
			}
		}
		// This runs after cleanup whatever happened above, so the handler always gets exactly one
		// reply.
		if(newVersion) {
			message.what = 0;
			message.obj = downloadUrl;
		}
		else {
			message.what = 1;
		}
		handler.sendMessage(message);

	}

}
