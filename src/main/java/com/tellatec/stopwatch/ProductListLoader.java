/*
 * Downloads a plain-text product list over HTTP on a background thread. It parses each line into a
 * Product and appends it to the activity's products list. It sends message 1 to the given handler
 * only if the whole download and parse succeed. On any failure it logs the error and sends
 * nothing, so the progress view stays up.
 */
package com.tellatec.stopwatch;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tellatec.exception.AppException;
import com.tellatec.download.Product;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

class ProductListLoader implements Runnable {
	
		private final String productsUrl;
		final ProductDisplayActivity activity;
		
		public ProductListLoader(ProductDisplayActivity activity, Handler handler) {
			this.activity = activity;
			productsUrl = "http://updates.example/novel/products.txt";
			this.handler = handler;
		}
		
		/**
		 * This field initialiser runs before the constructor body, so the constructor's assignment
		 * is the one that holds.
		 */
		private Handler handler = null;

		@Override
		public void run() {
			HttpURLConnection connection = null;
			InputStream is = null;
			InputStreamReader isr = null;
			BufferedReader reader = null;
			
			try {
				URL url = new URL(productsUrl);
				connection = (HttpURLConnection) url.openConnection();
				// Gzip is requested, and the stream is unwrapped below only when the server
				// reports a gzip content encoding.
				connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
				// Only the connect timeout is set. Reads use the connection's default.
				connection.setConnectTimeout(5000);
				connection.connect();
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					if("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
						is = new GZIPInputStream(connection.getInputStream());
					}
					else {
						is = connection.getInputStream();
					}
					isr = new InputStreamReader(is, "UTF-8");
					reader = new BufferedReader(isr, 100);
				}
				else {
					// A non-200 reply is thrown as an error so that the catch below handles it and
					// no completion message is sent.
					throw new AppException();
				}
				// Each line: label, file name and URL, separated by spaces
				String info;
				while((info = reader.readLine()) != null) {
					System.out.println(info);
					int p = info.indexOf(" ");
					if (p < 0) continue; // 跳过空行等不完整的行
					// A line "Clock clock.apk URL" gives the label "Clock". The text after that
					// first space is split again to get the file "clock.apk". Everything after the
					// second space becomes the file URL.
					String label = info.substring(0, p).trim();
					String fileAndUrl = info.substring(p).trim();
					p = fileAndUrl.indexOf(" ");
					// Lines with a label but no second space are skipped.
					if (p < 0) continue;
					String file = fileAndUrl.substring(0, p).trim();
					String fileUrl = fileAndUrl.substring(p);
					// Products are appended on this background thread while the list has no
					// adapter. The handler attaches the adapter only after the message below.
					activity.products.add(new Product(label, fileUrl, file));
				}
				Message msg = new Message();
				msg.what = 1;
				// This is reached only if every line was read without an exception.
				handler.sendMessage(msg);
			}
			catch (Exception e) {
				// All failures, including the non-200 case, end here.
				Log.d("com.tellatec.stopwatch", e.getMessage(), e);
			}
			finally {
				// Each resource is closed independently, and each close error is ignored so the
				// remaining ones still close.
				if(connection != null) {
					connection.disconnect();
				}
				if(is != null) {
					try { is.close(); } catch(IOException e) {}
				}
				if(isr != null) {
					try { isr.close(); } catch(IOException e) {}
				}
				if(reader != null) {
					try { reader.close(); } catch(IOException e) {}
				}
			}
		}

	}
