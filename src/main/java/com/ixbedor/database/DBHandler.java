/*
 * Wraps one SQLite file at a fixed path, and most methods run their own open, execute, close cycle
 * on the shared appDatabase field rather than keeping a connection open between calls. Query
 * methods return a cursor and leave its row count in clength. Analytics rows go in through
 * insertRecordToAnalyticsTable, which stamps each with the GMT time captured by the last
 * openAnalyticsTable call. getRecordsFromAnalyticsTable reads rows with status 0 on a background
 * thread, turns each into a JSONObject for AnalyticsHandler and records its id in
 * TouchbaseConstants.analyticsId, and updateAnalyticsTable later marks rows by id.
 */
package com.ixbedor.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.featurehandlers.AnalyticsHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class DBHandler {

	/**
	 * Holds the handle from the most recent open; each method overwrites it, so
	 * closeTouchbaseDatabase closes whichever handle was opened last.
	 */
	SQLiteDatabase appDatabase;
	/**
	 * Row count of the cursor from the latest query method; each query overwrites it, and it stays
	 * 0 until the first one runs.
	 */
	public int clength = 0;
	Context mContext;
	/**
	 * Set only by openAnalyticsTable and written as created_date by insertRecordToAnalyticsTable,
	 * so rows inserted before openAnalyticsTable has run get a null date.
	 */
	String newDateStr;

	public DBHandler(Context context) {
		mContext = context;
		// openOrCreateDatabase creates the file when absent, so once an instance exists, the
		// methods that use openDatabase with OPEN_READWRITE can find the file.
		appDatabase = SQLiteDatabase.openOrCreateDatabase("data/data/com.brivavan/touchbaseData.db", null, new DatabaseErrorHandler() {
			public void onCorruption(SQLiteDatabase dbObj) {
				// Corruption is ignored so the database is not deleted
			}
		});

		// The constructor only makes sure the file exists; no handle is left open afterwards.
		closeTouchbaseDatabase();
	}// end of constructor

	/**
	 * Runs whatever single statement it is given; the CREATE TABLE IF NOT EXISTS strings in
	 * DatabaseQueryConstants can be passed again and again without error.
	 */
	public void createTablesForTouchbaseApp(String query) {
		appDatabase = SQLiteDatabase.openOrCreateDatabase("data/data/com.brivavan/touchbaseData.db", null, new DatabaseErrorHandler() {
			public void onCorruption(SQLiteDatabase dbObj) {
				// Corruption is ignored so the database is not deleted
			}
		});

		appDatabase.execSQL(query);
		closeTouchbaseDatabase();
	}// end creating table

	/**
	 * tableName is not used; the whole statement comes from query and is run as written.
	 */
	public void insertRecordInTouchbaseTable(String tableName, String query) {
		appDatabase = SQLiteDatabase.openDatabase("data/data/com.brivavan/touchbaseData.db", null, SQLiteDatabase.OPEN_READWRITE);
		appDatabase.execSQL(query);
		closeTouchbaseDatabase();
	}

	public void insertValuesInTouchbaseTable(String tableName, ContentValues values) {
		// The values are bound as parameters.
		appDatabase = SQLiteDatabase.openDatabase("data/data/com.brivavan/touchbaseData.db", null, SQLiteDatabase.OPEN_READWRITE);
		// insert returns the new row id, or -1 on failure, and this method discards it.
		appDatabase.insert(tableName, null, values);
		closeTouchbaseDatabase();
	}

	/**
	 * With no whereArgs an empty array is passed, and a null whereClause updates every row in the
	 * table.
	 */
	public void updateTouchbaseTable(String tableName, ContentValues update, String whereClause, String... whereArgs) {
		appDatabase = SQLiteDatabase.openDatabase("data/data/com.brivavan/touchbaseData.db", null, SQLiteDatabase.OPEN_READWRITE);
		// whereClause is used as written; whereArgs, if any, are bound to its ? marks.
		appDatabase.update(tableName, update, whereClause, whereArgs);
		closeTouchbaseDatabase();
	}

	/** open database **/
	public void openApplicationDatabase() {
		// Unlike the other methods this leaves the handle open, so the caller must close it, as
		// openAnalyticsTable does.
		appDatabase = SQLiteDatabase.openOrCreateDatabase("data/data/com.brivavan/touchbaseData.db", null, new DatabaseErrorHandler() {
			public void onCorruption(SQLiteDatabase dbObj) {
				// Corruption is ignored so the database is not deleted
			}
		});

	}

	public Cursor getTotalCountOfRecordsFromTable(String query) {

		appDatabase = SQLiteDatabase.openOrCreateDatabase("data/data/com.brivavan/touchbaseData.db", null, new DatabaseErrorHandler() {
			public void onCorruption(SQLiteDatabase dbObj) {
				// Corruption is ignored so the database is not deleted
			}
		});

		// The query is run without bound arguments, so any values must already be written into the
		// string.
		Cursor c = appDatabase.rawQuery(query, null);
		clength = c.getCount();
		closeTouchbaseDatabase();
		return c;
	}

	public Cursor getTotalRecordsTable(String query) {
		appDatabase = SQLiteDatabase.openOrCreateDatabase("data/data/com.brivavan/touchbaseData.db", null, new DatabaseErrorHandler() {
			public void onCorruption(SQLiteDatabase dbObj) {
				// Corruption is ignored so the database is not deleted
			}
		});

		// Same steps as getTotalCountOfRecordsFromTable: the raw query runs and its row count is
		// stored in clength.
		Cursor c = appDatabase.rawQuery(query, null);
		clength = c.getCount();
		closeTouchbaseDatabase();
		return c;
	}

	/** opens the analytics table **/
	@SuppressLint("SimpleDateFormat")
	public void openAnalyticsTable() {
		// Creates the file if needed and then the analytics table, using the same schema as
		// DatabaseQueryConstants.analytics.
		openApplicationDatabase();
		String strCreateSubfeature = "CREATE TABLE IF NOT EXISTS analytics (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " feature_id TEXT, feature_type TEXT, feature_icon_name TEXT, feature_display_name TEXT, feature_album_id TEXT, feature_album_name TEXT,"
				+ " feature_item_id TEXT, item_name TEXT, item_title TEXT, item_icon TEXT, item_cover_icon TEXT, push_button TEXT,"
				+ " count TEXT, device_id TEXT, created_date TEXT, status TEXT)";
		appDatabase.execSQL(strCreateSubfeature);
		// Closed here, so the closeTouchbaseDatabase call at the end finds the handle already
		// closed and does nothing.
		if (appDatabase.isOpen()) {
			appDatabase.close();
		}
		try {
			// Three y letters print the full year in SimpleDateFormat, and the GMT zone makes the
			// stamp independent of the device's zone.
			DateFormat df = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			// Captured once per call; every insert until the next call shares this same value.
			newDateStr = df.format(new Date());
		} catch (Exception e) {

		}

		closeTouchbaseDatabase();
	}

	/** Select records from analytics table **/
	public String getRecordsFromAnalyticsTable() {
		appDatabase = SQLiteDatabase.openOrCreateDatabase("data/data/com.brivavan/touchbaseData.db", null, new DatabaseErrorHandler() {
			public void onCorruption(SQLiteDatabase dbObj) {
				// Corruption is ignored so the database is not deleted
			}
		});

		// status is a TEXT column, so SQLite's column affinity turns the literal 0 into '0' and
		// rows stored as '0' match.
		String query = "SELECT * FROM analytics where status == 0";
		Cursor c = appDatabase.rawQuery(query, null);
		clength = c.getCount();

		// AnalyticsHandler is initialised and the thread started only when rows exist; otherwise
		// the cursor is closed at once.
		if (clength > 0) {
			AnalyticsHandler.initAnalyticsHandler(mContext);
			final Cursor cursor = c;
			// The rows are read on a separate thread, so this method returns before any of them
			// reach AnalyticsHandler or analyticsId.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// clength > 0 guarantees a first row, so the do-while body reads real data on
					// its first pass.
					cursor.moveToFirst();
					do {
						String _id = cursor.getString(cursor.getColumnIndex("_id"));
						String feature_id = cursor.getString(cursor.getColumnIndex("feature_id"));
						String feature_type = cursor.getString(cursor.getColumnIndex("feature_type"));
						String feature_icon_name = cursor.getString(cursor.getColumnIndex("feature_icon_name"));
						String feature_display_name = cursor.getString(cursor.getColumnIndex("feature_display_name"));
						String feature_album_id = cursor.getString(cursor.getColumnIndex("feature_album_id"));
						String feature_album_name = cursor.getString(cursor.getColumnIndex("feature_album_name"));
						String feature_item_id = cursor.getString(cursor.getColumnIndex("feature_item_id"));
						String item_name = cursor.getString(cursor.getColumnIndex("item_name"));
						String item_title = cursor.getString(cursor.getColumnIndex("item_title"));
						String item_icon = cursor.getString(cursor.getColumnIndex("item_icon"));
						String item_cover_icon = cursor.getString(cursor.getColumnIndex("item_cover_icon"));
						String push_button = cursor.getString(cursor.getColumnIndex("push_button"));
						String count = cursor.getString(cursor.getColumnIndex("count"));
						String device_id = cursor.getString(cursor.getColumnIndex("device_id"));
						String created_date = cursor.getString(cursor.getColumnIndex("created_date"));
						try {
							// If building the object throws, the row is skipped and the loop moves
							// to the next one.
							JSONObject obj = new JSONObject();
							obj.put("analytics_ID", _id);
							obj.put("analytics_Feature_ID", feature_id);
							obj.put("analytics_Feature_Type", feature_type);
							obj.put("analytics_Icon_Name", feature_icon_name);
							obj.put("analytics_Feature_Display_Name", feature_display_name);
							obj.put("analytics_Album_ID", feature_album_id);
							obj.put("analytics_Album_Name", feature_album_name);

							obj.put("analytics_Item_ID", feature_item_id);
							obj.put("analytics_Item_Name", item_name);
							obj.put("analytics_Item_Title", item_title);
							obj.put("analytics_Item_Icon", item_icon);
							obj.put("analytics_Item_Cover_Icon", item_cover_icon);
							obj.put("analytics_Push_Button", push_button);

							obj.put("analytics_Count", count);
							obj.put("analytics_Device_ID", device_id);
							obj.put("analytics_Created_Date", created_date);

							// The id is recorded only after every put has succeeded, so a row
							// whose object failed is neither queued nor listed; ids are appended
							// in cursor order and never cleared here.
							TouchbaseConstants.analyticsId.add(_id);

							AnalyticsHandler.add(obj);
						} catch (Exception e) {
						}

					} while (cursor.moveToNext());
					cursor.close();
				}
			});
			t.start();
		} else {
			c.close();
		}
		closeTouchbaseDatabase();
		return c.toString();
	}

	/** Insert values into analytics table **/
	public void insertRecordToAnalyticsTable(String featureId, String featureType, String icon, String displayName, String albumId, String albumName, String itemId,
			String item_name, String item_title, String item_icon, String itemCoverIcon, String pushTypes, String count, String status) {
		SharedPreferences sharedPreferences;
		try {
			// openDatabase needs the file to exist already; a failure is caught and logged below.
			appDatabase = SQLiteDatabase.openDatabase("data/data/com.brivavan/touchbaseData.db", null, SQLiteDatabase.OPEN_READWRITE);
			// Creating the table here lets an insert succeed even when openAnalyticsTable never
			// ran, though created_date is then null.
			String strCreateAnalyticsTable = "CREATE TABLE IF NOT EXISTS analytics (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " feature_id TEXT, feature_type TEXT, feature_icon_name TEXT, feature_display_name TEXT, feature_album_id TEXT, feature_album_name TEXT,"
					+ " feature_item_id TEXT, item_name TEXT, item_title TEXT, item_icon TEXT, item_cover_icon TEXT, push_button TEXT,"
					+ " count TEXT, device_id TEXT, created_date TEXT, status TEXT)";
			appDatabase.execSQL(strCreateAnalyticsTable);
			sharedPreferences = mContext.getSharedPreferences("touchbasePreference", Context.MODE_PRIVATE);
			// getDeviceId reads the preference object set by
			// TouchbaseConstants.initializeTouchbaseSharedPrefernce; if that has not run, the
			// exception is caught below and no row is inserted.
			String deviceId = TouchbaseConstants.getDeviceId();
			// An empty device id falls back to olddeviceid from the same touchbasePreference file
			// that TouchbaseConstants.PREF_NAME names.
			if (deviceId.equals("")) {
				deviceId = sharedPreferences.getString("olddeviceid", "");
			}
			// The sixteen values are bound to the ? marks in column order, with deviceId and
			// newDateStr in the device_id and created_date slots.
			appDatabase.execSQL("INSERT INTO analytics (feature_id,feature_type,feature_icon_name,feature_display_name,feature_album_id,feature_album_name,"
					+ "feature_item_id,item_name,item_title,item_icon,item_cover_icon,push_button,count,device_id,created_date,status) "
					+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { featureId, featureType, icon, displayName, albumId, albumName, itemId,
							item_name, item_title, item_icon, itemCoverIcon, pushTypes, count, deviceId,
							newDateStr, status });
		} catch (Exception e) {
			Log.d("Testing", "Database Error : " + e.toString());
		} finally {
			// Runs whether or not the insert failed, so the handle is closed either way.
			closeTouchbaseDatabase();
		}
	}

	/** to close the database **/
	public void closeTouchbaseDatabase() {
		// The isOpen check makes repeated closes harmless; appDatabase is set in the constructor,
		// so it is never null here.
		if (appDatabase.isOpen()) {
			appDatabase.close();
		}
	}

	/**
	 * Deletes the records that already have the given status, then sets it on
	 * the record with the given id; records not yet sent keep status 0
	 **/

	public void updateAnalyticsTable(String id, String status) {
		if (!id.equals(null)) {
			appDatabase = SQLiteDatabase.openDatabase("data/data/com.brivavan/touchbaseData.db", null, SQLiteDatabase.OPEN_READWRITE);
			// Example: rows 4 and 5 pending; updateAnalyticsTable("4","1") marks row 4, then
			// updateAnalyticsTable("5","1") deletes row 4 and marks row 5, so only the latest
			// marked row keeps that status.
			appDatabase.execSQL("delete from analytics where status = ?", new Object[] { status });
			ContentValues updateStatus = new ContentValues();
			updateStatus.put("status", status);
			String whereData = "_id = ?";
			appDatabase.update("analytics", updateStatus, whereData, new String[] { id });
			appDatabase.close();
		}
	}

	/** To delete a record from table depend on id passed **/

	public void deleteRecordFromTable(String tableName, String id) {
		if (!id.equals(null)) {
			appDatabase = SQLiteDatabase.openDatabase("data/data/com.brivavan/touchbaseData.db", null, SQLiteDatabase.OPEN_READWRITE);

			// delete returns the number of rows removed; 0, when no row has that id, just skips
			// the log.
			int rows = appDatabase.delete(tableName, "_id=?", new String[] { id });
			if (rows > 0) {
				Log.d("Testing", "Record Deleted SuccessFully");
			}
			closeTouchbaseDatabase();
		}
	}

	/** To delete all records from table **/

	public void deleteAllRecordFromDatabaseTable(String tableName) {
		appDatabase = SQLiteDatabase.openDatabase("data/data/com.brivavan/touchbaseData.db", null, SQLiteDatabase.OPEN_READWRITE);
		// The table name is joined into the SQL; every row is removed but the table stays, and
		// AUTOINCREMENT does not reuse the removed ids.
		appDatabase.execSQL("delete from " + tableName);
		appDatabase.close();

	}

	/***
	 * To select the records from particular table depend on the condition
	 * appended to the query
	 **/
	public Cursor selectDatabaseTable(String tableName, String condition) {
		appDatabase = SQLiteDatabase.openOrCreateDatabase("data/data/com.brivavan/touchbaseData.db", null, new DatabaseErrorHandler() {
			public void onCorruption(SQLiteDatabase dbObj) {
			}
		});

		// condition follows the table name directly, so it must start with a space, e.g. " WHERE
		// status = 0" gives "SELECT * FROM leads WHERE status = 0"; an empty condition selects
		// every row.
		String query = "SELECT * FROM " + tableName + condition;
		Cursor c = appDatabase.rawQuery(query, null);
		clength = c.getCount();
		closeTouchbaseDatabase();
		return c;
	}

	/** To delete records from table matching the where clause passed **/

	public int deleteRecordDatabase(String tableName, String whereClause) {
		appDatabase = SQLiteDatabase.openOrCreateDatabase("data/data/com.brivavan/touchbaseData.db", null, new DatabaseErrorHandler() {
			public void onCorruption(SQLiteDatabase dbObj) {
			}
		});
		int dbVal = 0;

		try {
			// No arguments are bound, so values must be written into whereClause; a null clause
			// deletes every row, and a thrown exception leaves dbVal at 0.
			dbVal = appDatabase.delete(tableName, whereClause, null);
		} catch (Exception e) {

		}

		closeTouchbaseDatabase();
		return dbVal;
	}

}
