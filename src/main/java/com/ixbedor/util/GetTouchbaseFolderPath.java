package com.ixbedor.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's content folder on external storage. It needs no context, so it also serves field
 * initializers that run before an activity has one.
 */
public class GetTouchbaseFolderPath {

	public static String getFolderPath(Context context) {
		File folder = new File(Environment.getExternalStorageDirectory(), "Touchbase");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath();
	}
}
