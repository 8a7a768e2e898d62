package com.ixbedor.constants;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ixbedor.database.DBHandler;
import com.ixbedor.featurehandlers.SearchFeatureHandler;
import com.ixbedor.util.TouchbaseDeviceProcessor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Process-wide static state and helpers. Values live only as long as the process and are shared by
 * every screen.
 */
public class TouchbaseConstants {
		
	public static boolean killApp=true;
	public static volatile SearchFeatureHandler searchHandler;
	public static String OLD_DEVICE_ID="",NEW_DEVICE_ID="";
	public static final ArrayList<String> analyticsId = new ArrayList<String>();
	public static final String PREF_NAME = "touchbasePreference";
	static SharedPreferences touchbasePreference = null;
	public static String videoThumbUrl = null;
	
	public static String fileToForward=null;
	public static String leadFeatureId = "";

	// Application Database
	public static DBHandler databaseHandler = null;
	public static String AnalyticStringToSend = "";
	public static JSONArray AnalyticsJSONArray = new JSONArray();

	/*** initialize touchbase shared prefernce **/
	public static void initializeTouchbaseSharedPrefernce(Context context) {
		// Must run before any getter below. They read touchbasePreference and throw
		// NullPointerException while it is still null.
		touchbasePreference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/*** returns device id **/
	public static String getDeviceId() {
		// Falls back to an empty string when the key was never written.
		return touchbasePreference.getString("deviceId", "");
	}

	/*** returns device android id **/
	public static String getAndroidId() {
		return touchbasePreference.getString("androidId", "");
	}

	/*** returns devie name **/
	public static String getDeviceName() {
		// Only spaces are encoded, so the name can sit in a URL. For example, "Galaxy S5" becomes
		// "Galaxy%20S5"; other characters pass through unchanged.
		return TouchbaseDeviceProcessor.getDeviceName().replace(" ", "%20");
	}

	/*** returns device code, used when registering of device **/
	public static String getDeviceCode() {
		return touchbasePreference.getString("code", "");
	}

	/*** returns email id, email of regiterd user **/
	public static String getEmailId() {
		return touchbasePreference.getString("emailId", "");
	}

	/*** function to delete the folder **/
	public static void deleteFolder(String path) {
		File deleteFile = new File(path);
		if (deleteFile.exists()) {
			// Runs rm -r in a separate process, the path as one argument, and waits for it. An
			// IOException from exec is ignored.
			String[] deleteCmd = { "rm", "-r", path };
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec(deleteCmd).waitFor();
			} catch (IOException e) {
			} catch (InterruptedException e) {
			}
		}
	}

	/*** function to delete the directory **/
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			// A plain file or an unreadable directory gives a null listing. Then true is returned
			// and nothing is deleted.
			if (files == null) {
				return true;
			}
			// Children go first, depth first, because File.delete removes only an empty directory.
			// Failures on children are not checked; the final delete then returns false.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		// Also false when path did not exist.
		return (path.delete());
	}

	/*********************************************************************************************
	 * Function to fetch current version name from manifast file
	 ********************************************************************************************/

	public static String getApplicationVersionNo(Activity activity) {
		String versionName = null;
		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the package name is not found.
		return versionName;
	}

	public static void renameFolder(String folderName, String newFolder) {
	     try{
	        File file = new File(folderName);
	         File file1 = new File(newFolder);

	         // renameTo reports failure only through its return value, which is logged and not
	         // returned.
	         boolean success = file.renameTo(file1);
	         Log.d("Testing", "Folder Renamed " +folderName+" : "+success);
	     }catch(Exception e) {
	       Log.d("Testing", "Folder Name Exception : " + e.toString());
	   }
	  }
	
	

	
}
