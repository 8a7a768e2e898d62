/*
 * Shows a grid of captured lead images for one feature, backed by a local SQLite "leads" table and
 * a "leadnotes" table. onCreateView makes sure the leads table exists, wires the buttons, and
 * takes the screen heading from the feature's entry in assets.txt. onResume rebuilds the static
 * LeadCaptureHandler.leadDatabaseRecords array from the database and only then attaches a new
 * LeadCaptureAdapter. The static activity field set in onCreateView is what the static loader uses
 * to open the database, so a view must have been created before any reload. The buttons open the
 * camera, toggle a delete mode through the static deleteLeadImage flag, delete the selected files,
 * or open the upload dialog.
 */
package com.ixbedor.featurefragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbedor.adapters.LeadCaptureAdapter;
import com.ixbedor.camera.CameraActivity;
import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.database.DBHandler;
import com.ixbedor.featurehandlers.LeadCaptureHandler;
import com.ixbedor.http.TouchbaseResponseHandler;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.ixbedor.widgets.LeadUploadDialogBox;
import com.brivavan.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeadCaptureFragmentActivity extends Fragment
		implements View.OnClickListener, TouchbaseResponseHandler {
	GridView gridView;
	int globalPos = 0;
	/**
	 * Static cursor reused by every call to loadLeadsContentFromDatabase and closed at the end of
	 * each call.
	 */
	static Cursor cursor;
	TouchbaseResponseHandler responseHandler;
	TextView txtHeading, btnSnapIn, txtSlogan, btnDeleteLeads;
	/**
	 * Static, so these point at the buttons of the most recently created view.
	 */
	public static TextView btnArchieve, btnUpload;
	File assetsUrl;
	/**
	 * Set in onCreateView; the static loader opens its DBHandler with it, so before the first
	 * onCreateView it is still null.
	 */
	static Activity activity;
	FrameLayout deleteLeadsPanel;
	/**
	 * True while the delete panel is shown; onClick and onResume keep it in step with the panel's
	 * visibility.
	 */
	public static boolean deleteLeadImage = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.leadcapture, container,
				false);

		activity = getActivity();
		Bundle bundle = this.getArguments();
		
		// Ensures the leads table exists before any query reads it; the capturedtime column has no
		// declared type.
		new DBHandler(getActivity()).createTablesForTouchbaseApp("CREATE TABLE IF NOT EXISTS leads (_id INTEGER PRIMARY KEY AUTOINCREMENT, feature_id TEXT,filepath TEXT, latitude TEXT, longitude TEXT, address TEXT, capturedtime, status TEXT, imageid TEXT)"); 
		txtHeading = (TextView) myFragmentView.findViewById(R.id.Lead_heading);
		txtSlogan = (TextView) myFragmentView.findViewById(R.id.txtSlogan);
		btnSnapIn = (TextView) myFragmentView.findViewById(R.id.snapin);
		btnArchieve = (TextView) myFragmentView
				.findViewById(R.id.btnArchieveLeads);
		btnUpload = (TextView) myFragmentView.findViewById(R.id.btnUploadLeads);
		gridView = (GridView) myFragmentView.findViewById(R.id.capture_imggrid);
		deleteLeadsPanel = (FrameLayout) myFragmentView
				.findViewById(R.id.panelDeleteLeads);
		btnDeleteLeads = (TextView) myFragmentView
				.findViewById(R.id.btnDeleteLeads);

		btnDeleteLeads.setOnClickListener(this);
		btnSnapIn.setOnClickListener(this);
		btnArchieve.setOnClickListener(this);
		btnUpload.setOnClickListener(this);

		responseHandler = LeadCaptureFragmentActivity.this;
		// The arguments must carry "FeatureId"; a missing bundle or key throws a
		// NullPointerException here.
		String featureId = bundle.get("FeatureId").toString();

		// Drops records from an earlier screen, so nothing stale remains until onResume rebuilds
		// the array.
		LeadCaptureHandler.leadDatabaseRecords = null;
		loadData(featureId, getActivity());

		return myFragmentView;

	}

	@Override
	public void onResume() {
		// The reload runs before the new adapter is attached, so the grid is built only after the
		// static array has been refreshed.
		loadLeadsContentFromDatabase();
		gridView.setAdapter(new LeadCaptureAdapter(getActivity()));
		// Coming back to the screen always leaves delete mode and restores the normal slogan.
		if (deleteLeadsPanel.getVisibility() == View.VISIBLE) {
			deleteLeadImage = false;
			deleteLeadsPanel.setVisibility(View.GONE);
			txtSlogan.setText(getResources().getString(
					R.string.text_lead_slogan));
		}

		// Re-enables buttons that onClick disabled while the camera or the upload dialog was
		// opening.
		btnSnapIn.setEnabled(true);
		btnUpload.setEnabled(true);
		super.onResume();
	}
	
	/**
	 * Builds one JSON object per leads row of TouchbaseConstants.leadFeatureId, attaching every
	 * leadnotes row whose imagename equals the file name of the lead's filepath.
	 */
	public static void loadLeadsContentFromDatabase() {

		String strLocalImageNamesFromDatabase = null;
		LeadCaptureHandler.leadDatabaseRecords = new JSONArray();
		DBHandler databaseHandler = new DBHandler(activity);
		String strExecuteQuery = "SELECT * FROM leads ";
		strExecuteQuery = strExecuteQuery.concat("where feature_id == '"
				+ TouchbaseConstants.leadFeatureId + "'");

		cursor = databaseHandler.getTotalRecordsTable(strExecuteQuery);

		// Creates leadnotes here because the inner loop queries it for every lead.
		String strExecuteQueryCreate = "CREATE TABLE IF NOT EXISTS leadnotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, imagename TEXT, capturedtime, note TEXT, status TEXT)";

		databaseHandler.createTablesForTouchbaseApp(strExecuteQueryCreate);
		
		// With no rows the array stays empty but non-null.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				JSONArray leadNotes = new JSONArray();
				JSONObject jobject = new JSONObject();
				// Reset for each lead; it stays null when no note matches, and that null is what
				// gets stored under "imagename".
				strLocalImageNamesFromDatabase = null;

				String strStatus = cursor.getString(cursor
						.getColumnIndex("status"));
				String strImagePath = cursor.getString(
						cursor.getColumnIndex("filepath"))
						.trim();
				String strLatitude = cursor
						.getString(cursor.getColumnIndex("latitude"));
				String strLongitude = cursor.getString(cursor
						.getColumnIndex("longitude"));
				String strAddress = cursor.getString(cursor
						.getColumnIndex("address"));
				String strCapturedTime = cursor.getString(cursor
						.getColumnIndex("capturedtime"));
				String _imageId = cursor.getString(cursor
						.getColumnIndex("imageid"));

				// Every note is read again for each lead, and the match is made in Java rather
				// than in SQL.
				String strExecuteQuery1 = "SELECT * FROM leadnotes";
				Cursor cursor1 = databaseHandler
						.getTotalRecordsTable(strExecuteQuery1);

				if (cursor1.getCount() > 0) {
					cursor1.moveToFirst();
					do {
						String strLeadImageName = cursor1
								.getString(cursor1
										.getColumnIndex("imagename"));
						String _Note = cursor1.getString(cursor1
							.getColumnIndex("note"));
						String _NoteStatus = cursor1.getString(cursor1
							.getColumnIndex("status"));
						String _NoteTime = cursor1.getString(cursor1
							.getColumnIndex("capturedtime"));

						// For example, filepath "/sdcard/x/IMG_1.jpg" gives "IMG_1.jpg", which
						// must equal the note's imagename exactly.
						File file = new File(strImagePath);
						String strAbsImagePath = file.getName();

						if (strAbsImagePath.equals(strLeadImageName)) {
							strLocalImageNamesFromDatabase = strLeadImageName;

							try {
								JSONObject notes = new JSONObject();
								notes.put("notetext", _Note);
								notes.put("status", _NoteStatus);
								notes.put("notetime", _NoteTime);

								leadNotes.put(notes);		
							} catch (Exception e) {
							}
						}

					} while (cursor1.moveToNext());
				}
				// A new notes cursor is opened on each pass, so it is closed on each pass too.
				cursor1.close();
				// A JSON error is swallowed, so that lead is simply left out of the array.
				try {
					jobject.put("imagename",
							strLocalImageNamesFromDatabase);
					jobject.put("imagepath", strImagePath);
					jobject.put("capturedtime", strCapturedTime);
					jobject.put("latitude", strLatitude);
					jobject.put("longitude", strLongitude);
					jobject.put("address", strAddress);
					jobject.put("address", strAddress);
					jobject.put("status", strStatus);
					jobject.put("notes", leadNotes);
					jobject.put("imageid", _imageId);

					LeadCaptureHandler.leadDatabaseRecords.put(jobject);

				} catch (Exception e) {
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Reads assets.txt from the app folder and, for the entry whose FeatureType is "Leadcapture"
	 * and whose FeatureID matches, sets the heading and LeadCaptureHandler.strLeadsFeatureId. A
	 * missing file, bad JSON or missing key is swallowed and leaves both unchanged.
	 */
	void loadData(String featureId, Context context) {
		assetsUrl = new File(GetTouchbaseFolderPath.getFolderPath(context));
		String jString = null;

		try {
			File yourFile = new File(assetsUrl, "/assets.txt");
			FileInputStream stream = new FileInputStream(yourFile);

			try {
				FileChannel fc = stream.getChannel();
				// Maps the whole file read-only and decodes it with the platform default charset.
				MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0,
						fc.size());
				jString = Charset.defaultCharset().decode(bb).toString();
			} finally {
				stream.close();
			}

			JSONObject json = new JSONObject(jString);
			JSONArray jsonArray = json.getJSONArray("response");
			// There is no break, so if several entries match, the last one wins.
			for (int i = 0; i < jsonArray.length(); i++) {
				String _featureId = jsonArray.getJSONObject(i)
						.getString("FeatureID");
				String featureType = jsonArray.getJSONObject(i)
						.getString("FeatureType");
				String featureDisplayName = jsonArray.getJSONObject(i)
						.getString("FeatureDispName");
				if (featureType.equals("Leadcapture")
						&& _featureId.equals(featureId)) {
					txtHeading.setText(featureDisplayName);
					LeadCaptureHandler.strLeadsFeatureId = _featureId;
				}
			}
		} catch (Exception e) {

		}

	}

	public void onClick(View view) {
		if (view.getId() == R.id.snapin) {

			try {
				// Clears TouchbaseConstants.killApp before starting another activity, as the
				// upload branch also does.
				TouchbaseConstants.killApp = false;
				Context context = getActivity();
				Intent intent = new Intent(context, CameraActivity.class);
				context.startActivity(intent);
				// Stays disabled until onResume, so a second tap cannot launch the camera twice.
				btnSnapIn.setEnabled(false);
			} catch (Exception e) {
				btnSnapIn.setEnabled(true);
			}
		}

		else if (view.getId() == R.id.btnArchieveLeads) {
			// Toggles delete mode: the panel, the flag and the slogan change together.
			if (deleteLeadsPanel.getVisibility() == View.VISIBLE) {
				deleteLeadImage = false;
				deleteLeadsPanel.setVisibility(View.GONE);
				txtSlogan.setText(getResources().getString(
						R.string.text_lead_slogan));
			} else {
				deleteLeadImage = true;
				deleteLeadsPanel.setVisibility(View.VISIBLE);
				txtSlogan.setText(getResources()
						.getString(R.string.text_select_image));

			}

		}
		
		else if (view.getId() == R.id.btnDeleteLeads) {
			// Deletes each selected file name through LeadCaptureHandler, then reloads and
			// rebuilds the grid; an empty selection only shows a toast.
			if(LeadCaptureHandler.selectedLeadFiles.size()!=0){			
				DBHandler databaseHandler =new DBHandler(getActivity());
				for(int i=0;i<LeadCaptureHandler.selectedLeadFiles.size();i++){
					String strLeadFilename=LeadCaptureHandler.selectedLeadFiles.get(i);
					LeadCaptureHandler.deleteImageFromDatabase(strLeadFilename,databaseHandler);
				}
				loadLeadsContentFromDatabase();
				gridView.setAdapter(new LeadCaptureAdapter(getActivity()));
			}
			else{
				Toast.makeText(getActivity().getBaseContext(), "No image is selected.", Toast.LENGTH_SHORT).show();
			}
		}
		
		else if (view.getId() == R.id.btnUploadLeads) {

			// Disabled up front; it is re-enabled here when there is nothing to upload, and
			// otherwise by onResume after the dialog closes.
			btnUpload.setEnabled(false);			
			
			int countTotalLeads=LeadCaptureHandler.calculateTotalLeadToBeUpload();
			if(countTotalLeads>0){
				
				TouchbaseConstants.killApp = false;
				Intent leadUploadDialog = new Intent(getActivity(),
						LeadUploadDialogBox.class);
				getActivity().startActivity(leadUploadDialog);
			}else{
				
				Toast.makeText(getActivity(), "No Lead to upload", Toast.LENGTH_SHORT).show();
				btnUpload.setEnabled(true);
			}
			
		

		}
	}

	/**
	 * Response callbacks required by TouchbaseResponseHandler; none of them does anything.
	 */
	public void onResponseReceived(String response) {

	}

	public void onErrorReceived(String error) {

	}

	public void onHeaderReceived(Map<String, Object> headerValues) {

	}
}
