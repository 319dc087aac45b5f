/*
 * Downloads a file over HTTP into the tellatec folder on external storage on its own thread,
 * showing a custom progress notification while bytes arrive and then a finish or failure notice.
 * run first builds the progress Notification, RemoteViews and PendingIntent into fields, then
 * calls downloadFile, which reads those fields on every percent change, so downloadFile depends on
 * run having set them. On success the finish notice opens the saved file with an APK install
 * intent; otherwise a plain failure notice is posted.
 */
package com.tellatec.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.tellatec.stopwatch.R;
import com.tellatec.support.StoragePaths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 当有新版本时，轻松手表显示更新进度条.
 */
public class UpdateDownloader extends Thread {

	private String url;
	private String fileName;
	private Context context;
	private PendingIntent pendingIntent;
	private String title;

	/**
	 * Built in run before downloadFile starts; downloadFile only updates them.
	 */
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews remoteViews;

	public UpdateDownloader(Context context, String url, String fileName,String title) {
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.title=title;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Returns true only when the server answered 200 and the whole stream was copied into file;
	 * any other status leaves the result false, and any exception is logged and also gives false.
	 */
	public boolean downloadFile(String Url, File file) {
		boolean isSuccess = false;
		InputStream in = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		int percent = 0;
		// Starts at -1 so the first chunk, even at 0%, always differs and posts a notification.
		int lastPercent = -1;
		int totalByte = 0;
		// Used both as the BufferedInputStream buffer size and as the chunk array size.
		int readSize = 8192;
		int contentLength = 0;
		HttpURLConnection conn = null;

		try {
			URL url = new URL(Url);
			conn = (HttpURLConnection) url.openConnection();
			if (conn == null) {
				return isSuccess;
			}
			conn.setReadTimeout(10 * 1000); // 读取超时时间
			conn.setRequestMethod("GET"); // 设置为Get请求
			conn.setDoInput(true); // 设置为可传入
			conn.connect();
			// Non-200 responses skip the copy entirely, so no file is opened for writing.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				contentLength = conn.getContentLength(); // 取得数据的长度
				in = conn.getInputStream(); // 获取到流
				bis = new BufferedInputStream(in, readSize); // 用输入流建立copyBIS对象
				fos = new FileOutputStream(file); // 用输出流建立copyFos对象

				byte[] datas = new byte[readSize];
				int tempByte = 0;
				while ((tempByte = bis.read(datas)) != -1) {
					totalByte += tempByte; // 累计读取的字节
					// Integer percent of bytes so far, e.g. 8192 of 409600 bytes gives 2; when the
					// server sends no length, contentLength is -1, so this goes negative and the
					// done check below never matches.
					percent = (int) (totalByte * 100.0 / contentLength);
					fos.write(datas, 0, tempByte); // 写下读取的字节
					synchronized (this){
						if (totalByte == contentLength) { //下载完成
							notificationManager.cancel(R.id.app_download_progress_icon);
						} else if (lastPercent != percent) { //只有百分比发生变化的时候，才执行更新操作
							lastPercent = percent;
							remoteViews.setTextViewText(R.id.app_download_progress_percent,
									percent + "%");
							remoteViews.setProgressBar(R.id.app_download_progress_bar, 100,
									lastPercent, false);
							notification.contentView = remoteViews;
							notification.contentIntent = pendingIntent;
							notificationManager.notify(R.id.app_download_progress_icon,
									notification);
						}
					}					
				}
				// Closing here before setting isSuccess means a failed flush or close counts as a
				// failed download; the finally block closes again and ignores errors.
				fos.flush();
				fos.close();
				in.close();
				isSuccess = true;
			}
		} catch (Exception e) {
			Log.d("com.tellatec.stopwatch",e.getMessage(), e);
		} finally {
			notificationManager.cancel(R.id.app_download_progress_icon); // 下载结束，不论内容长度是否已知
			if (conn != null) {
				conn.disconnect();
			}

			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		return isSuccess;
	}

	@Override
	public void run() {
		try {
			// The file is saved directly under the tellatec folder of the storage root, named by
			// fileName.
			File targetFile = new File(StoragePaths.getBasePath() + "tellatec/"
					, fileName); //获取存放文件
			//创建进度通知条
			notification = new Notification(R.drawable.ic_launcher, 
					context.getString(R.string.start_download),System.currentTimeMillis());
			// The flags must be combined with |= on the next line, or FLAG_ONGOING_EVENT would be
			// lost.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_download_progress);
			remoteViews.setImageViewResource(R.id.app_download_progress_icon,
					R.drawable.ic_launcher);
			// An empty intent, attached by downloadFile as contentIntent, so tapping the progress
			// entry targets no specific screen.
			pendingIntent=PendingIntent.getActivity(context, 0, new Intent(), 0);
			// By now downloadFile has cancelled the progress entry posted under the progress icon
			// id; the result notice uses the launcher icon id, so it is a separate entry.
			if (downloadFile(url, targetFile)) {
				// 创建完成通知条			
				Notification notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.finish_download), System.currentTimeMillis());
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The saved file is offered to the package installer by its MIME type.
				intent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");  
				PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, intent, 0);  
				// Title is the one given to the constructor, with no detail text.
				notification.setLatestEventInfo(context, title,  
						null, pendingIntent);  
				notificationManager.notify(R.drawable.ic_launcher, notification);  		
			} else {
				//创建失败通知条			
				Notification notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.fail_download),
						System.currentTimeMillis());
				// Only auto-cancel, so the failure notice can be swiped away.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, new Intent(), 0);  
				notification.setLatestEventInfo(context, context.getString(R.string.fail_download),  
						null, pendingIntent);  
				notificationManager.notify(R.drawable.ic_launcher, notification);  		
			}
		} catch (Exception e) {
			Log.d("com.tellatec.stopwatch",e.getMessage(), e);
		}
	}
}
