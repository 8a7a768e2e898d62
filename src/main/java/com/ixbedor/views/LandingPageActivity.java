/*
 * Runs the device's first-time setup screen: it takes an ID code and email, registers the device
 * with the server, then downloads each feature's icons and media into a local folder while a
 * progress bar fills. A tap on Go calls provision(), which sends the request on its own thread,
 * and the server's answer comes back through onHeaderReceived. A successful answer starts the
 * doInBg task, which asks for the feature list and then runs downloadImagesWithProgressBar over
 * the assets.txt file in that folder. Progress, status text and error flags are shared through
 * fields and the "touchbasePreference" preferences, which onPause, onStop and onBackPressed wipe
 * unless a provisioning run has begun. When the bar reaches 100 and the device is marked
 * provisioned, the task opens EnterDashboardActivity.
 */
package com.ixbedor.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.database.DBHandler;
import com.ixbedor.download.TouchbaseDownloader;
import com.ixbedor.featurehandlers.LeadCaptureHandler;
import com.ixbedor.http.TouchbaseRequestHandler;
import com.ixbedor.http.TouchbaseResponseHandler;
import com.ixbedor.network.Connectivity;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.ixbedor.util.TouchbaseDeviceProcessor;
import com.ixbedor.widgets.TouchbaseShowAlertDialog;
import com.brivavan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LandingPageActivity extends Activity implements TouchbaseResponseHandler, View.OnClickListener
{
	TextView txtConnectingText;
	TextView txtInstructions;
	EditText txtCode,txtEmailId;
	Button btnGo;
	TextView btnSignUp;
	Button btnCloseSignUp, btnRegister;
	/**
	 * Static, so these hold the panels of the most recently created instance; onCreate reassigns
	 * them each time.
	 */
	public static RelativeLayout codesplash, datasplash;
	public static RelativeLayout signupPanel;
	TextView txtSignUpTitle, txtFreeFor14Days;
	EditText txtSignUpName, txtSignUpEmailId, txtSignUpPassword, txtSignUpConfirmPassword;
	ProgressBar connectingProgressBar;
	ProgressBar mProgressBar;
	Intent intent;
	TextView txtDataDownloadText, txtSplashTitle;
	/**
	 * Scratch values that the download loop overwrites for every file: the target folder, the
	 * source URL (sometimes a folder path instead) and the file URL.
	 */
	String strSaveDirectory, strDownloadUrl, strUrlFilename;
	int totalNoOfFiles;
	SharedPreferences touchbasePreference;
	/**
	 * Cached "isProvisioned" preference: "true", "false", or "" when never stored; onPostExecute
	 * needs "true" before it opens the dashboard.
	 */
	String isProvisioned;
	String folderPath;
	boolean isHeaderReceived;
	/**
	 * One downloader serves every file, and only the doInBg thread calls it.
	 */
	TouchbaseDownloader downloader = new TouchbaseDownloader();
	String deviceEmailID;
	String devicecd;
	/**
	 * Created with the activity on the main thread, so the runnables posted here run on the UI
	 * thread; the download loop posts textdownloadupdate through it.
	 */
	Handler handler = new Handler();
	/**
	 * Also bound to the main thread; onHeaderReceived posts its dialogs and field resets through
	 * it.
	 */
	Handler codeHandler = new Handler();
	/**
	 * Percentage added to myProgressValue for each file handled, set in
	 * downloadImagesWithProgressBar from the file count.
	 */
	int fillprogressValue = 0;
	DBHandler databaseHandler;
	/**
	 * Status line written by the background thread and shown by textdownloadupdate on the UI
	 * thread.
	 */
	String downloadingFile;
	/**
	 * Launch mode from the intent's "status" extra; doInBg reads it to choose its branch.
	 */
	String intentStatus = null;
	String isError = null;
	Thread provisionThread;
	/**
	 * While false, leaving the screen clears every stored preference; it turns true once a
	 * download or resume starts.
	 */
	boolean isProvisioning = false;
	boolean isInternetConnected = false;
	/**
	 * Running progress total; each handled file adds fillprogressValue, and a completed run sets
	 * it to 100.
	 */
	int myProgressValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.splash);
		databaseHandler = new DBHandler(LandingPageActivity.this);
		
		// Every preference this screen reads or clears lives in this one private file.
		touchbasePreference = getSharedPreferences("touchbasePreference",Context.MODE_PRIVATE);
		isProvisioned = touchbasePreference.getString("isProvisioned", "");
		isError = touchbasePreference.getString("isError", "");
		
		// The launching intent must carry a "status" extra; onCreate handles four values of it.
		intent = getIntent(); 
		
		codesplash = (RelativeLayout)findViewById(R.id.splashcode);
		datasplash = (RelativeLayout)findViewById(R.id.splashdata);	
		signupPanel = (RelativeLayout)findViewById(R.id.signupPanel);
		txtSignUpTitle = (TextView)findViewById(R.id.trialsignupTitle);
		txtFreeFor14Days = (TextView)findViewById(R.id.free14dayText);
		txtSignUpName = (EditText)findViewById(R.id.txtSignUpName);
		txtSignUpEmailId = (EditText)findViewById(R.id.txtSignUpEmailId);
		txtSignUpPassword = (EditText)findViewById(R.id.txtSignUpPassword);
		txtSignUpConfirmPassword = (EditText)findViewById(R.id.txtSignUpConfirmPassword);
		txtInstructions = (TextView)findViewById(R.id.txt_instructions);
		Typeface robotoThin = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
		Typeface RobotoCondensed = Typeface.createFromAsset(getAssets(),"fonts/RobotoCondensed-Light.ttf");
		txtSignUpTitle.setTypeface(RobotoCondensed);
		txtSignUpName.setTypeface(robotoThin);
		txtSignUpEmailId.setTypeface(robotoThin);
		txtSignUpPassword.setTypeface(robotoThin);
		txtSignUpConfirmPassword.setTypeface(robotoThin);
		
		
		String strInstructions = "Instructions to add more devices to your account."+"<br/>"
								+"<br/>"+"1. Use http://brightdeck.example/taadd/admin/latestappurl.aspx URL."+"<br/>"
								+"&nbsp;&nbsp;&nbsp;&nbsp;On new device to download the app."+"<br/>"
								+"2. Insert ID Code (on left panel) on your email id."+"<br/>"
								+"3. This will add new device to your master account.";
		txtInstructions.setMovementMethod(LinkMovementMethod.getInstance());
		txtInstructions.setText(Html.fromHtml(strInstructions));
		txtFreeFor14Days.setTypeface(robotoThin);
		
		txtCode = (EditText)findViewById(R.id.txtCode);
		txtEmailId = (EditText)findViewById(R.id.txtEmailId);
		txtCode.setTypeface(robotoThin);
		txtEmailId.setTypeface(robotoThin);
		txtDataDownloadText = (TextView)findViewById(R.id.txtLoadingFile);
		txtDataDownloadText.setText("");
		txtSplashTitle = (TextView)findViewById(R.id.txtSplashTitle);
		btnGo = (Button)findViewById(R.id.btnGo);
		btnGo.setTypeface(robotoThin);
		btnSignUp = (TextView)findViewById(R.id.btnSignUp);
		btnCloseSignUp = (Button)findViewById(R.id.btnCloseSignUp);
		btnRegister = (Button)findViewById(R.id.btnSignUpNow);
		btnRegister.setTypeface(robotoThin);
		btnCloseSignUp.setTypeface(robotoThin);
		mProgressBar = (ProgressBar)findViewById(R.id.downlaodProgressBar);
		connectingProgressBar = (ProgressBar)findViewById(R.id.connectingProgressbar);
		txtConnectingText = (TextView)findViewById(R.id.txtConnectingToServer);
		
		btnGo.setOnClickListener(this);
		btnSignUp.setOnClickListener(this);
		btnCloseSignUp.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		
		intentStatus = intent.getStringExtra("status");
		
		// "resume" is turned into "provision" so that doInBg takes the provision branch and
		// fetches the feature list again.
		if(intentStatus.equals("resume"))
		{
			isProvisioning = true;
			intentStatus = "provision";
			codesplash.setVisibility(View.GONE);
			datasplash.setVisibility(View.VISIBLE);
			
			new doInBg().execute("");
		}
		else if(intentStatus.equals("update"))
		{
			isProvisioning = true;
			codesplash.setVisibility(View.GONE);
			datasplash.setVisibility(View.VISIBLE);
			
			new doInBg().execute("");
		}
		else if(intentStatus.equals("provision"))
		{
			intentStatus = "provision";
			codesplash.setVisibility(View.VISIBLE);
			datasplash.setVisibility(View.GONE);
		}
		else if(intentStatus.equals("downloadresume"))
		{
			isProvisioning = true;
			codesplash.setVisibility(View.GONE);
			datasplash.setVisibility(View.VISIBLE);
			
			new doInBg().execute("");
		}			
	}
	
	/**
	 * Builds the provisioning request from the typed email and code plus this device's identity,
	 * saves the same values to preferences and sends the request on a new thread. The reply
	 * reaches onHeaderReceived.
	 */
	void provision()
	{	
		Map<String, Object> provisionData = new HashMap<String, Object>();//Creating an HashMap object to store key-value pair
		
		// Spaces in the device name become %20 before the name is sent and stored.
		String deviceName = TouchbaseDeviceProcessor.getDeviceName().replace(" ", "%20");//Following mapping for passing value with provisioning data
		String androidID = TouchbaseDeviceProcessor.getAndroidId(LandingPageActivity.this);
		String emailID = txtEmailId.getText().toString().trim();
		String Code = txtCode.getText().toString().trim();
		String url = getResources().getString(R.string.live_server_url);
		String requestPage = "provisioning.aspx";
		String flag = "provisioning";
		String deviceId = emailID+"_"+Code+"_"+"Android_"+androidID;
		
		provisionData.put("deviceId", deviceId);
		provisionData.put("deviceName", deviceName);
		provisionData.put("androidId", androidID);
		provisionData.put("emailId", emailID);
		provisionData.put("code", Code);
		provisionData.put("url", url);
		provisionData.put("requestPage", requestPage);
		provisionData.put("flag", flag);	
		
		// commit() writes synchronously, so these values are on disk before the request thread
		// starts.
		SharedPreferences.Editor prefsEditor = touchbasePreference.edit();
		prefsEditor.putString("deviceId",deviceId);
		prefsEditor.putString("deviceName",deviceName);
		prefsEditor.putString("androidId",androidID);
		prefsEditor.putString("emailId",emailID);
		prefsEditor.putString("code",Code);
		prefsEditor.commit();
		
		// This activity serves as both the request's context and its response handler, so replies
		// arrive in onHeaderReceived on the request thread.
		final TouchbaseRequestHandler requestHandler = new TouchbaseRequestHandler();
		requestHandler.TouchbaseProvision(provisionData, LandingPageActivity.this, LandingPageActivity.this);
		
		// The network call runs on its own thread because Android rejects network I/O on the main
		// thread.
		provisionThread = new Thread(new Runnable()
		{
            public void run()
            {
            	requestHandler.sendRequest();
            }
		});
		provisionThread.start();				
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back ends the activity and then the whole process through System.exit(0).
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs on the doInBg thread. It sends the feature-list request with the stored identity and
	 * then runs the download with the same task for progress. When no email is stored, it recovers
	 * email, code and Android id from the stored device id.
	 */
	public void getFeatureList(doInBg doin, boolean _status) throws PackageManager.NameNotFoundException
	{
		Map<String, Object> provisionData = new HashMap<String, Object>();
		String url = getResources().getString(R.string.live_server_url);
		String requestPage = "getfeaturelist.aspx";
		String flag = "provisioning";
		String deviceID = TouchbaseConstants.getDeviceId();
		String[] arr = deviceID.split("_");
		String strEmailid = TouchbaseConstants.getEmailId();
		String strCode = TouchbaseConstants.getDeviceCode();
		String strAndroidID = TouchbaseConstants.getAndroidId();
		
		if(strEmailid.equals(""))
		{
			strEmailid = arr[0];
			strCode = arr[1];
			strAndroidID = arr[2]+"_"+arr[3];
		}

			
		provisionData.put("deviceId", TouchbaseConstants.getDeviceId());
		provisionData.put("deviceName", TouchbaseConstants.getDeviceName());
		provisionData.put("androidId", strAndroidID);
		provisionData.put("emailId", strEmailid);
		provisionData.put("code", strCode);
		provisionData.put("url", url);
		provisionData.put("requestPage", requestPage);
		provisionData.put("flag", flag);
		
		
		
		TouchbaseRequestHandler requestHandler = new TouchbaseRequestHandler();		
		requestHandler.TouchbaseProvision(provisionData,LandingPageActivity.this,LandingPageActivity.this);
		// Called on this thread before the download step, which reads assets.txt from the content
		// folder.
		requestHandler.RequestForFeatureList();
		
		downloadImagesWithProgressBar(doin);		
		
		// Re-read after the download so that onPostExecute sees any "isProvisioned" value
		// committed by onHeaderReceived meanwhile.
		touchbasePreference = getSharedPreferences("touchbasePreference",Context.MODE_PRIVATE);
		isProvisioned = touchbasePreference.getString("isProvisioned", "");
	}
	
	/**
	 * Reads assets.txt, fetches each feature's icon and files into the assets folder, and adds
	 * fillprogressValue for each one. Runs on the doInBg thread and blocks until every listed file
	 * is present, or until a file fails its last attempt.
	 */
	@SuppressLint("Wakelock")
	public void downloadImagesWithProgressBar(doInBg doin)
	{
		// A count below two, including the 0 returned when assets.txt is missing or unreadable,
		// falls to the else branch, which shows an error and resets the screen.
		int totalNumberOfFile = calculateTotalNoOfFiles();
		
		if(totalNumberOfFile > 1)
		{
			if(totalNumberOfFile < 100)
			{
				// Integer division, so 4 files give 25 per file and 3 files give 33, which totals
				// 99 until the final step sets 100.
				fillprogressValue = 100/totalNumberOfFile;
			}
			else
			{
				// Above 100 files the step is the count divided by 100, so 250 files give 2 per
				// file.
				fillprogressValue = (totalNumberOfFile/100);
			}
			isProvisioning = true;
			String strLoadingFile;
			SharedPreferences.Editor prefsEditor = touchbasePreference.edit();
			// Chooses the word stored in "errorWhile"; doInBg's "downloadresume" branch reads it
			// back to pick the splash title.
			String isUpdating = touchbasePreference.getString("isUpdating", "");
			
			if(isUpdating.equals("true"))
			{
				strLoadingFile = "Updating";
			}
			else
			{
				strLoadingFile = "Downloading";
			}
			// The wake lock keeps the screen on, dimmed, through a long download; it is released
			// at the end or in the catch block.
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "brightdeck");
			wl.acquire();
			prefsEditor.putString("errorWhile", strLoadingFile);
			prefsEditor.commit();
			// After "errorWhile" is saved, the on-screen status lines always begin with
			// "Downloading", even when updating.
			strLoadingFile = "Downloading";
			//Creating file in respective path
			File assetsUrl = new File(GetTouchbaseFolderPath.getFolderPath(LandingPageActivity.this));
			// Feature icons share one folder; mkdir creates only this last level, so the content
			// folder itself must already exist.
			File imgIcons = new File(assetsUrl.getAbsolutePath()+"/DFeatureIcons");
			if(!imgIcons.isDirectory())	
			{
				imgIcons.mkdir();
			}
			
			 try
			{
				 //Create file myfile with assests path
				File myfile=new File(assetsUrl, "/assets.txt");
						 
				//Create objects for stream
						 FileInputStream stream = new FileInputStream(myfile);
						 String jString = null;
						 try 
						 {
							 // Maps the whole file read-only and decodes it with the platform
							 // default charset into one JSON string.
							 FileChannel fc = stream.getChannel();
							 MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
							 jString = Charset.defaultCharset().decode(bb).toString();
						 }
						 finally 
						 {
							 stream.close();
						 }
						 //Here create JSONObject and get all images, icons url and store into sdcard and database.
						 JSONObject json = new JSONObject(jString);
						 // A missing "response" array throws JSONException, which ends the run
						 // through the catch block below.
						 JSONArray jsonArray = json.getJSONArray("response");
				
						 // On a first provisioning the connecting text is still shown, so the code
						 // panel is swapped for the download panel on the UI thread.
						 if(txtConnectingText.getVisibility() == View.VISIBLE)
						 {
							 LandingPageActivity.this.runOnUiThread(new Runnable() 
							 {
								public void run() 
								{
									txtConnectingText.setVisibility(View.GONE);
									codesplash.setVisibility(View.GONE);
									datasplash.setVisibility(View.VISIBLE);
									
								}
							 });
						 }
						
						 // The feature's "FeatureType" decides which files it has and where they
						 // go; types not listed here are skipped without adding progress.
						 for(int i = 0; i < jsonArray.length(); i++)
						 {
							 String strFeatureId = jsonArray.getJSONObject(i).getString("FeatureID");
							 String featureType = jsonArray.getJSONObject(i).getString("FeatureType");
							 String strFeatureDisplayName = jsonArray.getJSONObject(i).getString("FeatureDispName");
							 String strFeatureIconUrl = jsonArray.getJSONObject(i).getString("feature_icon_url");
							 String striconname = "";
							 if(jsonArray.getJSONObject(i).has("icon_name"))
							 {
								 striconname = jsonArray.getJSONObject(i).getString("icon_name");
							 }
								
								// Info features have only an icon, saved as info.png. An icon
								// already on disk is not fetched again, but progress is still
								// added so a resumed run reaches the same total.
								if(featureType.equals("Info"))	
								{
									strDownloadUrl = strFeatureIconUrl;
									striconname = "info.png";
									strSaveDirectory = assetsUrl+"/DFeatureIcons";
									if(!new File(strSaveDirectory+"/"+striconname).exists())
									{		
										boolean _downloadImage=false;
										downloadingFile = strLoadingFile+" Information -> "+strFeatureDisplayName+". ("+(i+1)+" of  "+jsonArray.length()+")";
										handler.post(textdownloadupdate);									 
										// Leaves when the downloader returns true; attempted
										// pauses between attempts and ends the download after
										// the last. Every download loop below works the same way.
										while (!_downloadImage)
										{   
											_downloadImage = attempted(downloader.downloadFile(strDownloadUrl, striconname, strSaveDirectory, LandingPageActivity.this));							 
										}
									}
									myProgressValue=myProgressValue+fillprogressValue;
									doin.onProgressUpdate(myProgressValue, 0);
								}
								else if(featureType.equals("Images"))
								{
									strDownloadUrl = strFeatureIconUrl;
									striconname = "images.png";
									strSaveDirectory = assetsUrl+"/DFeatureIcons";
									if(!new File(strSaveDirectory+"/"+striconname).exists())
									{		
										boolean _downloadImage=false;
										handler.post(textdownloadupdate);									 
										while (!_downloadImage)
										{   
											_downloadImage = attempted(downloader.downloadFile(strDownloadUrl, striconname, strSaveDirectory, LandingPageActivity.this));							 
										}
									}
									myProgressValue=myProgressValue+fillprogressValue;
									doin.onProgressUpdate(myProgressValue, 0);
									// "feature_details" is read first as a string: an empty string
									// means the feature has no albums, and anything else is read
									// again as an array.
									String details = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
																
									if(!details.equals(""))
									{
										if(jsonArray.getJSONObject(i).has("feature_details"))
										{
											JSONArray json_feature_details = jsonArray.getJSONObject(i).getJSONArray("feature_details");
																						
											for(int j = 0; j < json_feature_details.length(); j++)
											{
												String details1 = json_feature_details.getJSONObject(j).getString("album_details").replace("!@#$%", "\n");
												
												if(!details1.equals(""))
												{
													if(json_feature_details.getJSONObject(j).has("album_details"))
													{
														JSONArray json_album_details = json_feature_details.getJSONObject(j).getJSONArray("album_details");
														
														for(int k = 0; k < json_album_details.length(); k++)
														{
															String strAlbumImageURL = json_album_details.getJSONObject(k).getString("url");
															String strImageTitle = json_album_details.getJSONObject(k).getString("title");
															String strAlbumImageName = json_album_details.getJSONObject(k).getString("name");
															String strAlbumId = json_feature_details.getJSONObject(j).getString("album_id");
															String strAlbumName = json_feature_details.getJSONObject(j).getString("album_name");
															String strVideoThumbUrl = json_album_details.getJSONObject(k).getString("thumb_url");
															String strVideothumbName = json_album_details.getJSONObject(k).getString("thumb_name");
															boolean _downloadFile=false;
															
															// An entry counts as a video when its URL contains
															// one of these extensions anywhere; it then needs
															// both a thumbnail and the video file.
															if(strAlbumImageURL.contains(".mp4") || strAlbumImageURL.contains(".mov") || strAlbumImageURL.contains(".m4v"))
															{
																// If either file name resolves outside the content
																// folder, the whole entry is skipped and adds no
																// progress.
																if(!isInsideFolder(assetsUrl, assetsUrl+"/"+strFeatureId+"/"+strAlbumId+"/VideoThumbs/", strVideothumbName)
																		|| !isInsideFolder(assetsUrl, assetsUrl+"/"+strFeatureId+"/"+strAlbumId+"/Videos/", strAlbumImageName))
																{
																	continue;
																}
																//Download thumbnail for videos into <featureId>/<albumId>/VideoThumbs.
																strUrlFilename = strVideoThumbUrl;
																striconname = strVideothumbName;
																strSaveDirectory = assetsUrl+"/"+strFeatureId+"/"+strAlbumId+"/VideoThumbs/";
																																
																if(!new File(strSaveDirectory+striconname).exists())
																{		
																	downloadingFile = strLoadingFile+" "+strFeatureDisplayName+" > "+strAlbumName+" > "+strImageTitle+
																			". ("+(i+1)+" of  "+jsonArray.length()+")";
																	handler.post(textdownloadupdate);
																	while (!_downloadFile)
																	{   
																		_downloadFile = attempted(downloader.downloadFile(strUrlFilename, striconname, strSaveDirectory, LandingPageActivity.this));							 
																	}
																}
																myProgressValue=myProgressValue+fillprogressValue;
																doin.onProgressUpdate(myProgressValue, 0);
																//Download video into <featureId>/<albumId>/Videos.
																strUrlFilename = strAlbumImageURL;
																striconname = strAlbumImageName;
																strSaveDirectory = assetsUrl+"/"+strFeatureId+"/"+strAlbumId+"/Videos/";
																
																// The flag is reset so the second retry loop runs
																// for the video file itself.
																_downloadFile=false;
																
																if(!new File(strSaveDirectory+striconname).exists())
																{		
																	downloadingFile = strLoadingFile+" "+strFeatureDisplayName+" > "+strAlbumName+" > "+strImageTitle+
																			". ("+(i+1)+" of  "+jsonArray.length()+")";
																	handler.post(textdownloadupdate);
																	while (!_downloadFile)
																	{   
																		_downloadFile = attempted(downloader.downloadFile(strAlbumImageURL, striconname, strSaveDirectory, LandingPageActivity.this));							 
																	}
																}
																myProgressValue=myProgressValue+fillprogressValue;
																doin.onProgressUpdate(myProgressValue, 0);
															}
															else
															{
																// Here strDownloadUrl holds the album folder path,
																// not a URL; pictures are saved under
																// <assets>/<featureId>/<albumId>.
																strDownloadUrl = assetsUrl+"/"+strFeatureId+"/"+strAlbumId;
																
																// A name that resolves outside the content folder,
																// or a picture already present, is not downloaded,
																// but progress is still added.
																if(isInsideFolder(assetsUrl, strDownloadUrl, strAlbumImageName) && !new File(strDownloadUrl+"/"+strAlbumImageName).exists())
																{		
																	downloadingFile = strLoadingFile+" "+strFeatureDisplayName+" > "+strAlbumName+" > "+strImageTitle+
																			". ("+(i+1)+" of  "+jsonArray.length()+")";
																	handler.post(textdownloadupdate);
																	while (!_downloadFile)
																	{   
																		_downloadFile = attempted(downloader.downloadFile(strAlbumImageURL, strAlbumImageName, strDownloadUrl, LandingPageActivity.this));							 
																	}
																}
																myProgressValue=myProgressValue+fillprogressValue;
																doin.onProgressUpdate(myProgressValue, 0);
															}
														}	
													}
												}
											}
										}
									}
								}
								else if(featureType.equals("Video"))
								{
									strDownloadUrl = strFeatureIconUrl;
									striconname = "video.png";
									strSaveDirectory = assetsUrl+"/DFeatureIcons";
									if(!new File(strSaveDirectory+"/"+striconname).exists())
									{		
										boolean _downloadImage=false;
										handler.post(textdownloadupdate);									 
										while (!_downloadImage)
										{   
											_downloadImage = attempted(downloader.downloadFile(strDownloadUrl, striconname, strSaveDirectory, LandingPageActivity.this));							 
										}
									}
									myProgressValue=myProgressValue+fillprogressValue;
									doin.onProgressUpdate(myProgressValue, 0);
									String details = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
									if(!details.equals(""))
									{
										JSONArray json_feature_details = jsonArray.getJSONObject(i).getJSONArray("feature_details");
										if(jsonArray.getJSONObject(i).has("feature_details"))
										{
											for(int j = 0; j < json_feature_details.length();j++)
											{
												String strAlbumID = json_feature_details.getJSONObject(j).getString("album_id");
												String strAlbumName = json_feature_details.getJSONObject(j).getString("album_name");
												JSONArray json_album_details = json_feature_details.getJSONObject(j).getJSONArray("album_details");
												
												for(int k = 0; k < json_album_details.length(); k++)
												{
													String strVideoURL = json_album_details.getJSONObject(k).getString("url");
													String strImageTitle = json_album_details.getJSONObject(k).getString("title");
													String strVideoThumbUrl = json_album_details.getJSONObject(k).getString("thumb_url");
													String strVideothumbName = json_album_details.getJSONObject(k).getString("thumb_name");
													String strVideoName = json_album_details.getJSONObject(k).getString("name");
													boolean _downloadFile=false;
													String strVideoCategory = json_album_details.getJSONObject(k).getString("category");
													// Entries of category "embeded", and entries whose
													// names resolve outside the content folder, are not
													// downloaded and add no progress.
													if(!strVideoCategory.equals("embeded")
															&& isInsideFolder(assetsUrl, assetsUrl+"/"+strFeatureId+"/"+strAlbumID+"/VideoThumbs/", strVideothumbName)
															&& isInsideFolder(assetsUrl, assetsUrl+"/"+strFeatureId+"/"+strAlbumID+"/Videos/", strVideoName))
													{
														strSaveDirectory = assetsUrl+"/"+strFeatureId+"/"+strAlbumID+"/VideoThumbs/";
														striconname = strVideothumbName;
														strUrlFilename = strVideoThumbUrl;
														String strVideoFilePath = assetsUrl+"/"+strFeatureId+"/"+strAlbumID+"/Videos/";
													
														if(!new File(strSaveDirectory+striconname).exists())
														{		
															// downloadingFile is not updated before this post,
															// so the screen keeps showing the previous status
															// line while the thumbnail loads.
															handler.post(textdownloadupdate);
															while (!_downloadFile)
															{   
																_downloadFile = attempted(downloader.downloadFile(strUrlFilename, striconname, strSaveDirectory, LandingPageActivity.this));							 
															}
														}
														myProgressValue=myProgressValue+fillprogressValue;
														doin.onProgressUpdate(myProgressValue, 0);
														_downloadFile=false;
														if(!new File(strVideoFilePath+strVideoName).exists())
														{		
															downloadingFile = strLoadingFile+" "+strFeatureDisplayName+" > "+strAlbumName+" > "+strImageTitle+". ("+(i+1)+" of  "+jsonArray.length()+")";									
															handler.post(textdownloadupdate);
															while (!_downloadFile)
															{   
																_downloadFile = attempted(downloader.downloadFile(strVideoURL, strVideoName, strVideoFilePath, LandingPageActivity.this));							 
															}
														}
														myProgressValue=myProgressValue+fillprogressValue;
														doin.onProgressUpdate(myProgressValue, 0);
														_downloadFile=false;
													}
												}												
											}	
										}
									}
								}	
								else if(featureType.equals("PDF"))
								{
									strDownloadUrl = strFeatureIconUrl;
									striconname = "feature_pdf.png";
									strSaveDirectory = assetsUrl+"/DFeatureIcons";
									if(!new File(strSaveDirectory+"/"+striconname).exists())
									{		
										boolean _downloadImage=false;
										handler.post(textdownloadupdate);									 
										while (!_downloadImage)
										{   
											_downloadImage = attempted(downloader.downloadFile(strDownloadUrl, striconname, strSaveDirectory, LandingPageActivity.this));							 
										}
									}
									myProgressValue=myProgressValue+fillprogressValue;
									doin.onProgressUpdate(myProgressValue, 0);
									String details = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
									
									if(!details.equals(""))
									{
										if(jsonArray.getJSONObject(i).has("feature_details"))
										{
											JSONArray json_feature_details = jsonArray.getJSONObject(i).getJSONArray("feature_details");
											
											for(int j = 0; j < json_feature_details.length(); j++)
											{
												String strAlbumId = json_feature_details.getJSONObject(j).getString("album_id");
												String strAlbumName = json_feature_details.getJSONObject(j).getString("album_name");
												JSONArray json_album_details = json_feature_details.getJSONObject(j).getJSONArray("album_details");
												
												for(int k = 0; k < json_album_details.length(); k++)
												{
													String strImageTitle = json_album_details.getJSONObject(k).getString("title");
													String strPdfName = json_album_details.getJSONObject(k).getString("name");
													String strPdfUrl = json_album_details.getJSONObject(k).getString("url");
													boolean _downloadFile=false;
													File pdfFolder=new File(assetsUrl+"/"+strFeatureId+"/"+strAlbumId+"/");
													// Documents whose name resolves outside the content
													// folder are skipped without adding progress.
													if(!isInsideFolder(assetsUrl, pdfFolder.getPath(), strPdfName))
													{
														continue;
													}
													
													// mkdirs creates every missing level of the album
													// path before the download writes into it.
													if(!pdfFolder.exists())
													{
														pdfFolder.mkdirs();
													}
													
													if(!new File(assetsUrl+"/"+strFeatureId+"/"+strAlbumId+"/"+strPdfName).exists())
													{		
														 downloadingFile = strLoadingFile+" "+strFeatureDisplayName+" > "+strAlbumName+" > "+strImageTitle+
																 ". ("+(i+1)+" of  "+jsonArray.length()+")";
														 handler.post(textdownloadupdate);
														 while (!_downloadFile)
														 {   
															 _downloadFile = attempted(downloader.downloadFile(strPdfUrl, strPdfName, pdfFolder.getAbsolutePath(), LandingPageActivity.this));							 
														 }
													}
													myProgressValue=myProgressValue+fillprogressValue;
													doin.onProgressUpdate(myProgressValue, 0);
												}
												
											}
										}
									}
								}
								else if(featureType.equals("Single website"))
								{
									strDownloadUrl = strFeatureIconUrl;
									striconname = "website.png";
									strSaveDirectory = assetsUrl+"/DFeatureIcons";
									if(!new File(strSaveDirectory+"/"+striconname).exists())
									{		
										boolean _downloadImage=false;
										
										downloadingFile = strLoadingFile+" Website -> "+strFeatureDisplayName+". ("+(i+1)+" of  "+jsonArray.length()+")";
										handler.post(textdownloadupdate);									 
										while (!_downloadImage)
										{   
											_downloadImage = attempted(downloader.downloadFile(strDownloadUrl, striconname, strSaveDirectory, LandingPageActivity.this));							 
										}
									}		
									myProgressValue=myProgressValue+fillprogressValue;
									doin.onProgressUpdate(myProgressValue, 0);
								}
								else if(featureType.equals("Background"))
								{
									String details = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
									if(!details.equals(""))
									{
										JSONArray json_feature_details = jsonArray.getJSONObject(i).getJSONArray("feature_details");
										
										for(int j = 0; j < json_feature_details.length(); j++)
										{
											String strAlbumId = json_feature_details.getJSONObject(j).getString("album_id");
											String strAlbumName = json_feature_details.getJSONObject(j).getString("album_name");
											JSONArray json_album_details = json_feature_details.getJSONObject(j).getJSONArray("album_details");
											
											for(int k = 0; k < json_album_details.length(); k++)
											{
												String strImageTitle = json_album_details.getJSONObject(k).getString("title");
												String strBgURL = json_album_details.getJSONObject(k).getString("url");
												String strBgImageName = json_album_details.getJSONObject(k).getString("name");
												String strBgImagePath = assetsUrl+"/"+strFeatureId+"/"+strAlbumId+"/";
												boolean _downloadImage=false;
												// Files that are already present or that resolve
												// outside the content folder are skipped, but each
												// still adds one progress step.
												if(isInsideFolder(assetsUrl, strBgImagePath, strBgImageName) && !new File(strBgImagePath+strBgImageName).exists())
												{	 
													downloadingFile = strLoadingFile+" "+strFeatureDisplayName+" > "+strAlbumName+" > "+strImageTitle+
															". ("+(i+1)+" of  "+jsonArray.length()+")";
													handler.post(textdownloadupdate);
													while (!_downloadImage)
													{   
														_downloadImage = attempted(downloader.downloadFile(strBgURL, strBgImageName, strBgImagePath, LandingPageActivity.this));							 
													}
												}
												myProgressValue=myProgressValue+fillprogressValue;
												doin.onProgressUpdate(myProgressValue, 0);
											}
											
										}
									}
								}
								else if(featureType.equals("Email setting"))
								{
									strDownloadUrl = strFeatureIconUrl;
									striconname = "email.png";
									strSaveDirectory = assetsUrl+"/DFeatureIcons";
									if(!new File(strSaveDirectory+"/"+striconname).exists())
									{		
										boolean _downloadImage=false;
										
										downloadingFile = strLoadingFile+" Email Settings -> "+strFeatureDisplayName+". ("+(i+1)+" of  "+jsonArray.length()+")";
										handler.post(textdownloadupdate);								 
										while (!_downloadImage)
										{   
											_downloadImage = attempted(downloader.downloadFile(strDownloadUrl, striconname, strSaveDirectory, LandingPageActivity.this));							 
										}
									}
									myProgressValue=myProgressValue+fillprogressValue;
									doin.onProgressUpdate(myProgressValue, 0);
									
									String details = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
									if(!details.equals(""))
									{
										if(jsonArray.getJSONObject(i).has("feature_details"))
										{
											JSONArray json_feature_details = jsonArray.getJSONObject(i).getJSONArray("feature_details");
											
											for(int j = 0; j < json_feature_details.length(); j++)
											{
												String strEmailCC = json_feature_details.getJSONObject(j).getString("mail_cc");
												String strEmail_Subject = json_feature_details.getJSONObject(j).getString("mail_subject");
												String strEmailBody = json_feature_details.getJSONObject(j).getString("mail_body");
											
												// Each album overwrites the same three keys, so the
												// values from the last album are kept.
												prefsEditor.putString("emailcc", strEmailCC);
												prefsEditor.putString("emailsubject", strEmail_Subject);
												prefsEditor.putString("emailbody", strEmailBody);
												prefsEditor.commit();
											}
										}
									}
								}
								else if(featureType.equals("Leadcapture"))
								{
									strDownloadUrl = strFeatureIconUrl;
									striconname = "Leadcapture.png";
									strSaveDirectory = assetsUrl+"/DFeatureIcons";
									if(!new File(strSaveDirectory+"/"+striconname).exists())
									{		
										boolean _downloadImage=false;
										
										downloadingFile = strLoadingFile+" Leads -> "+strFeatureDisplayName+". ("+(i+1)+" of  "+jsonArray.length()+")";
										handler.post(textdownloadupdate);								 
										while (!_downloadImage)
										{   
											_downloadImage = attempted(downloader.downloadFile(strDownloadUrl, striconname, strSaveDirectory, LandingPageActivity.this));							 
										}
									}
									if(jsonArray.getJSONObject(i).has("feature_details"))
									{
										String details = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
										if(!details.equals(""))
										{
											JSONArray json_feature_details = jsonArray.getJSONObject(i).getJSONArray("feature_details");
											// Collects notes from all entries; each note is tagged
											// with its entry's "image_name" as "imageid".
											JSONArray jRes = new JSONArray();
											
											for(int j = 0; j < json_feature_details.length(); j++)
											{
												if(json_feature_details.getJSONObject(j).has("lead_notes"))
												{
													String details1 = json_feature_details.getJSONObject(j).getString("lead_notes").replace("!@#$%", "\n");
													if(!details1.equals(""))
													{
														JSONArray fd = json_feature_details.getJSONObject(j).getJSONArray("lead_notes");
														for(int k = 0; k < fd.length(); k++)
														{
															String strNoteText = fd.getJSONObject(k).getString("note_text");
															String strnoteTime = fd.getJSONObject(k).getString("note_time");
															final JSONObject jobject = new JSONObject();
															jobject.put("imageid", json_feature_details.getJSONObject(j).getString("image_name"));
															jobject.put("notetext", strNoteText);
															jobject.put("notetime", strnoteTime);
															jRes.put(jobject);
														}
													}
												}
											}
											try
											{
												//Update leads to local database...
												LeadCaptureHandler.updateResponseLeadsToDatabase(databaseHandler,jRes);
											}
											catch (Exception e) 
											{
												Log.d("Testing",e.toString());	
											}
										}
									}
									// The whole lead-capture feature adds a single progress step.
									myProgressValue=myProgressValue+fillprogressValue;
									doin.onProgressUpdate(myProgressValue, 0);
								}					
							}
								
							// Only when "isUpdating" is "true" or was never set does the run clear
							// the error flags, force progress to 100 and report success; any other
							// value leaves the bar where the steps left it.
							if(isUpdating.equals("true") || isUpdating.equals(""))
							{
									prefsEditor.putString("isUpdateAvailable", "false");
									prefsEditor.putString("isError", "false");
									prefsEditor.putString("errorWhile", strLoadingFile);
									prefsEditor.commit();															
									myProgressValue = 100;
									// With false, checkForUpdates sends the success report on its
									// own thread.
									checkForUpdates(false);
									doin.onProgressUpdate(myProgressValue, 0);
							}
							wl.release();						
					} 
					catch (Exception e)
					{
						// The lock may not be held yet, or may already be released, depending on
						// where the exception was thrown, so it is released only if held.
						if(wl.isHeld())
						{
							wl.release();
						}
						// The next start resumes the download; the user is told it stopped.
						prefsEditor.putString("isError", "true");
						prefsEditor.commit();
						LandingPageActivity.this.runOnUiThread(new Runnable() 
						{
							public void run() 
							{
								new TouchbaseShowAlertDialog(LandingPageActivity.this, "Brightdeck",
										getResources().getString(R.string.text_problemoccured), "ok").showDialog();
							}
						});
					}
		}
		else
		{
			LandingPageActivity.this.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					new TouchbaseShowAlertDialog(LandingPageActivity.this, "Brightdeck",
							getResources().getString(R.string.text_problemoccured), "ok").showDialog();
					
					// Re-enables the code entry and clears all preferences, so the next attempt
					// starts with no stored identity.
					txtCode.setEnabled(true);
					txtEmailId.setEnabled(true);
					btnGo.setVisibility(View.VISIBLE);
					txtConnectingText.setVisibility(View.GONE);
					datasplash.setVisibility(View.GONE);
					codesplash.setVisibility(View.VISIBLE);
					SharedPreferences touchbasePreference = getSharedPreferences("touchbasePreference", Context.MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = touchbasePreference.edit();
					prefsEditor.clear();
					prefsEditor.commit();
				}
			 });
		}
	}
	
	/** Attempts one file may take; a failed attempt waits a second before the next. */
	static final int DOWNLOAD_ATTEMPTS = 3;
	int failedAttempts = 0;

	/**
	 * Passes on the downloader's answer. After a failed attempt it waits before the next, and after
	 * the last failed attempt it throws, which ends the download.
	 */
	boolean attempted(boolean downloaded) throws IOException, InterruptedException
	{
		// Worked example: false, false, false makes failedAttempts 1, then 2, each followed by a
		// one-second sleep, and the third failure throws. A true at any point resets the count to
		// 0, so every file starts with a fresh count.
		failedAttempts = downloaded ? 0 : failedAttempts + 1;
		if(failedAttempts == DOWNLOAD_ATTEMPTS)
		{
			failedAttempts = 0;
			throw new IOException("Download failed after " + DOWNLOAD_ATTEMPTS + " attempts");
		}
		if(!downloaded)
		{
			Thread.sleep(1000);
		}
		return downloaded;
	}

	/**
	 * Sends a server request only when the device is provisioned and the content folder exists.
	 * With _sendFor false it reports a successful download; with true it asks whether an update is
	 * available. Both run on a new thread.
	 */
	void checkForUpdates(boolean _sendFor)
	{
		isProvisioned = touchbasePreference.getString("isProvisioned", "");
		String strSdcardPath = GetTouchbaseFolderPath.getFolderPath(LandingPageActivity.this);
		File f = new File (strSdcardPath);
		boolean isAssetsAvailable = false;
		// Only tests that the folder path exists, not what is in it.
		if(f.exists())
		{
			isAssetsAvailable = true;
		}
	
		try
		{
			if(isProvisioned.equals("true") && isAssetsAvailable)
			{
				Map<String, Object> provisionData = new HashMap<String, Object>();
				String url = getResources().getString(R.string.live_server_url);
				String requestPage = "updateavailable.aspx";
				String flag = "successfull";
							
				provisionData.put("deviceId", TouchbaseConstants.getDeviceId());
				provisionData.put("deviceName", TouchbaseConstants.getDeviceName());
				provisionData.put("androidId", TouchbaseConstants.getAndroidId());
				provisionData.put("emailId", TouchbaseConstants.getEmailId());
				provisionData.put("code", TouchbaseConstants.getDeviceCode());
				provisionData.put("url", url);
				provisionData.put("requestPage", requestPage);
				provisionData.put("flag", flag);
				
				final TouchbaseRequestHandler requestHandler = new TouchbaseRequestHandler();
				requestHandler.TouchbaseProvision(provisionData, LandingPageActivity.this, LandingPageActivity.this);
				
				// In this activity the method is called only with false, after a finished
				// download.
				if(!_sendFor)
				{
					Thread updateTask = new Thread(new Runnable()
					{
		               public void run()
		               {
		            	   requestHandler.sendSuccessfulRequest();
		               }
					});
					updateTask.start();
				}
				else if(_sendFor)
				{
					Thread updateTask = new Thread(new Runnable()
					{
		               public void run()
		               {
								try
								{
									requestHandler.TouchbaseCheckUpdateAvailable(LandingPageActivity.this);
								} 
								catch (ConnectException e) 
								{
									e.printStackTrace();
								}
						}
					});
					updateTask.start();
			}
		}
	} catch (Exception e) {
		
		}
	}

	/**
	 * Replies are handled through their header values in onHeaderReceived; this body is empty.
	 */
	public void onResponseReceived(String response)
	{
		// Do nothing here.
	}

	public void onErrorReceived(String error) 
	{
		// Do nothing here.
	}

	/**
	 * Called from the request thread with the server's header values, so all UI work goes through
	 * runOnUiThread or codeHandler. "status" is checked before "statusType", so the map needs
	 * "status" every time and "statusType" whenever the status matches neither sign-up result.
	 */
	public void onHeaderReceived(final Map<String, Object> headerValues)
	{
		// Sign-up replies: an email already in use hides the code panel and shows an alert
		// instead.
		if(headerValues.get("status").equals("email already used"))
		{
			LandingPageActivity.this.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					codesplash.setVisibility(View.GONE);
				}
			});
			LandingPageActivity.this.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					new TouchbaseShowAlertDialog(LandingPageActivity.this, "Brightdeck",
							getResources().getString(R.string.text_emailalreadyused), "registerok").showDialog();
				}
			 });
		}
		else if(headerValues.get("status").equals("success"))
		{
			LandingPageActivity.this.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					//Do nothing needed...
				}
			 });
	
			codeHandler.post(new Runnable() 
			{
				public void run() 
				{
					txtSignUpName.setText("");
					txtSignUpEmailId.setText("");
					txtSignUpPassword.setText("");
					txtSignUpConfirmPassword.setText("");
					signupPanel.setVisibility(View.GONE);
					codesplash.setVisibility(View.VISIBLE);
					
					new TouchbaseShowAlertDialog(LandingPageActivity.this, "Brightdeck",
							getResources().getString(R.string.text_registersuccessful), "registerok").showDialog();
				}
			 });
		}	
		else if(headerValues.get("statusType").equals("Already provisioned."))
		{
			SharedPreferences.Editor prefsEditor = touchbasePreference.edit();
			prefsEditor.putString("isProvisioned", "true");
			prefsEditor.putString("isFirstTime", "true");
			prefsEditor.commit();
			
			LandingPageActivity.this.runOnUiThread(new Runnable() 
			{
				public void run() 
				{	
					codesplash.setVisibility(View.GONE);
					datasplash.setVisibility(View.VISIBLE);

					new doInBg().execute("");
				}
			 });
		}
		else if(headerValues.get("statusType").equals("Provisioning success."))
		{
			SharedPreferences.Editor prefsEditor = touchbasePreference.edit();
			prefsEditor.putString("isProvisioned", "true");
			prefsEditor.putString("isFirstTime", "true");
			prefsEditor.commit();	
			
			LandingPageActivity.this.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					new doInBg().execute("");
				}
			 });
		}
		else if(headerValues.get("statusType").equals("Provisioning failed."))
		{
			// Only status "0" is handled: the device is marked unprovisioned with an error, and
			// the code entry is re-enabled so the user can try again.
			if(headerValues.get("status").equals("0"))
			{
				SharedPreferences.Editor prefsEditor = touchbasePreference.edit();
				prefsEditor.putString("isError", "true");
				prefsEditor.putString("isProvisioned", "false");
				prefsEditor.commit();
				
				codeHandler.post(new Runnable() 
				{
					public void run() 
					{
						new TouchbaseShowAlertDialog(LandingPageActivity.this, "Brightdeck",
								getResources().getString(R.string.text_invalid_emailid), "ok").showDialog();
							
						txtCode.setEnabled(true);
						txtEmailId.setEnabled(true);
						btnGo.setVisibility(View.VISIBLE);
						txtConnectingText.setVisibility(View.GONE);
					}
				});
			}
		}
		// Set after every header, whichever branch ran.
		isHeaderReceived = true;
	}

	@SuppressLint("Wakelock")
	public void onClick(View v)
	{
		// Go runs three checks in order: a ping to a public host, a ping to the server named in
		// resources, and the device's connection state. Each failure shows its own message.
		if(v.getId() == R.id.btnGo)
		{
			if(Connectivity.pingServer(LandingPageActivity.this, "http://www.google.com"))
			{
				if(Connectivity.pingServer(LandingPageActivity.this, getResources().getString(R.string.pingserver)))
				{
					isInternetConnected = Connectivity.isConnected(this);	
					btnSignUp.setVisibility(View.GONE);
					
					if(isInternetConnected)
					{
						devicecd = txtCode.getText().toString().trim();
						deviceEmailID = txtEmailId.getText().toString().trim();
						String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
						
						// matches("") is true only for an empty string, so any non-empty code
						// passes.
						if (devicecd.matches(""))
						{
							String error_msg = "Please enter valid code.";
							Toast.makeText(LandingPageActivity.this, error_msg, Toast.LENGTH_SHORT).show();
							btnSignUp.setVisibility(View.VISIBLE);
						}
						else if(!deviceEmailID.matches(emailPattern))
						{
							Toast.makeText(getApplicationContext(),"Please enter valid EmailID.", Toast.LENGTH_SHORT).show();
							btnSignUp.setVisibility(View.VISIBLE);
						}
						else
						{
							
							// Deletes any previous content folder before provisioning; failures
							// while deleting are ignored.
							try
							{
								File f = new File (GetTouchbaseFolderPath.getFolderPath(LandingPageActivity.this));
								if(f.isDirectory())
								{
									TouchbaseConstants.deleteFolder(GetTouchbaseFolderPath.getFolderPath(LandingPageActivity.this));
								}
							}
							catch (Exception e)
							{				
								
							}
							
							// onClick already runs on the UI thread, so this runnable runs at
							// once, before provision() is called.
							LandingPageActivity.this.runOnUiThread(new Runnable() 
							{
								
								public void run() 
								{
									txtEmailId.clearFocus();
									txtEmailId.setEnabled(false);
									txtCode.setEnabled(false);
									btnGo.setVisibility(View.GONE);
									txtConnectingText.setVisibility(View.VISIBLE);
								}
							 });
						
							provision();
						}
					}
					else
					{
						// Show error message for no internet available.
						LandingPageActivity.this.runOnUiThread(new Runnable() 
						{
							
							public void run() 
							{
								new TouchbaseShowAlertDialog(LandingPageActivity.this, "Brightdeck",
										getResources().getString(R.string.alert_no_internet), "ok").showDialog();
							}
						});
					}
				}
				else
				{
					Toast.makeText(LandingPageActivity.this, getResources().getString(R.string.text_touchbaseconnecterror), Toast.LENGTH_LONG).show();
				}
			}
			else 
			{
				Toast.makeText(LandingPageActivity.this,getResources().getString(R.string.text_internetproblem), Toast.LENGTH_LONG).show();
			}	
		}
		else if(v.getId() == R.id.btnSignUp)
		{
			codesplash.setVisibility(View.GONE);
			signupPanel.setVisibility(View.VISIBLE);		
		}
		else if(v.getId() == R.id.btnCloseSignUp)
		{
			codesplash.setVisibility(View.VISIBLE);
			signupPanel.setVisibility(View.GONE);		
		}
		else if(v.getId() == R.id.btnSignUpNow)
		{
			// Fields are checked in order, and only the first problem found is reported: name,
			// email presence, email format, password, then a match with the confirmation.
			isInternetConnected = Connectivity.isConnected(this);	
			if(isInternetConnected)
			{
				String strName = txtSignUpName.getText().toString();
				String strEmailId = txtSignUpEmailId.getText().toString();
				String strPassword = txtSignUpPassword.getText().toString();
				String strConfirmPassword = txtSignUpConfirmPassword.getText().toString();
				String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
				
				if(strName.equals(""))
				{
					Toast.makeText(getApplicationContext(),"Field Name Cannot be left blank.", Toast.LENGTH_SHORT).show();
				}
				else if(strEmailId.equals(""))
				{
					Toast.makeText(getApplicationContext(),"Field Email Id Cannot be left blank.", Toast.LENGTH_SHORT).show();
				}
				else if(!strEmailId.matches(emailPattern))	
				{
					Toast.makeText(getApplicationContext(),"Please enter valid Email ID.", Toast.LENGTH_SHORT).show();
				}
				else if(strPassword.equals(""))
				{
					Toast.makeText(getApplicationContext(),"Field Password Cannot be left blank.", Toast.LENGTH_SHORT).show();
				}
				else if(!strPassword.equals(strConfirmPassword))
				{
					Toast.makeText(getApplicationContext(),"Password does not match.", Toast.LENGTH_SHORT).show();			
				}
				else
				{
					try
					{
						Map<String, Object> provisionData = new HashMap<String, Object>();
						String url = getResources().getString(R.string.live_server_url);
						String requestPage = "gettrialfromdevice.aspx";
						
						provisionData.put("username", strName);
						provisionData.put("emailid", strEmailId);
						provisionData.put("password", strPassword);
						provisionData.put("org", "N/A");
						provisionData.put("mode", "Android");
						provisionData.put("url", url);
						provisionData.put("requestPage", requestPage);
						provisionData.put("versiono", TouchbaseConstants.getApplicationVersionNo(LandingPageActivity.this));
						
						final TouchbaseRequestHandler requestHandler = new TouchbaseRequestHandler();
						requestHandler.TouchbaseUserRequest(provisionData, LandingPageActivity.this, LandingPageActivity.this);
						// Registration is sent on its own thread; its answer returns through
						// onHeaderReceived as "success" or "email already used".
						Thread updateTask = new Thread(new Runnable()
						{
			               public void run()
			               {
								try
								{
									requestHandler.SendReqisterRequest();
								} 
								catch (ConnectException e)
								{
									e.printStackTrace();
								}
							}
						});
						updateTask.start();
					}
					catch (Exception e)
					{
					
					}
				}
			}
			else
			{
				LandingPageActivity.this.runOnUiThread(new Runnable() 
				{
					
					public void run() 
					{
						new TouchbaseShowAlertDialog(LandingPageActivity.this, "Brightdeck",
								getResources().getString(R.string.alert_no_internet), "ok").showDialog();
					}
				});
			}
		}
	}
	
	/**
	 * Canonical paths resolve ".." and links. The trailing separator stops a sibling such as
	 * "assets2" from passing for base "assets". For example, the name "../../../x" inside
	 * <assets>/5/7 resolves above the base and returns false; an IOException also returns false,
	 * so that file is skipped.
	 */
	private static boolean isInsideFolder(File baseFolder, String folderPath, String fileName)
	{
		try
		{
			String basePath = baseFolder.getCanonicalPath() + File.separator;
			return new File(folderPath, fileName).getCanonicalPath().startsWith(basePath);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * Counts the files listed in assets.txt so the download can divide 100 among them. Any
	 * exception is logged and the count reached so far is returned: a missing assets.txt gives 0.
	 */
	int calculateTotalNoOfFiles()
	{		
		int cntr = 0;
		File assetsUrl = new File(GetTouchbaseFolderPath.getFolderPath(LandingPageActivity.this));	
		
		try
		{
			//Create file myfile with assests path
			File myfile=new File(assetsUrl, "/assets.txt");
					 
			//Create objects for stream
			FileInputStream stream = new FileInputStream(myfile);
			String jString = null;
					 
			try 
			{
				FileChannel fc = stream.getChannel();
				MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
				jString = Charset.defaultCharset().decode(bb).toString();
			}
			finally 
			{
				stream.close();
			}
			
			//Count the files listed in assets.txt that are to be downloaded.
			JSONObject json = new JSONObject(jString);
			JSONArray jsonArray = json.getJSONArray("response");
			
			for(int i=0; i < jsonArray.length();i++)
			{
				String featureType = jsonArray.getJSONObject(i).getString("FeatureType");
				String strFeatureIconUrl = jsonArray.getJSONObject(i).getString("feature_icon_url");
				
				// Info adds nothing here, although its icon is still handled as one progress step
				// during the download.
				if(featureType.equals("Info"))	
				{
					
				}
				else if(featureType.equals("Images"))
				{
					// One for the icon. For example, an Images feature with one album of three
					// pictures totals 1 + 3 = 4.
					cntr = cntr+1;
					String details = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
					
					if(!details.equals(""))
					{
						if(jsonArray.getJSONObject(i).has("feature_details"))
						{
							JSONArray json_feature_details = jsonArray.getJSONObject(i).getJSONArray("feature_details");
							
							
							for(int j = 0; j < json_feature_details.length(); j++)
							{
								String details1 = json_feature_details.getJSONObject(j).getString("album_details").replace("!@#$%", "\n");
								
								if(!details1.equals(""))
								{
									if(json_feature_details.getJSONObject(j).has("album_details"))
									{
										JSONArray json_album_details = json_feature_details.getJSONObject(j).getJSONArray("album_details");
										
										for(int k = 0; k < json_album_details.length(); k++)
										{
											String strAlbumImageURL = json_album_details.getJSONObject(k).getString("url");
											
											// The second test is true for any non-null string, so
											// every album entry adds one.
											if(!strAlbumImageURL.equals("") || !strAlbumImageURL.equals(null))
											{
												cntr = cntr+1;
											}
										}	
									}
								}
							}
						}
					}
				}
				else if(featureType.equals("Video"))
				{
					cntr = cntr+1;
					String details = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
					
					if(!details.equals(""))
					{
						if(jsonArray.getJSONObject(i).has("feature_details"))
						{
							JSONArray json_feature_details = jsonArray.getJSONObject(i).getJSONArray("feature_details");
							
							for(int j = 0; j < json_feature_details.length(); j++)
							{
								JSONArray json_album_details = json_feature_details.getJSONObject(j).getJSONArray("album_details");
								
								for(int k = 0; k < json_album_details.length(); k++)
								{
									String strVideoURL = json_album_details.getJSONObject(k).getString("url");
									
									// Two for each entry, the video and its thumbnail, whatever
									// the entry's category.
									if(!strVideoURL.equals("") || !strVideoURL.equals(null))
									{
										cntr = cntr+1;
									}
									
									String strVideoThumbUrl = json_album_details.getJSONObject(k).getString("thumb_url");
									
									if(!strVideoThumbUrl.equals("") || !strVideoThumbUrl.equals(null))
									{
										cntr = cntr+1;
									}
								}
							}
						}
					}
				}	
				else if(featureType.equals("PDF"))
				{
					strDownloadUrl = strFeatureIconUrl;
					cntr = cntr+1;
					String details = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
					
					if(!details.equals(""))
					{
						if(jsonArray.getJSONObject(i).has("feature_details"))
						{
							JSONArray json_feature_details = jsonArray.getJSONObject(i).getJSONArray("feature_details");
							
							for(int j = 0; j < json_feature_details.length(); j++)
							{
								JSONArray json_album_details = json_feature_details.getJSONObject(j).getJSONArray("album_details");
								
								for(int k = 0; k < json_album_details.length(); k++)
								{
									// One for each document in each album.
									cntr = cntr+1;
								}
							}
						}
					}
				}
				else if(featureType.equals("Single website"))
				{
					cntr = cntr+1;
					String details = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
					
					if(!details.equals(""))
					{
						if(jsonArray.getJSONObject(i).has("feature_details"))
						{
							JSONArray json_feature_details = jsonArray.getJSONObject(i).getJSONArray("feature_details");
							
							// Only the website icon counted above adds to the total.
							for(int j = 0; j < json_feature_details.length(); j++)
							{
								
							}
						}
					}
				}
				else if(featureType.equals("Background"))
				{
					cntr = cntr+1;
					String details = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
					
					if(!details.equals(""))
					{
						JSONArray json_feature_details = jsonArray.getJSONObject(i).getJSONArray("feature_details");
						
						for(int j = 0; j < json_feature_details.length(); j++)
						{
							JSONArray json_album_details = json_feature_details.getJSONObject(j).getJSONArray("album_details");
							
							for(int k = 0; k < json_album_details.length(); k++)
							{
								String album_url = json_album_details.getJSONObject(k).getString("url");
								
								if(!album_url.equals("") || !album_url.equals(null))
								{
									cntr = cntr+1;
								}
							}
						}
					}
				}
				else if(featureType.equals("Leadcapture"))
				{
						
				}
				else if(featureType.equals("Email setting"))
				{
					// One for the icon; the mail settings themselves are not files.
					cntr = cntr+1;
					String details = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
					
					if(!details.equals(""))
					{
						if(jsonArray.getJSONObject(i).has("feature_details"))
						{
							JSONArray json_feature_details = jsonArray.getJSONObject(i).getJSONArray("feature_details");
							
							for(int j = 0; j < json_feature_details.length(); j++)
							{
								
							}
						}
					}
				}
			}
			
		}
		catch(Exception e)
		{
			Log.d("Testing","Exception On Landing page : "+e.toString());	
		}
		
		totalNoOfFiles = cntr;
		return totalNoOfFiles;
	}
	
	/**
	 * Runs on the UI thread through handler and copies the latest downloadingFile into the status
	 * line.
	 */
	Runnable textdownloadupdate = new Runnable()
	{
		public void run()
		{
			txtDataDownloadText.setText(downloadingFile);
		}
	};
	
	/**
	 * Leaving before provisioning has begun wipes every stored preference, including the identity
	 * saved by provision().
	 */
	@Override
	public void onBackPressed()
	{
		if(!isProvisioning)
		{
			SharedPreferences touchbasePreference = getSharedPreferences("touchbasePreference",Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = touchbasePreference.edit();
			prefsEditor.clear();
			prefsEditor.commit();	
		}
		super.onBackPressed();
	}
	
	/**
	 * The same wipe runs whenever the screen pauses, so typed values stored before a run begins do
	 * not survive leaving the screen.
	 */
	@Override
	protected void onPause() 
	{
		if(!isProvisioning)
		{
			SharedPreferences touchbasePreference = getSharedPreferences("touchbasePreference",Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = touchbasePreference.edit();
			prefsEditor.clear();
			prefsEditor.commit();
		}
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		if(!isProvisioning)
		{
			SharedPreferences touchbasePreference = getSharedPreferences("touchbasePreference",Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = touchbasePreference.edit();
			prefsEditor.clear();
			prefsEditor.commit();
		}
		super.onStop();	
	}
	
	/**
	 * Runs the feature-list request and the downloads off the UI thread; the branch comes from
	 * intentStatus, and the dashboard opens on completion only when the bar is full.
	 */
	class doInBg extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... string)
		{
			
			try 
			{
				// The update branch requests the feature list again, with "Updating..." as the
				// title.
				if(intentStatus.equals("update"))
				{
					codesplash.setVisibility(View.GONE);
					datasplash.setVisibility(View.VISIBLE);
	
					LandingPageActivity.this.runOnUiThread(new Runnable() 
					{
						
						public void run() 
						{			
							codesplash.setVisibility(View.GONE);
							datasplash.setVisibility(View.VISIBLE);	
							txtSplashTitle.setText("Updating...");
						}
					 });
					getFeatureList(this,true);
				}
				else if(intentStatus.equals("provision"))
				{			
					LandingPageActivity.this.runOnUiThread(new Runnable() 
					{
						
						public void run() 
						{
							txtSplashTitle.setText("Provisioning...");
						}
					 });
					getFeatureList(this,false);
				}
				else if(intentStatus.equals("downloadresume"))
				{
					String errorWhile = touchbasePreference.getString("errorWhile", "");
					
					if(errorWhile.equals("Updating"))
					{
						LandingPageActivity.this.runOnUiThread(new Runnable() 
						{
							public void run() 
							{			
								txtSplashTitle.setText("Updating...");
							}
						 });
					}
					else if(errorWhile.equals("Downloading"))
					{
						LandingPageActivity.this.runOnUiThread(new Runnable() 
						{
							public void run() 
							{			
								txtSplashTitle.setText("Downloading...");
							}
						 });
					}
					downloadImagesWithProgressBar(this);
				}
			} 
			catch (PackageManager.NameNotFoundException e)
			{
				// Only NameNotFoundException is caught here; download failures are handled inside
				// downloadImagesWithProgressBar.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Needs both a full bar and the stored "true"; otherwise the screen stays open after
			// the task ends, for example after an error dialog.
			if(mProgressBar.getProgress() == 100 && isProvisioned.equals("true"))
			{
				Intent iEnterDashboard = new Intent(LandingPageActivity.this, EnterDashboardActivity.class);
				startActivity(iEnterDashboard);
				LandingPageActivity.this.finish();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// values[0] is the running percentage. The download code also calls this method
			// directly from its own thread for each file.
			int progress =  values[0];
			mProgressBar.setProgress(progress);
			handler.post(textdownloadupdate);
			super.onProgressUpdate(values);
		}
	}
}
