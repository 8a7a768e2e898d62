/*
 * Keeps analytics entries as one JSON array in analytics.txt under the app folder.
 * initAnalyticsHandler must run first to set analyticsFile. Each add then reads the file through
 * readJSONFile, parses it, appends the record wrapped as {"analytics": record} and rewrites the
 * whole array. Errors in add are caught and only logged, so callers never see them.
 */
package com.ixbedor.featurehandlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixbedor.util.GetTouchbaseFolderPath;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsHandler {

	static JSONObject mAnalyticsRecord = null;
	static SharedPreferences touchbasePreference;
	static String folderPath = null;
	static File analyticsFile = null;

	public static void initAnalyticsHandler(Context context) {

		touchbasePreference = context.getSharedPreferences(
				"touchbasePreference", Context.MODE_PRIVATE);

		folderPath = GetTouchbaseFolderPath.getFolderPath(context);

		analyticsFile = new File(folderPath + "/" + "analytics.txt");

		mAnalyticsRecord = new JSONObject();

	}
    /* This method is called to capture the analytics records*/
	public static void add(JSONObject jsonRecord) {
		mAnalyticsRecord = jsonRecord;

		String strAnalyticsJsonString = null;
		JSONArray analyticsJsonArray = null;

		try {

			strAnalyticsJsonString = readJSONFile(analyticsFile);
			// Trim drops the "\n" that readJSONFile adds after each line, so a new empty file
			// starts a fresh array. If the read failed, the string is null, trim throws, and the
			// catch below logs it without writing anything.
			strAnalyticsJsonString = strAnalyticsJsonString.trim();

			if (strAnalyticsJsonString.equals(""))
				analyticsJsonArray = new JSONArray();
			else
				analyticsJsonArray = new JSONArray(strAnalyticsJsonString);

			JSONObject analyticsObjectValues = new JSONObject();
			analyticsObjectValues.put("analytics", mAnalyticsRecord);
			analyticsJsonArray.put(analyticsObjectValues);
			// toString writes no spaces of its own; those inside values stay.
			String strAnalyticsJsonStringToWrite = analyticsJsonArray
					.toString();
			
			// FileWriter here truncates the file, so the array written must already contain every
			// earlier entry.
			BufferedWriter bw = new BufferedWriter(new FileWriter(analyticsFile));
			try {
				bw.write(strAnalyticsJsonStringToWrite);
			} finally {
				bw.close();
			}

		} catch (Exception e) {
			Log.d("Testing",  "Error While Writing To Analytics File" +e.toString());
		}
	}

	/*This method reads the JSON text from the file, creating the file if it is missing */
	public static String readJSONFile(File analyticsFileToSend) {

		// A failed create is ignored; the read below then fails, the error is logged, and null is
		// returned.
		if (!analyticsFileToSend.exists())
			try {
				analyticsFileToSend.createNewFile();
			} catch (Exception e) {
			}

		String jsonData = null;
		try {

			BufferedReader br = new BufferedReader(new FileReader(
					analyticsFileToSend));

			try {
				StringBuilder sb = new StringBuilder();
				String line = br.readLine();

				while (line != null) {
					sb.append(line);
					sb.append("\n");
					line = br.readLine();
				}
				jsonData = sb.toString();
			} finally {
				br.close();
			}
			
		} catch (Exception e) {
			Log.d("Testing", "Analytics Error : " +e.toString() );

		}
		return jsonData;
	}
}
