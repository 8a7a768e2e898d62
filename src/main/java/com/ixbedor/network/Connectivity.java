package com.ixbedor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/*** network state and server reachability **/
public class Connectivity {

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when the url answers over HTTP with a status below 400. The request runs on its own
	 * thread, because callers ask from the UI thread.
	 */
	public static boolean pingServer(Context context, final String url) {
		final boolean[] answered = { false };
		Thread ping = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					con.setConnectTimeout(5000);
					con.setReadTimeout(5000);
					answered[0] = con.getResponseCode() < 400;
					con.disconnect();
				} catch (Exception e) {
					answered[0] = false;
				}
			}
		});
		ping.start();
		try {
			ping.join();
		} catch (InterruptedException e) {
			return false;
		}
		return answered[0];
	}
}
