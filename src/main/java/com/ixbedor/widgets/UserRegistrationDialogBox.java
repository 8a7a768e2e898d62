/*
 * Runs a user registration as a full-screen dialog activity. It takes the account and device
 * details from its launching intent, sends them off the main thread through
 * TouchbaseRequestHandler, and gets the outcome back through its own TouchbaseResponseHandler
 * callbacks. A successful reply is a JSON array of features. Each feature drives renames of
 * numbered template folders under the Touchbase folder to the ids and file names the server
 * assigned, and only after all of them does the device get marked registered in shared
 * preferences. Every outcome ends with a status message and the OK button shown. The isRegistered
 * flag then decides whether OK opens the dashboard or returns to the registration panel.
 */
package com.ixbedor.widgets;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.featurefragments.RegisterUserFragmentActivity;
import com.ixbedor.http.TouchbaseRequestHandler;
import com.ixbedor.http.TouchbaseResponseHandler;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.ixbedor.views.EnterDashboardActivity;
import com.brivavan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * The one instance is both the click listener for OK and the callback target handed to the request
 * handler, so every reply lands back in this activity.
 */
public class UserRegistrationDialogBox extends Activity implements OnClickListener,TouchbaseResponseHandler {

	TextView lblRegistrationText;
	Button btnOk;
	/**
	 * Set to this in onCreate so the inner task can pass the activity to the request handler as
	 * its callback target.
	 */
	TouchbaseResponseHandler responseHandler;
	/**
	 * The preference file "touchbasePreference", which receives the registration flags once a
	 * reply has been fully applied.
	 */
	SharedPreferences touchbasePrefrence;
	String strUrl,strRequestPage;
	/**
	 * Each is read from the intent extra of the same key (null when the extra is absent) and
	 * copied unchanged into the request parameters.
	 */
	String strUsername , strPassword , strEmailid ,strOldDeviceId, strNewDeviceId , strDevicename , strOrganization ,strMode ,strVersionNo; 
	/**
	 * Becomes true only after the preferences are committed, and false on any failure message.
	 * onClick and the catch in onResponseReceived both read it.
	 */
	boolean isRegistered;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Outside touches cannot dismiss the dialog, so leaving it always goes through OK, which
		// restores the registration panel or opens the dashboard.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.layout_userregistrationdialogbox);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		lblRegistrationText=(TextView)findViewById(R.id.registerdialogtitle);
		btnOk=(Button)findViewById(R.id.btnregisteruser);
		
		responseHandler=this;
		touchbasePrefrence=getSharedPreferences("touchbasePreference",MODE_PRIVATE);
		
		Intent intent=getIntent();
		strUrl=intent.getStringExtra("url");
		strRequestPage=intent.getStringExtra("requestPage");
		
		strUsername=intent.getStringExtra("username");
		strPassword=intent.getStringExtra("password");
		strEmailid=intent.getStringExtra("emailid");
		strOldDeviceId=intent.getStringExtra("olddeviceid");
		strNewDeviceId=intent.getStringExtra("newdeviceid");
		strDevicename=intent.getStringExtra("devicename");
		strOrganization=intent.getStringExtra("org");
		strMode=intent.getStringExtra("mode");
		strVersionNo=intent.getStringExtra("versionno");
		
		btnOk.setOnClickListener(this);
		
		
		// Hidden while the dialog is up. Only the not-registered path in onClick makes it visible
		// again.
		RegisterUserFragmentActivity.registrationPanelContainer.setVisibility(View.GONE);
		
		
		// The request starts as soon as the dialog is created, with no user action.
		new sendRegirationRequest().execute();
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.user_registration_dialog_box, menu);
		return true;
	}

	
	
	/**
	 * Builds the request parameters on the AsyncTask thread, then starts one more thread for the
	 * network send itself.
	 */
	class sendRegirationRequest extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params) {
			try
			{
			
				Map<String, Object> parameters = new HashMap<String, Object>();
				
				parameters.put("username", strUsername);
				parameters.put("emailid", strEmailid );
				parameters.put("password", strPassword);
				parameters.put("org", strOrganization);
				parameters.put("mode", strMode);
				parameters.put("olddeviceid", strOldDeviceId);
				parameters.put("newdeviceid", strNewDeviceId);
				parameters.put("devicename", strDevicename );
				parameters.put("versionno",strVersionNo);
				parameters.put("url",strUrl);
				parameters.put("requestPage",strRequestPage);
				final TouchbaseRequestHandler requestHandler=new TouchbaseRequestHandler();
				// Hands the parameters and callback target to the handler first.
				// SendReqisterRequest2 takes no arguments, so it depends on this call having run
				// before it.
				requestHandler.secondTrialRequest(parameters, getApplicationContext(), responseHandler);
				
				
				// Because the send runs on its own plain thread, doInBackground returns at once. A
				// ConnectException is turned into a message through runOnUiThread, since views may
				// only be touched on the main thread.
				Thread updateThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// A failed request arrives through onErrorReceived, a reply through
							// onResponseReceived.
							requestHandler.SendReqisterRequest2();

						} catch (ConnectException e) {
							
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									lblRegistrationText.setText("Problem with Internet Connection. Cannot register now.");
									btnOk.setVisibility(View.VISIBLE);
								}
							});
							
							e.printStackTrace();
						}
						
					}
				});
				updateThread.start();
			}catch(Exception e )
			{
				
			}
			return null;
		}

		
	}



	
	@Override
	public void onResponseReceived(String response) {
		Log.d("Testing","Register Response Received : "+response);
		// The folder that holds both the bundled templates and the copy of the reply written
		// below.
		File filePath=new File(GetTouchbaseFolderPath.getFolderPath(UserRegistrationDialogBox.this));
		
		// Tested before "Error", so a reply containing both texts shows the email message.
		if(response.contains("email id already exists") ==true)
		{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() 
				{
					lblRegistrationText.setText("Email already registered. Try another email id");
					btnOk.setVisibility(View.VISIBLE);
					isRegistered=false;
					
				}
			});
			
		}
		else if (response.contains("Error") == true){

			// The raw reply is passed on, but onErrorReceived ignores it and shows fixed text.
			onErrorReceived(response);
		}
		else
		{
			
			final String fullPath = filePath.getAbsolutePath();
			
			try
			{
				File file=new File(filePath,"/assets.txt");
				try {
					// PrintWriter(File) writes with the default charset, the same one the decode
					// below uses, so the round trip keeps the text intact. If the write fails,
					// only a stack trace is printed, and opening the stream then fails into the
					// outer catch.
					PrintWriter pWriter=new PrintWriter(file);
					pWriter.write(response);
					pWriter.close();
				} catch (Exception e) {
			
					e.printStackTrace();
				}
				
				FileInputStream stream = new FileInputStream(file);
				String jsonString=null;
				
			    try {
			        FileChannel fc = stream.getChannel();
			        // Maps the whole file, from offset 0 to its current size, read-only.
			        MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
			        jsonString = Charset.defaultCharset().decode(bb).toString();
			    }
			    finally {
			        // Closing in finally releases the stream even when mapping or decoding throws.
			        stream.close();
			    }
				
				
				JSONArray jsonArray=new JSONArray(jsonString);
				
				// Rename the bundled template folders and files to the ids and names sent by the server
				for(int i=0;i<jsonArray.length();i++)
				{
					
					String deviceFId;
					// A missing key makes getString throw. The outer catch then skips every
					// remaining rename and the preference write, and reports the failure.
					deviceFId = jsonArray.getJSONObject(i).getString("FeatureID");
					String deviceFType = jsonArray.getJSONObject(i).getString("FeatureType");
					
					// FeatureType picks which template folder is renamed. A type matching none of
					// these branches is skipped with no rename.
					if(deviceFType.equals("Images"))
					{
						// Unlike the other branches, Images renames its template folder first, so
						// the album paths below are built under deviceFId.
						TouchbaseConstants.renameFolder(fullPath+"/1249", childPath(fullPath, deviceFId));
						
						String strFeatureDetails = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%","\n");
						// NEW_DEVICE_ID is set only in this branch and is what the preferences
						// store as deviceId.
						TouchbaseConstants.NEW_DEVICE_ID=jsonArray.getJSONObject(i).getString("deviceid");
						
						if(strFeatureDetails.equals("") == false && jsonArray.getJSONObject(i).has("feature_details"))
						{
							JSONArray fArray = jsonArray.getJSONObject(i).getJSONArray("feature_details");
							for(int j=0;j<fArray.length();j++)
							{
								String strAlbumDetails = fArray.getJSONObject(j).getString("album_details").replace("!@#$%","\n");
								if(strAlbumDetails.equals("") == false && fArray.getJSONObject(j).has("album_details"))
								{
									JSONArray aArray = fArray.getJSONObject(j).getJSONArray("album_details");
									
									for(int k=0;k<aArray.length();k++)
									{
										// The album id comes from feature_details entry j, not
										// from element k, so every pass of k names the same source
										// and target.
										String albumFolderId = fArray.getJSONObject(j).getString("album_id");
										
										TouchbaseConstants.renameFolder(fullPath+"/"+deviceFId+"/233", childPath(childPath(fullPath, deviceFId), albumFolderId));
									}
								}
							}
						}
					}
					else if(deviceFType.equals("PDF"))
					{
						// Album folders are renamed inside the template folder before the template
						// folder itself is moved. For example, with album id 7 and feature id 90,
						// fullPath/1252/4 becomes fullPath/1252/7, then fullPath/1252 becomes
						// fullPath/90, ending at fullPath/90/7. Reversing the two steps would
						// leave the album paths pointing at a folder that has already moved.
						String strFeatureDetails = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%","\n");
						
						if(strFeatureDetails.equals("") == false && jsonArray.getJSONObject(i).has("feature_details"))
						{
							JSONArray fArray = jsonArray.getJSONObject(i).getJSONArray("feature_details");
							
							for(int j=0;j<fArray.length();j++)
							{
								String strAlbumDetails = fArray.getJSONObject(j).getString("album_details").replace("!@#$%","\n");
								if(strAlbumDetails.equals("") == false && fArray.getJSONObject(j).has("album_details"))
								{
									JSONArray aArray = fArray.getJSONObject(j).getJSONArray("album_details");
									
									for(int k=0;k<aArray.length();k++)
									{
										String albumFolderId = fArray.getJSONObject(j).getString("album_id");
										
										TouchbaseConstants.renameFolder(fullPath+"/1252/4", childPath(fullPath+"/1252", albumFolderId));
									}
								}
							}
						}
						TouchbaseConstants.renameFolder(fullPath+"/1252", childPath(fullPath, deviceFId));
					}
					else if(deviceFType.equals("Video"))
					{
						String strFeatureDetails = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%","\n");
						
						if(strFeatureDetails.equals("") == false && jsonArray.getJSONObject(i).has("feature_details"))
						{
							JSONArray fArray = jsonArray.getJSONObject(i).getJSONArray("feature_details");
							
							for(int j=0;j<fArray.length();j++)
							{
								String strAlbumDetails = fArray.getJSONObject(j).getString("album_details").replace("!@#$%","\n");
								if(strAlbumDetails.equals("") == false && fArray.getJSONObject(j).has("album_details"))
								{
									JSONArray aArray = fArray.getJSONObject(j).getJSONArray("album_details");
									
									for(int k=0;k<aArray.length();k++)
									{
										String albumFolderId = fArray.getJSONObject(j).getString("album_id");
										
										// Computed once, because the Videos and VideoThumbs paths
										// below must point inside the album folder after its
										// rename.
										String albumDir = childPath(fullPath+"/1253", albumFolderId);
										TouchbaseConstants.renameFolder(fullPath+"/1253/2", albumDir);
										
										JSONArray albumDetailsArray = fArray.getJSONObject(j).getJSONArray("album_details");
										// Each album_details entry supplies a video file name and
										// a thumbnail file name for the fixed template files in
										// that album.
										for(int l=0;l<albumDetailsArray.length();l++)
										{
											String strThumbName= albumDetailsArray.getJSONObject(l).getString("thumb_name");
											String strVideoName= albumDetailsArray.getJSONObject(l).getString("name");
											
											String oldVideoFile = albumDir+"/Videos/243.mp4";
											String newVideoFile = childPath(albumDir+"/Videos", strVideoName);
											
											TouchbaseConstants.renameFolder(oldVideoFile, newVideoFile);
											
											String oldVideoThumbFile = albumDir+"/VideoThumbs/243.jpg";
											String newVideoThumbFile = childPath(albumDir+"/VideoThumbs", strThumbName);
											
											TouchbaseConstants.renameFolder(oldVideoThumbFile, newVideoThumbFile);
										}
									}
								}
							}
						}
						// Same order as PDF: albums inside the template folder first, then the
						// folder itself.
						TouchbaseConstants.renameFolder(fullPath+"/1253", childPath(fullPath, deviceFId));
					}
					else if(deviceFType.equals("Single website"))
					{
						String strFeatureDetails = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%","\n");
						
						if(strFeatureDetails.equals("") == false && jsonArray.getJSONObject(i).has("feature_details"))
						{
							JSONArray fArray = jsonArray.getJSONObject(i).getJSONArray("feature_details");
							
							for(int j=0;j<fArray.length();j++)
							{
								String strAlbumDetails = fArray.getJSONObject(j).getString("album_details").replace("!@#$%","\n");
								if(strAlbumDetails.equals("") == false && fArray.getJSONObject(j).has("album_details"))
								{
									JSONArray aArray = fArray.getJSONObject(j).getJSONArray("album_details");
									
									for(int k=0;k<aArray.length();k++)
									{
										String albumFolderId = fArray.getJSONObject(j).getString("album_id");
										
										TouchbaseConstants.renameFolder(fullPath+"/1250/3", childPath(fullPath+"/1250", albumFolderId));
									}
								}
							}
						}
						// The template folder moves only after its album folders have been renamed
						// inside it.
						TouchbaseConstants.renameFolder(fullPath+"/1250", childPath(fullPath, deviceFId));
					}
					else if(deviceFType.equals("Background"))
					{
						String strFeatureDetails = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%","\n");
						
						if(strFeatureDetails.equals("") == false && jsonArray.getJSONObject(i).has("feature_details"))
						{
							JSONArray fArray = jsonArray.getJSONObject(i).getJSONArray("feature_details");
							
							for(int j=0;j<fArray.length();j++)
							{
								String strAlbumDetails = fArray.getJSONObject(j).getString("album_details").replace("!@#$%","\n");
								if(strAlbumDetails.equals("") == false && fArray.getJSONObject(j).has("album_details"))
								{
									JSONArray aArray = fArray.getJSONObject(j).getJSONArray("album_details");
									
									for(int k=0;k<aArray.length();k++)
									{
										String albumFolderId = fArray.getJSONObject(j).getString("album_id");
										
										TouchbaseConstants.renameFolder(fullPath+"/1254/1", childPath(fullPath+"/1254", albumFolderId));
									}
								}
							}
						}
						// The template folder moves only after its album folders have been renamed
						// inside it.
						TouchbaseConstants.renameFolder(fullPath+"/1254", childPath(fullPath, deviceFId));
					}
					else if(deviceFType.equals("Email setting"))
					{
						// This type has no albums, so only its folder is renamed.
						TouchbaseConstants.renameFolder(fullPath+"/1251", childPath(fullPath, deviceFId));
					}
				}
				
				// These flags are written only after every rename has succeeded. An exception
				// anywhere above leaves them untouched and shows the failure.
				SharedPreferences.Editor spe=touchbasePrefrence.edit();
				spe.putString("isuserregistered", "true");
				spe.putString("isProvisioned", "true");
				spe.putString("isError", "false");
				spe.putString("isTrial", "true");
				spe.putString("isFirstTime", "true");
				// With no Images entry in the reply, this stores whatever NEW_DEVICE_ID held
				// before.
				spe.putString("deviceId", TouchbaseConstants.NEW_DEVICE_ID);
				// commit writes synchronously, so the flags are stored before the success message
				// appears.
				spe.commit();
				
				// Set before the success message is posted, so a press on OK after that message
				// sees true.
				isRegistered=true;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
				
						lblRegistrationText.setText("Registration Completed.");
						btnOk.setVisibility(View.VISIBLE);
					}
				});
				
				
			}catch(Exception e)
			{
				Log.d("Testing","Error In Register Fragment : "+e.toString());
				// The request hands on the raw reply after its array, which does not parse; a
				// registration already completed stays shown.
				if(!isRegistered)
				{
					onErrorReceived(e.toString());
				}
			}
			
		
		}
		
		
	}


	/**
	 * Resolves both paths canonically and rejects any name that lands outside baseDir. For
	 * example, base /x/1253 with name ../y resolves to /x/y, which lacks the prefix /x/1253/ and
	 * throws IOException. A name that passes is joined to the unresolved baseDir. The throw
	 * reaches the catch in onResponseReceived, which stops the remaining renames.
	 */
	private static String childPath(String baseDir, String name) throws IOException {
		String basePath = new File(baseDir).getCanonicalPath();
		String targetPath = new File(baseDir, name).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.startsWith(prefix)) {
			throw new IOException("Invalid name: " + name);
		}
		return baseDir + "/" + name;
	}


	/**
	 * Required by TouchbaseResponseHandler; headers are not used here.
	 */
	@Override
	public void onHeaderReceived(Map<String, Object> headerValues) 
	{
		
		
	}


	@Override
	public void onClick(View v) 
	{
		if(v.getId()==R.id.btnregisteruser)
		{
		   // True only after a reply has been fully applied and stored.
		   if(isRegistered)
		   {
			   Intent i=new Intent(this,EnterDashboardActivity.class);
			   startActivity(i);
			   finish();
		   }
		   else
		   {
			   // Brings the registration form back so the user can try again after any failure.
			   RegisterUserFragmentActivity.registrationPanelContainer.setVisibility(View.VISIBLE);
			   finish();
		   }

		}
		
		
	}
	
	

	@Override
	public void onErrorReceived(String errorMessage) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{
				lblRegistrationText.setText("Problem occured while registering. Try again later.");
				btnOk.setVisibility(View.VISIBLE);
				isRegistered=false;
			}
		});
	}
}
