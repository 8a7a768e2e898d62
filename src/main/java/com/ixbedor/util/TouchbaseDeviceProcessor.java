package com.ixbedor.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/*** device name and android id **/
public class TouchbaseDeviceProcessor {

	/*** returns maker and model, e.g. "samsung SM-T510" **/
	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
