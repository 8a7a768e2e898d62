/*
 * Static helpers for lead records: counting those awaiting upload in leadDatabaseRecords, merging
 * server notes into the leadnotes table, and deleting a lead together with its notes. Lead rows
 * are keyed by full file path, while leadnotes rows are keyed by the bare file name. So
 * updateResponseLeadsToDatabase and deleteImageFromDatabase both convert one to the other with
 * File.getName. Values placed into SQL text go through escapeSql.
 */
package com.ixbedor.featurehandlers;

import android.database.Cursor;

import com.ixbedor.database.DBHandler;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LeadCaptureHandler {

	public static ArrayList<String> imageLocations;
	public static ArrayList<String> selectedLeadFiles;
	public static ArrayList<String> imageNotes;
	public static ArrayList<String> capturedTime;
	public static ArrayList<String> imageIds;
	public static ArrayList<String> selectedIds;
	/**
	 * Must be assigned before calculateTotalLeadToBeUpload runs; each element is an object that
	 * may carry "status" and "notes".
	 */
	public static JSONArray leadDatabaseRecords;
	public static String strLeadsFeatureId;

	/*
	 * This method is used to get the total number of leads that is to be
	 * uploaded to the server
	 */
	public static int calculateTotalLeadToBeUpload() {

		int retVal = 0;

		// Records without "status" are skipped, and a record that throws is skipped silently, so
		// neither adds to the count.
		for (int i = 0; i < leadDatabaseRecords.length(); i++) {
			try {
				if (leadDatabaseRecords.getJSONObject(i).has("status")) {
					String strStatus = leadDatabaseRecords.getJSONObject(i)
							.getString("status").trim();
					String strIsNotesEmpty = leadDatabaseRecords
							.getJSONObject(i).optString("notes")
							.replace("!@#$%", "\n");
					// A missing "notes" counts as no notes, so a record with status "0" still
					// counts.
					JSONArray notes = leadDatabaseRecords.getJSONObject(i)
							.optJSONArray("notes");
					int totalNoteSize = notes == null ? 0 : notes.length();
					// Status "0" counts regardless of notes. Any other status counts only when
					// "notes" is a non-empty JSON array: e.g. status "1" with notes [] gives the
					// text "[]" but length 0, so it is not counted.
					if (strStatus.equals("0")) {
						if (leadDatabaseRecords.getJSONObject(i).has("notes")) {
							if (!strIsNotesEmpty.equals("")) {
							}
						}
						retVal += 1;
					} else {
						if (leadDatabaseRecords.getJSONObject(i).has("notes")) {
							if (!strIsNotesEmpty.equals("") && totalNoteSize > 0) {
								retVal += 1;
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return retVal;
	}

	/*
	 * Doubles single quotes so a value can be placed inside an SQL string literal
	 */
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/*
	 * This method is used to update the leads table to leadnotes that is in
	 * databases
	 */
	public static void updateResponseLeadsToDatabase(DBHandler myDBAcess,
			JSONArray mResponseLeads) throws JSONException {

		String mImageId, mNoteText, mNoteTime;

		for (int i = 0; i < mResponseLeads.length(); i++) {

			mImageId = mResponseLeads.getJSONObject(i).getString("imageid");
			mNoteText = mResponseLeads.getJSONObject(i).getString("notetext");
			mNoteTime = mResponseLeads.getJSONObject(i).getString("notetime");

			// A response note whose imageid has no lead row is skipped. A missing key makes
			// getString throw, which ends the loop with earlier notes already inserted.
			Cursor cursor = myDBAcess
					.getTotalRecordsTable("select filepath from leads where imageid == '"
							+ escapeSql(mImageId) + "'");
			int iCount = cursor.getCount();
			if (iCount > 0) {
				cursor.moveToFirst();
				File leadFile = new File(cursor.getString(cursor
						.getColumnIndex("filepath")));

				Cursor mCursor = myDBAcess.getTotalRecordsTable("select imagename from leadnotes where imagename =="
						+ "'" + escapeSql(leadFile.getName()) + "'" + " AND note=="
						+ "'" + escapeSql(mNoteText) + "'" + " AND capturedtime=="
						+ "'" + escapeSql(mNoteTime) + "'");

				int iCount1 = mCursor.getCount();
				// Inserts only when no row has the same file name, text and time, so repeating a
				// response adds no duplicates; merged notes get status '1'.
				if (iCount1 == 0) {

					String strInsertLead = "INSERT INTO leadnotes (imagename,note,capturedtime,status) VALUES ("
							+ "'"
							+ escapeSql(leadFile.getName())
							+ "'"
							+ ", "
							+ "'"
							+ escapeSql(mNoteText)
							+ "'" + ", " + "'" + escapeSql(mNoteTime) + "'" + ", " + "'1'" + ")";
					myDBAcess.insertRecordInTouchbaseTable("leadnotes",
							strInsertLead);
				}
				mCursor.close();
			}
			cursor.close();
		}
	}

	/*
	 * This method is used to delete the saved leads from database
	 */
	public static boolean deleteImageFromDatabase(String strImageFileName,DBHandler myDBAcess) {
		boolean bRetVal = false;
		try {
			File leadFile = new File(strImageFileName);
			// Notes are removed only when deleteRecordDatabase reports exactly one lead row
			// deleted, and that is the only case that returns true; any exception returns false.
			if (myDBAcess.deleteRecordDatabase("leads"," filepath =="	+ "'"+ escapeSql(strImageFileName) + "'") == 1) {
				myDBAcess.deleteRecordDatabase("leadnotes"," imagename =="+ "'" + escapeSql(leadFile.getName()) + "'");
				bRetVal = true;
			}
		} catch (Exception e) {
		}
		return bRetVal;
	}
}
