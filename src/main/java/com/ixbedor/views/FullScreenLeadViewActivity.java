/*
 * Shows a captured lead image from the "filepath" extra at 1000×600 and lets the user attach notes
 * to it in a local "leadnotes" table, keyed by the image's file name. Add Notes shows the editor.
 * Save checks the text, inserts it with a timestamp and status '0', and reloads the list. Notes
 * are loaded into the static LeadCaptureHandler.imageNotes and capturedTime lists as two parallel
 * lists, one entry per row, before a LeadNotesAdapter is set on the list view.
 */
package com.ixbedor.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ixbedor.adapters.LeadNotesAdapter;
import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.database.DBHandler;
import com.ixbedor.featurehandlers.LeadCaptureHandler;
import com.ixbedor.http.TouchbaseResponseHandler;
import com.ixbedor.maps.GpsTracker;
import com.brivavan.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class FullScreenLeadViewActivity extends Activity implements View.OnClickListener,
		TouchbaseResponseHandler {

	ImageView btnClose;
	TextView btnSave,btnAddNotes;
	EditText txtNotes;
	DBHandler databaseHandler;
	String filePath;
	TouchbaseResponseHandler responseHandler;
	ImageView imageView;
	ListView listLeadNotes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreen_leadview_layout);

		databaseHandler = new DBHandler(this);
		// IF NOT EXISTS keeps notes from earlier visits; the capturedtime column has no declared
		// type.
		databaseHandler.createTablesForTouchbaseApp("CREATE TABLE IF NOT EXISTS leadnotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, imagename TEXT, capturedtime, note TEXT, status TEXT)");
		
		responseHandler = this;
		
		btnClose = (ImageView)findViewById(R.id.btnLeadsCloseButton);
		btnSave = (TextView)findViewById(R.id.btnSave);
		btnAddNotes = (TextView)findViewById(R.id.btnAddNotes);
		txtNotes = (EditText)findViewById(R.id.txtNotes);
		imageView = (ImageView)findViewById(R.id.notesImageView);
		listLeadNotes = (ListView)findViewById(R.id.notesListView);
		
		Intent intent = getIntent();
		
		filePath=intent.getStringExtra("filepath");
		
		// The location is only logged, not stored with the notes.
		GpsTracker gpsTracker = new GpsTracker(this);
		if (gpsTracker.canGetLocation()) {
		     
		    double latitude = gpsTracker.getLatitude();
		 
		    String strLatititude = String.valueOf(latitude);
		    
		    Log.d("Testing", "Latititude : "+strLatititude);
		
		} else {
		     Log.d("Testing", "Sorry!!!");
		}

		// Initialize Array Lists
		LeadCaptureHandler.imageNotes = new ArrayList<String>();
		LeadCaptureHandler.capturedTime = new ArrayList<String>();
		
		File imgFile=new File(filePath);
		String strImageName=imgFile.getName().trim();
		getNotesFromDatabaseTable(strImageName);
		
		Picasso.with(this)
		.load(new File(filePath))
		.resize(1000, 600)
		.into(imageView);
		
		btnSave.setOnClickListener(this);

		btnAddNotes.setOnClickListener(this);

		btnClose.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnLeadsCloseButton){
			TouchbaseConstants.killApp = true;
			finish();
		}else if(v.getId() == R.id.btnAddNotes){
			btnSave.setVisibility(View.VISIBLE);
			btnAddNotes.setVisibility(View.GONE);
			txtNotes.setVisibility(View.VISIBLE);
		}else if(v.getId() == R.id.btnSave){
			
			// Only a completely empty field is rejected; text of only spaces passes and is stored
			// as "" after trim.
			if(txtNotes.getText().toString().equals("")){
				
				Toast.makeText(this, "Please enter some note.", Toast.LENGTH_SHORT).show();
				
			}else{
				
				btnSave.setVisibility(View.GONE);
				btnAddNotes.setVisibility(View.VISIBLE);
				txtNotes.setVisibility(View.GONE);
				
				// Get Current Date and Time	
				SimpleDateFormat datetimeformat = new SimpleDateFormat("M/d/yyyy h:mm:ss aa");
				String currentDateandTime = datetimeformat.format(new Date());
				
				String strNote = txtNotes.getText().toString().trim();
				// Quotes are doubled for the SQL string literal, e.g. it's becomes it''s; the file
				// name is escaped the same way below.
				String strEscapeDoubleQuotes = strNote.replace("'", "''");
				
				/* Add Notes to Database */
				File imgFile=new File(filePath);
				String strImageName=imgFile.getName().trim();

				// The timestamp is inserted without escaping; the format above produces no quote
				// characters.
				String strQuery = "INSERT INTO leadnotes (imagename,note,capturedtime,status) VALUES ('"+strImageName.replace("'", "''")+"', '"+strEscapeDoubleQuotes+"', '"+currentDateandTime+"', '0')";
				databaseHandler.insertRecordInTouchbaseTable("leadnotes",strQuery);
				// Reloading from the table makes the new note appear in the list.
				getNotesFromDatabaseTable(strImageName);
				
				txtNotes.setText("");
			}
		}
	}

	void getNotesFromDatabaseTable(String imgName){

		if(LeadCaptureHandler.imageNotes.size()>1 || LeadCaptureHandler.imageNotes!= null){
			LeadCaptureHandler.imageNotes.clear();
			LeadCaptureHandler.capturedTime.clear();
		}
		// The "leads" table is queried only to log its row count with status 0, and the cursor is
		// closed at once.
		Cursor dltable = databaseHandler.selectDatabaseTable("leads", " where status = 0");
		Log.d("Testing","FullScreenLeadViewActivity.java Line No: 137 -> Lead Cursor Size : "+dltable.getCount());
		dltable.close();
		
		// Notes match on the bare file name, so images with the same name in different folders
		// share notes.
		Cursor table = databaseHandler.selectDatabaseTable("leadnotes", " where imagename = '"+imgName.replace("'", "''")+"'");
		// The adapter is set only when rows exist; with none, the list keeps whatever it showed
		// before.
		if(table.getCount() > 0){
			table.moveToFirst();
			do{
				String imageNotes = table.getString(table.getColumnIndex("note"));
				LeadCaptureHandler.imageNotes.add(imageNotes);
				
				String capturedtime = table.getString(table.getColumnIndex("capturedtime"));
				LeadCaptureHandler.capturedTime.add(capturedtime);
				
			}while(table.moveToNext());
			
			listLeadNotes.setAdapter(new LeadNotesAdapter(this));
		}
		table.close();
	}
	
	/**
	 * All three response callbacks are empty; nothing on this screen reacts to server replies.
	 */
	@Override
	public void onResponseReceived(String responseText) {
		
	}

	@Override
	public void onErrorReceived(String responseText) {
		
	}

	@Override
	public void onHeaderReceived(Map<String, Object> headerValues) {
		
	}

}
