/*
 * Shows an entry screen whose panel slides in with a version label, and opens MainActivity once
 * the enter button's slide-out animation ends. On creation it sends a trial provisioning request
 * on a background thread unless the stored "isuserregistered" preference is "true". It also starts
 * an AsyncTask. The task sets up the shared analytics database handler on the UI thread, reads the
 * analytics file in the background (waiting while it is empty), and then sends that data with an
 * analytics request. The task and sendAnalyticsRequest share the analyticsJsonData field.
 */
package com.ixbedor.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.database.DBHandler;
import com.ixbedor.featurehandlers.AnalyticsHandler;
import com.ixbedor.http.TouchbaseRequestHandler;
import com.ixbedor.http.TouchbaseResponseHandler;
import com.ixbedor.network.Connectivity;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.ixbedor.util.TouchbaseDeviceProcessor;
import com.brivavan.R;

import java.io.File;
import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EnterDashboardActivity extends Activity implements View.OnClickListener,
		Animation.AnimationListener, TouchbaseResponseHandler {

	ImageView btnEnter;
	LinearLayout enterLayout;
	TextView txtVersionNumber;
	SharedPreferences touchbasePreference;
	TouchbaseResponseHandler touchbaseResponseHandler;
	/**
	 * Written by analyticsHandle.doInBackground and read in sendAnalyticsRequest; it stays null
	 * when the device was offline, and null means nothing is sent.
	 */
	String analyticsJsonData;
	Animation slideRightToLeft,slideEnterButton;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Zero enter and exit animation ids turn off the window transition, so only the slide
		// animations below are seen.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touchbase_enterdash);
		
		btnEnter = (ImageView)findViewById(R.id.btnEnter);
		enterLayout = (LinearLayout)findViewById(R.id.panelEnterSlideRight);
		txtVersionNumber = (TextView)findViewById(R.id.txtVersionNo);
		btnEnter.setOnClickListener(this);
		// Stored so sendTrialUserRequest can hand this activity to the request handler; it is set
		// before that request is made further down.
		touchbaseResponseHandler = this;

		txtVersionNumber.setText("Version "+TouchbaseConstants.getApplicationVersionNo(this));
		
		slideRightToLeft= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_to_right_enterbutton);
		slideEnterButton = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.translatenterbutton);
		
		// Both animations report to this activity, but onAnimationEnd acts only on
		// slideEnterButton, so the end of the panel slide-in is ignored.
		slideEnterButton.setAnimationListener(this);
		slideRightToLeft.setAnimationListener(this);
		enterLayout.startAnimation(slideRightToLeft);
		// No fill-after until the button is tapped; onClick switches it on so the button stays at
		// its end position until the activity finishes.
		slideEnterButton.setFillAfter(false);

		touchbasePreference = getSharedPreferences("touchbasePreference", MODE_PRIVATE);
		String isUserRegistered = touchbasePreference.getString("isuserregistered", "");
		
		// A missing key reads as "", so any stored value other than exactly "true" sends the trial
		// request again on every creation.
		if(!isUserRegistered.equals("true")){
			sendTrialUserRequest();
		}
		
		// Runs whether or not the trial request was sent.
		new analyticsHandle().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.enter_dashboard, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnEnter){
			// Disabling the button stops a second tap from restarting the animation and starting
			// MainActivity twice.
			btnEnter.setEnabled(false);
			slideEnterButton.setFillAfter(true);
			btnEnter.startAnimation(slideEnterButton);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation == slideEnterButton){
			Intent main_intent =  new Intent(this,MainActivity.class);
			main_intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// finish() removes this screen from the back stack, so Back from MainActivity does not
			// return here.
			startActivity(main_intent);
			finish();		
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	/**
	 * Builds a header map for the "demorecord" provisioning page. The device id in the map is the
	 * Android id joined by hyphens to a date string and a time string, while the bare Android id
	 * is kept in TouchbaseConstants.OLD_DEVICE_ID. The map and this activity go to
	 * firstTrialRequest before the send is started on its own thread. Any exception while building
	 * the request is logged, and nothing is sent.
	 */
	@SuppressLint("SimpleDateFormat")
	void sendTrialUserRequest(){
		try {
			Map<String,Object> tempHeader = new HashMap<String, Object>();
			String url = getResources().getString(R.string.live_server_url);
			String requestPage = "demo_provisioning.aspx";
			String flag = "demorecord";
			
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyymmdd");
			SimpleDateFormat sdfTime = new SimpleDateFormat("hmmss");
			//Get current date
			String strDate = sdfDate.format(new Date());
			String strTime = sdfTime.format(new Date());
			String strDeviceId = TouchbaseDeviceProcessor.getAndroidId(EnterDashboardActivity.this);
			String strDeviceName = TouchbaseDeviceProcessor.getDeviceName();
			
			String newDeviceId = strDeviceId + "-"+strDate + "-"+strTime;
			TouchbaseConstants.OLD_DEVICE_ID = strDeviceId;
			
			tempHeader.put("flag", flag);
			tempHeader.put("device_id", (newDeviceId));
			tempHeader.put("device_name", strDeviceName);
			tempHeader.put("version_no", TouchbaseConstants.getApplicationVersionNo(EnterDashboardActivity.this));
			
			tempHeader.put("url", url);
			tempHeader.put("requestPage", requestPage);
			// Get Credentials and call Device Register Request
			final TouchbaseRequestHandler requestHandler = new TouchbaseRequestHandler();
			if(touchbaseResponseHandler == null){
				Log.d("Testing","EnterDashboardActivity.java Line No : 183 -> Is NUll");
			}
			requestHandler.firstTrialRequest(tempHeader, EnterDashboardActivity.this, touchbaseResponseHandler);
			
            // sendDeviceRegisterRequest runs off the UI thread; a ConnectException is only
            // printed, and nothing here retries or tells the user.
            Thread updateThread = new Thread(new Runnable() {
        		
        		public void run() {
        			try {
						requestHandler.sendDeviceRegisterRequest();
					} catch (ConnectException e) {
						e.printStackTrace();
					}
        		
        		}
        	});
             updateThread.start();
             
           
		} catch (Exception requesterr) {
			Log.d("Testing","EnterDashboardActivity.java Line No: 200 -> Request Errror : : "+requesterr.toString());
		}
	}
	
	/**
	 * These response callbacks are empty, so server replies to either request have no effect on
	 * this screen.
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

	/**
	 * The null check reads the field analyticsJsonData rather than jsonData; onPostExecute passes
	 * the field, so the two hold the same value. The header uses the stored "olddeviceid"
	 * preference ("" when absent) and values from TouchbaseConstants. TouchbaseProvision is called
	 * with the map first, and then the upload runs on a new thread. If the device is offline, the
	 * data is null, or any exception occurs, nothing is sent and nothing is reported.
	 */
	void sendAnalyticsRequest(final String jsonData){
		if(analyticsJsonData != null && Connectivity.isConnected(this)){
			try {
				
				Log.d("Testing", "EnterDashboardActivity.java Line No: 219 -> Analytics JSON Data : "+jsonData);
				
				Map<String,Object> tempHeader = new HashMap<String, Object>();
				String url = getResources().getString(R.string.live_server_url);
				String requestPage = "getanalytics.aspx";
				String flag = "analytics";
				
				SharedPreferences sharedPreferences = getSharedPreferences("touchbasePreference", MODE_PRIVATE);
				String strOldId = sharedPreferences.getString("olddeviceid", "");
				tempHeader.put("deviceId", strOldId);
				tempHeader.put("deviceName", TouchbaseConstants.getDeviceName());
				tempHeader.put("androidId", TouchbaseConstants.getAndroidId());
				tempHeader.put("emailId", TouchbaseConstants.getEmailId());
				tempHeader.put("code", TouchbaseConstants.getDeviceCode());
				tempHeader.put("url", url);
				tempHeader.put("requestPage", requestPage);
				tempHeader.put("flag", flag);
				
				// Get Credentials and call AnalyticHandler
				final TouchbaseRequestHandler requestHandler = new TouchbaseRequestHandler();
				requestHandler.TouchbaseProvision(tempHeader, this, this);
				Thread updateThread = new Thread(new Runnable() {
		    		public void run() {
		    			try {
		    				requestHandler.sendAnalyticsRequest(EnterDashboardActivity.this,jsonData);
		    			} catch (ConnectException e) {
		    				e.printStackTrace();
		    			}
		    		}
		    	});
		         updateThread.start();
				
	           
			} catch (Exception e) {}
		
		}
	}
	 
	/**
	 * onPreExecute runs on the UI thread and puts a new DBHandler into the static
	 * TouchbaseConstants.databaseHandler, which other screens such as FullScreenImageView also
	 * write through. doInBackground reads the analytics file, and onPostExecute hands the result
	 * to sendAnalyticsRequest.
	 */
	class analyticsHandle extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			try{
	
				TouchbaseConstants.databaseHandler = new DBHandler(EnterDashboardActivity.this);
				TouchbaseConstants.databaseHandler.openAnalyticsTable();
				TouchbaseConstants.databaseHandler.getRecordsFromAnalyticsTable();
						
			}catch (Exception e) {}
				
		}
		@Override
		protected Void doInBackground(Void... params) {
			
			// Connectivity is checked only once; when offline the file is never read and
			// analyticsJsonData stays null.
			boolean isInternetConnected = Connectivity.isConnected(EnterDashboardActivity.this);

			try{

				if(isInternetConnected){
				
					analyticsJsonData = AnalyticsHandler.readJSONFile(new File(GetTouchbaseFolderPath.getFolderPath(EnterDashboardActivity.this)+"/analytics.txt"));
											
					// Re-read the analytics file until it has content while records are pending
					int attempts = 0;
					do{

						// The loop exits at once when clength is zero or less, even if the file is
						// empty. Otherwise it re-reads the file every tenth of a second until it
						// has content, for five seconds at most.
						if(TouchbaseConstants.databaseHandler.clength<=0 || !analyticsJsonData.equals("")){
							break;
						}

						Thread.sleep(100);
						analyticsJsonData = AnalyticsHandler.readJSONFile(new File(GetTouchbaseFolderPath.getFolderPath(EnterDashboardActivity.this)+"/analytics.txt"));
									
					}while((TouchbaseConstants.databaseHandler.clength<=0 || analyticsJsonData.equals("")) && ++attempts < 50);

				}

			}catch (Exception e) {}
					
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Runs on the UI thread after the wait, even if nothing was read.
			sendAnalyticsRequest(analyticsJsonData);
			
		}
		
	}

}
