/*
 * Shows a non-cancellable upload dialog that sends pending lead captures to the server on a
 * background task. onCreate checks reachability with two pings, builds the shared picture-upload
 * request, sizes each progress step from the count of pending leads and starts doInBG.
 * uploadLeadToServer walks LeadCaptureHandler.leadDatabaseRecords. Records with status "0" get
 * their picture uploaded and then their unsent notes, while other records get only their unsent
 * notes. A successful picture upload is marked "1" in the leads table and a successful note in the
 * leadnotes table. Progress text reaches the screen through handler and textdownloadupdate, and
 * onPostExecute shows a closing alert.
 */
package com.ixbedor.widgets;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.database.DBHandler;
import com.ixbedor.featurehandlers.LeadCaptureHandler;
import com.ixbedor.http.TouchbaseRequestHandler;
import com.ixbedor.http.TouchbaseResponseHandler;
import com.ixbedor.http.sendFileInRequest;
import com.ixbedor.network.Connectivity;
import com.brivavan.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class LeadUploadDialogBox extends Activity implements TouchbaseResponseHandler {
	DBHandler databaseHandler;
	/**
	 * Back is ignored while this is false, and it starts false.
	 */
	boolean finishActivity = false;
	/**
	 * Percent added per finished lead, set in onCreate to 100 divided by the lead count using
	 * integer division; for 3 leads it is 33, so the bar reads 33, 66, 99.
	 */
	int progressBarFillValue = 0;
	/**
	 * Created with the activity on the main thread, so Runnables posted to it from the background
	 * task run on the UI thread.
	 */
	Handler handler = new Handler();
	ProgressBar progressBar;
	TextView txtLeadUploadText;
	/**
	 * 1-based number of the lead named in the progress text; it advances after each finished lead.
	 */
	int cntr = 1;
	int totalFileToUpload;
	/**
	 * Text shown by textdownloadupdate; the background task writes it before each post.
	 */
	String uploadingFile;
	/**
	 * Message for the closing alert; each processed record overwrites it, so the last record
	 * decides the text.
	 */
	String alertMessageOnUploadDone;
	/**
	 * Static flags shared by all instances; after a successful picture upload both are reset to
	 * false so the next record starts clean.
	 */
	public static boolean isFileUploaded = false;
	public static boolean isResposneReceive = false;
	String deviceId;
	String leadFeatureId;
	TouchbaseResponseHandler responseHandler;
	String url;
	/**
	 * Per-record values copied from the current JSON record in uploadLeadToServer.
	 */
	String status, filePath, latitude, longitude, imageCaptureAddress;
	/**
	 * Image id read from the record's imageid key; notes are sent with its part before the first
	 * underscore.
	 */
	String imageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_tutorialactivity);
		setContentView(R.layout.uploadleaddialog_layout);
		// Touches outside the window do not close it, so the upload cannot be dismissed that way.
		this.setFinishOnTouchOutside(false);
		LayoutParams wmlp = this.getWindow().getAttributes();
		// Pins the dialog window to the top-left corner.
		wmlp.gravity = Gravity.LEFT | Gravity.TOP;
		
		
		databaseHandler = new DBHandler(this);
		progressBar = (ProgressBar)findViewById(R.id.leadCaptureUploadProgressBar);
		txtLeadUploadText = (TextView)findViewById(R.id.txtLeadUploadText);
		SharedPreferences prefs = this.getSharedPreferences("touchbasePreference", Context.MODE_PRIVATE);	
		// Empty when no id was saved. This value goes to each file upload call, while the request
		// parameters use TouchbaseConstants instead.
		deviceId = prefs.getString("deviceId", "");
		
		// Uploading starts only if both the general ping and the app's own server ping succeed.
		// Otherwise a toast is shown, no task is started and the dialog closes.
		if(Connectivity.pingServer(this, "http://www.google.com") == true)
		{
			if(Connectivity.pingServer(this, getResources().getString(R.string.pingserver)) == true)
			{
				    Map<String,Object> parameters = new HashMap<String,Object>();
				    url = getResources().getString(R.string.live_server_url);
				    String requestPage = "leadcapture.aspx";			// Request page name will be constent for all file upload request
					String flag = "image"; 
					
					parameters.put("deviceId", TouchbaseConstants.getDeviceId());
					parameters.put("deviceName", TouchbaseConstants.getDeviceName());
					parameters.put("androidId", TouchbaseConstants.getAndroidId());
					parameters.put("emailId", TouchbaseConstants.getEmailId());
					parameters.put("code", TouchbaseConstants.getDeviceCode());
					parameters.put("url", url);
					parameters.put("requestPage", requestPage);
					parameters.put("flag", flag);
					
				      // One upload handler built here is reused for every picture in
				      // uploadLeadToServer, so it must exist before doInBG runs.
				      fileRequestHandler = new sendFileInRequest(parameters, this);
				      
				      leadFeatureId = LeadCaptureHandler.strLeadsFeatureId;
				      totalFileToUpload = LeadCaptureHandler.calculateTotalLeadToBeUpload();
				      // The guard keeps the division from running with zero pending leads, and the
				      // step then stays 0.
				      if(totalFileToUpload > 0)
				      {
				    	  progressBarFillValue = 100 / totalFileToUpload; 
				      }
				      // Runs uploadLeadToServer off the UI thread.
				      new doInBG().execute();
			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.text_problemoccured), Toast.LENGTH_LONG).show();
				finish();
			}
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.text_problemoccured), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Back closes the dialog only once finishActivity is true; otherwise the press is swallowed.
	 */
	@Override
	public void onBackPressed() {
		if(finishActivity)
			finish();
	}
	
	sendFileInRequest fileRequestHandler;
	/**
	 * Runs on the doInBG worker thread. It provisions one TouchbaseRequestHandler for note
	 * requests and then handles each record in turn. An exception in any record is logged and the
	 * loop moves on to the next record.
	 */
	void uploadLeadToServer(doInBG backgroundTask)
	{
		String requestPage = "leadcapture.aspx";
		String flag = "note";
		
		Map<String,Object> leadNoteTextParamters = new HashMap<String,Object>();
		
		leadNoteTextParamters.put("deviceId", TouchbaseConstants.getDeviceId());
		leadNoteTextParamters.put("deviceName", TouchbaseConstants.getDeviceName());
		leadNoteTextParamters.put("androidId", TouchbaseConstants.getAndroidId());
		leadNoteTextParamters.put("emailId", TouchbaseConstants.getEmailId());
		leadNoteTextParamters.put("code", TouchbaseConstants.getDeviceCode());
		leadNoteTextParamters.put("url", url);
		leadNoteTextParamters.put("requestPage", requestPage);
		leadNoteTextParamters.put("flag", flag);
		
		TouchbaseRequestHandler requestHandler = new TouchbaseRequestHandler();		
		// Provisioned with the note parameters before any sendLeadNoteRequest call below.
		requestHandler.TouchbaseProvision(leadNoteTextParamters, this, this);
		
		// Running bar value: the first finished lead shows one step, and each later one adds
		// another step.
		int myProgressFillValue = progressBarFillValue;
		for(int i =0; i < LeadCaptureHandler.leadDatabaseRecords.length(); i++)
		{
			try{
			status = LeadCaptureHandler.leadDatabaseRecords.getJSONObject(i).getString("status").trim();
			filePath = LeadCaptureHandler.leadDatabaseRecords.getJSONObject(i).getString("imagepath").trim();
			latitude = LeadCaptureHandler.leadDatabaseRecords.getJSONObject(i).getString("latitude").trim();
			longitude = LeadCaptureHandler.leadDatabaseRecords.getJSONObject(i).getString("longitude").trim();
			imageCaptureAddress = LeadCaptureHandler.leadDatabaseRecords.getJSONObject(i).getString("address").trim();
			if(LeadCaptureHandler.leadDatabaseRecords.getJSONObject(i).has("imageid"))
				imageId = LeadCaptureHandler.leadDatabaseRecords.getJSONObject(i).getString("imageid").trim();
			
		    String strIsNotesEmpty = LeadCaptureHandler.leadDatabaseRecords.getJSONObject(i).optString("notes").replace("!@#$%", "\n");
		    // optJSONArray yields null when notes is missing or not an array.
		    JSONArray notesArray = LeadCaptureHandler.leadDatabaseRecords.getJSONObject(i).optJSONArray("notes");
		    // A record without notes has none to send; its picture is still uploaded.
		    int totalNoteSize = notesArray == null ? 0 : notesArray.length(); 
			// An empty address is sent as a fixed placeholder text.
			if(imageCaptureAddress.equals(null) || imageCaptureAddress.equals(""))
				imageCaptureAddress = "no address";
			if(Connectivity.isConnected(this)){
			// Status "0" means the picture has not been uploaded yet; any other status goes to the
			// notes-only branch below.
			if(status.equals("0")){
				alertMessageOnUploadDone = getResources().getString(R.string.lead_uploaded);
					// Keep uploading until both the response and the upload flag are set
					while(isResposneReceive == false && isFileUploaded == false)
					{
					uploadingFile = "Uploading Lead "+cntr+" Of "+totalFileToUpload;
					handler.post(textdownloadupdate);
					// Sends the picture with its location and address; the flags checked next
					// decide whether the record counts as uploaded.
					fileRequestHandler.uploadFileToServer(filePath, leadFeatureId, latitude, longitude, imageCaptureAddress, deviceId);		
					if(isResposneReceive == true && isFileUploaded == true)
					{
						// The server's file name from the upload response headers becomes the
						// record's image id.
						String imageId = fileRequestHandler.getHeaderValues().get("imagename").toString();
						ContentValues contentValues = new ContentValues();
						contentValues.put("status", "1");
						contentValues.put("imageid", imageId);
						// Matches the leads row by its stored file path.
						databaseHandler.updateTouchbaseTable("leads", contentValues, " filepath == "+"'"+filePath+"'");
						if(LeadCaptureHandler.leadDatabaseRecords.getJSONObject(i).has("notes")){
							if(!(strIsNotesEmpty.equals("")))
							  {
								if(totalNoteSize > 0){
									for(int j =0; j < notesArray.length(); j++)
									{
										String strStatus = notesArray.getJSONObject(j).getString("status");
										String strNoteText = notesArray.getJSONObject(j).getString("notetext");
										String strImageId = imageId;
										String strNoteTime = notesArray.getJSONObject(j).getString("notetime");
										
										// Only the part before the first underscore is sent; for a
										// value a_b the note goes out with a, and a value with no
										// underscore is sent whole.
										String[] newImageId = strImageId.split("_");
										// Notes already marked 1 are skipped.
										if(strStatus.equals("0"))
										{
											
										boolean b = requestHandler.sendLeadNoteRequest(newImageId[0], strNoteText, strNoteTime);
										if(b)
										{
											ContentValues contentValuesForLeadNotesOnDone = new ContentValues();
											contentValuesForLeadNotesOnDone.put("status", "1");
											// Marks only the note that was sent as done.
											databaseHandler.updateTouchbaseTable("leadnotes", contentValuesForLeadNotesOnDone, " imagename == "+"'"+new File(filePath).getName()+"'"+" AND note == ? AND capturedtime == ?", strNoteText, strNoteTime);
											Log.d("Testing", "Uploaded Successfully : "+new File(filePath).getName());
										}
										else
										{
											Log.d("Testing", "Uploading Failed");
										}
										}
									}
								}
						      }
						}	
						// Advances the bar by one step and the counter by one, then clears the
						// shared flags and leaves the loop for this record.
						backgroundTask.onProgressUpdate(myProgressFillValue);			
						myProgressFillValue = myProgressFillValue+progressBarFillValue;
						cntr++;
						isResposneReceive = false;
						isFileUploaded = false;
						break;
					}
				 }
			}
			else{
				// The picture is already uploaded, so only notes with status 0 are sent, using the
				// stored image id.
				if(LeadCaptureHandler.leadDatabaseRecords.getJSONObject(i).has("notes")){
					if(!(strIsNotesEmpty.equals("")))
					{
					if(totalNoteSize > 0){
						alertMessageOnUploadDone = getResources().getString(R.string.lead_note_uploaded);
					for(int j =0; j < notesArray.length(); j++)
					{
						uploadingFile = "Uploading Notes "+j+" Of "+totalFileToUpload;
						handler.post(textdownloadupdate);
						String strStatus = notesArray.getJSONObject(j).getString("status");
						String strNoteText = notesArray.getJSONObject(j).getString("notetext");
						String strImageId = imageId;
						String strNoteTime = notesArray.getJSONObject(j).getString("notetime");
						
						String[] newImageId = strImageId.split("_");
						
						if(strStatus.equals("0"))
						{
						boolean b = requestHandler.sendLeadNoteRequest(newImageId[0], strNoteText, strNoteTime);
						if(b)
						{
							ContentValues contentValuesForLeadNotesOnDone = new ContentValues();
							contentValuesForLeadNotesOnDone.put("status", "1");
							// Uses the same row match as the picture branch: the file name of
							// filePath, the note text and the capture time.
							databaseHandler.updateTouchbaseTable("leadnotes", contentValuesForLeadNotesOnDone, " imagename == "+"'"+new File(filePath).getName()+"'"+" AND note == ? AND capturedtime == ?", strNoteText, strNoteTime);
						}
						else
						{
							Log.d("Testing", "Uploading Failed");
						}
						}
					}
					// The bar moves once per record here, however many notes were sent.
					backgroundTask.onProgressUpdate(myProgressFillValue);
					myProgressFillValue = myProgressFillValue+progressBarFillValue;
				    cntr++;
					}
				}
			}
			
			}
			}
			else
			{
				// With no connection the message is posted, the bar is hidden and the activity is
				// asked to finish.
				uploadingFile = getResources().getString(R.string.alert_no_internet);
				handler.post(textdownloadupdate);
				progressBar.setVisibility(ProgressBar.GONE);
				finish();
			}
			}catch(Exception e)
			{
				Log.d("Testing", "Error From Error : "+e.toString());
			}
			
		
		
			
		}
		
	}
	
	
	/**
	 * Copies uploadingFile into the label; it is posted through handler so the label is touched on
	 * the UI thread.
	 */
	Runnable textdownloadupdate = new Runnable() {
		@Override
		public void run() {
			txtLeadUploadText.setText(uploadingFile);
		}
	};
	
	/**
	 * Runs the upload on a worker thread and reports the end on the UI thread.
	 */
	class doInBG extends AsyncTask<Void, Integer, Void>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			uploadLeadToServer(this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute already runs on the UI thread; the alert uses the last message set
			// during the upload.
			uploadingFile = "Uploading Leads Finished";
			handler.post(textdownloadupdate);
			runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							TouchbaseShowAlertDialog dialog = new TouchbaseShowAlertDialog(LeadUploadDialogBox.this, "Touchbase",alertMessageOnUploadDone , "leadcapture");
							dialog.showDialog();
						}
					});
			
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Only the first value is used as the bar position.
			int val = values[0];
			progressBar.setProgress(val);
			super.onProgressUpdate(values);
		}
		
		
	}

	/**
	 * Responses and errors from the request handler are ignored here.
	 */
	@Override
	public void onResponseReceived(String response) {
		
	}

	@Override
	public void onErrorReceived(String error) {
		
	}

	/**
	 * Set by onHeaderReceived: isHeaderReceived becomes true on any header, and isNoteTextUpdated
	 * becomes true only when status is 1 and statusType reads Note added.
	 */
	boolean isHeaderReceived = false;
	boolean isNoteTextUpdated = false;
	@Override
	public void onHeaderReceived(Map<String, Object> headerValues) {
		if("1".equals(headerValues.get("status")) && "Note added.".equals(headerValues.get("statusType")))
		{
			isHeaderReceived = true;
			isNoteTextUpdated = true;
		}
		else
		{
			isHeaderReceived = true;
			isNoteTextUpdated = false;
		}
		
	}
}
