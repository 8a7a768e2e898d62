/*
 * Holds the SQL text and table names for the leads, leadnotes and analytics tables, plus a check
 * on whether the database file exists in the app's databases directory. Only the analytics
 * statement is in the array that getCreateQueryList returns.
 */
package com.ixbedor.database;

import android.content.Context;

import java.io.File;

public class DatabaseQueryConstants {

	/** Database name **/
	public static final String DATABASE_NAME = "touchbaseData.db";

	/** Database version **/
	public static final int DATABASE_VERSION = 1;

	/** Primary key column name **/
	public static final String ID = "_id";
	
	/**
	 * capturedtime has no declared type, so SQLite gives it no type affinity and stores values as
	 * given.
	 */
	public static final String leads = "CREATE TABLE IF NOT EXISTS leads (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " feature_id TEXT,filepath TEXT, latitude TEXT, longitude TEXT, address TEXT, capturedtime, status TEXT, imageid TEXT)";
	/** To read **/
	public static final String selectLeadTable = "SELECT * FROM leads ";
	public static final String LEAD_TABLE_NAME = "leads";
	
	public static boolean isDatabaseExists(Context context) {

		// getDatabasePath resolves the name inside the app's databases directory; the check only
		// tests that the file exists and does not open it.
		File dbFile = context.getDatabasePath(DATABASE_NAME);
		return dbFile.exists();
	}

	public static final String leadNotes = "CREATE TABLE IF NOT EXISTS leadnotes (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " imagename TEXT, capturedtime, note TEXT, status TEXT)";
	
	/** To read **/
	public static final String selectLeadNoteTable = "SELECT * FROM leadnotes";
	
	public static final String LEADNOTES_TABLE_NAME = "leadnotes";
	
	/** Creates the analytics table **/
	public static final String analytics = "CREATE TABLE IF NOT EXISTS analytics (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " feature_id TEXT, feature_type TEXT, feature_icon_name TEXT, feature_display_name TEXT, feature_album_id TEXT, feature_album_name TEXT,"
			+ " feature_item_id TEXT, item_name TEXT, item_title TEXT, item_icon TEXT, item_cover_icon TEXT, push_button TEXT,"
			+ " count TEXT, device_id TEXT, created_date TEXT, status TEXT)";

	/**
	 * An instance field, so an object is needed to read it; getCreateQueryList returns this same
	 * array each time, so a change made by one caller is seen by later callers.
	 */
	private final String[] CREATE_QUERIES = {analytics};

	public String[] getCreateQueryList() {
		return CREATE_QUERIES;
	}
}
