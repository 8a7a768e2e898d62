/*
 * Acts as the entry screen that decides where the app goes next, using flags kept in the
 * "touchbasePreference" shared preferences. On a first run it copies bundled trial assets from the
 * APK into the storage folder and opens the dashboard. On later runs a background task asks the
 * server about updates and checks for a local assets.txt. It then chooses between provisioning,
 * resuming a download, a quick-start image viewer, an update dialog or the dashboard. Fields
 * filled in onCreate are read by that task, and onHeaderReceived writes the preferences and the
 * isHeaderReceived flag that the task checks.
 */
package com.ixbedor.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.featurehandlers.AnalyticsHandler;
import com.ixbedor.http.TouchbaseRequestHandler;
import com.ixbedor.http.TouchbaseResponseHandler;
import com.ixbedor.network.Connectivity;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.ixbedor.widgets.TouchbaseShowAlertDialog;
import com.brivavan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlankBackgroundActivity extends Activity implements TouchbaseResponseHandler
{
	/**
	 * Holds "true" when an update was reported. After the update check it is read from
	 * preferences, and it is set to "false" when offline. Being static, the value outlives this
	 * activity instance.
	 */
	public static String isUpdateAvailable;
	String isnewversionAvailable; 
	String isProvisioned;
	String folderPath;
	String isDownloadError;
	SharedPreferences touchbasePreference;
	String provisionStatus;
	/**
	 * Passed to the request handler so that header, response and error callbacks arrive at this
	 * activity.
	 */
	TouchbaseResponseHandler touchResponseHandler=this;
	String[] files;
	Context context;
	TextView txtCheckUpdates;
	ProgressBar checkingUpdateProgressbar;
	Handler mHanlder=new Handler();
	Handler updateHandler=new Handler();
	/**
	 * Set by doInBackground from whether assets.txt exists in the storage folder; checkForUpdates
	 * uses its own local of the same name.
	 */
	boolean isAssetsAvailable =false;
	/**
	 * Set to true by onHeaderReceived and tested by the wait loop in doInBackground.
	 */
	boolean isHeaderReceived=false;
	File analyticsFile=null;
	/**
	 * Absolute local paths of quick-start images, filled by checkForQuickStart and passed to
	 * FullScreenImageView. Entries are appended, never cleared.
	 */
	ArrayList<String> quickStartImages = new ArrayList<String>();
	/**
	 * Returned by checkForUpdates: "" unless a ConnectException set it to "exception". It is not
	 * reset afterwards.
	 */
	String retVal="";
	/**
	 * Reads the stored flags, makes sure analytics.txt exists, then either installs trial content
	 * and opens the dashboard, or starts bgCheckForUpdates. The flags must be read before the task
	 * runs, because the task only reads the fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_blackbackground);
		context=getApplicationContext();
		
		txtCheckUpdates=(TextView)findViewById(R.id.txtCheckForUpdate);
		checkingUpdateProgressbar=(ProgressBar)findViewById(R.id.progressbarCheckForUpdate);
		folderPath=GetTouchbaseFolderPath.getFolderPath(BlankBackgroundActivity.this);
		
		touchbasePreference=getSharedPreferences("touchbasePreference", Context.MODE_PRIVATE);
		// Missing keys read as "". The later branches treat "" as not provisioned, and as a
		// download error.
		provisionStatus=touchbasePreference.getString("isProvisioned", "");
		isDownloadError=touchbasePreference.getString("isError", "");
		
		//To initialize analytics handler.
		AnalyticsHandler.initAnalyticsHandler(BlankBackgroundActivity.this);
		TouchbaseConstants.initializeTouchbaseSharedPrefernce(this);
		try
		{
			// An empty analytics file is created if absent. Failures are only printed and startup
			// continues.
			analyticsFile=new File(folderPath+"/analytics.txt");
			if(!analyticsFile.exists())
			{
				analyticsFile.createNewFile();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
		}
		String isFirstTime=touchbasePreference.getString("isFirstTime", "");
		// A missing isFirstTime key counts as a first run, just like "yes".
		if(isFirstTime.equals("")||isFirstTime.equals("yes"))
		{
			String isTrial=touchbasePreference.getString("isTrial", "");
			// isTrial is written as "true" after the copy, so the trial assets are copied once and
			// later first runs go straight to the dashboard.
			if(!isTrial.equals("true"))
			{
				// The nested folders are copied first so that their directories exist before the
				// top-level pass. copyFolder("TrialAssets") then finds 1249, 1253, FeatureIcons
				// and the rest already present, and skips them instead of trying to open them as
				// files.
				copyFolder("TrialAssets/1249/233");
				copyFolder("TrialAssets/1250/1");
				copyFolder("TrialAssets/1251/1");
				copyFolder("TrialAssets/1252/4");
				copyFolder("TrialAssets/1254/1");
				copyFolder("TrialAssets/1253/2/Videos");
				copyFolder("TrialAssets/1253/2/VideoThumbs");
				copyFolder("TrialAssets/FeatureIcons");
				
				copyFolder("TrialAssets");
				// The argument is only used for an asset listing; what gets copied is assets.txt
				// from the asset root, into the storage folder.
				copyFile("TrialAssets");
				
				Intent intent=new Intent(BlankBackgroundActivity.this,EnterDashboardActivity.class);
				startActivity(intent);
				
				// commit writes synchronously, so the flag is stored before finish.
				SharedPreferences.Editor editor=touchbasePreference.edit();
				editor.putString("isTrial", "true");
				editor.commit();
				finish();
				
			}
			else
			{
				Intent intent=new Intent(BlankBackgroundActivity.this,EnterDashboardActivity.class);
				startActivity(intent);
				finish();
			}
		}
		else
		{
			new bgCheckForUpdates().execute();
		}
	}
	

	/**
	 * Does the routing off the main thread. Visible changes go through runOnUiThread, and the
	 * navigation branches end with startActivity and, in most cases, finish.
	 */
	class bgCheckForUpdates extends AsyncTask<Void, Void, Void>
	{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// The update check runs only when provisioning succeeded and the stored download error
			// is exactly "false".
			if(provisionStatus.equals("true") && isDownloadError.equals("false"))
			{
				if(Connectivity.isConnected(BlankBackgroundActivity.this ))
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run() 
						{
							txtCheckUpdates.setVisibility(View.VISIBLE);
							checkingUpdateProgressbar.setVisibility(View.VISIBLE);
						}
					});
					// Sends the update request synchronously on this worker thread and marks
					// isUpdating in preferences.
					String updateStatusValue=checkForUpdates(true);
					
					// checkForUpdates returns only "" or "exception", so this loop exits on its
					// first pass unless the header has already arrived. Either way
					// isUpdateAvailable is then read from preferences.
					while(isHeaderReceived==false)
					{
						if(isHeaderReceived==true)
						{
							break;
						}
						else if(updateStatusValue.equals("exception"))
						{
							isUpdateAvailable="false";
							break;
						}
						else if(updateStatusValue.equals(""))
						{
							isUpdateAvailable="false";
							break;
						}
					}
					// These keys are written by onHeaderReceived. They read back as "" if no
					// header stored them.
					isUpdateAvailable=touchbasePreference.getString("isUpdateAvailable", "");
					isnewversionAvailable=touchbasePreference.getString("isnewversionAvailable", "");
				}
				else
				{
					isUpdateAvailable="false";
				}
			}
			File f=new File(folderPath+"/assets.txt");
			if(f.exists())
				isAssetsAvailable=true;
			else
				isAssetsAvailable=false;
			
			// Three routes. Provisioned without assets.txt fetches the feature list. Not
			// provisioned, or unknown, goes to provisioning. Provisioned with assets.txt resumes a
			// download or starts the app.
			if(provisionStatus.equals("true") && (!isAssetsAvailable))
			{
				getFeatureList();
			}
			else if(provisionStatus.equals("false") || provisionStatus.equals(""))
			{
				// Provisioning needs the network; offline, an alert is shown in "exit" mode
				// instead.
				if(Connectivity.isConnected(BlankBackgroundActivity.this))
				{
					Intent intent=new Intent(BlankBackgroundActivity.this, LandingPageActivity.class);
					intent.putExtra("status", "provision");
					startActivity(intent);
					finish();
				}
				else
				{
			         
					runOnUiThread(new Runnable() {
						@Override
						public void run() 
						{
                                TouchbaseShowAlertDialog alertDialog=new TouchbaseShowAlertDialog(BlankBackgroundActivity.this,"Touchbase",getResources().getString(R.string.alert_no_internet),"exit");
                                alertDialog.showDialog();
							
						}
					});
				}
			}
			else if(provisionStatus.equals("true") && isAssetsAvailable)
			{
				// A download error of "true", or no recorded result, sends the user to resume the
				// download.
				if(isDownloadError.equals("true") || isDownloadError.equals(""))
				{
					if(Connectivity.isConnected(BlankBackgroundActivity.this))
					{
						Intent intent=new Intent(BlankBackgroundActivity.this, LandingPageActivity.class);
						intent.putExtra("status", "downloadresume");
						startActivity(intent);
						finish();
					}
					else
					{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								 TouchbaseShowAlertDialog alertDialog=new TouchbaseShowAlertDialog(BlankBackgroundActivity.this,"Touchbase",getResources().getString(R.string.alert_no_internet),"exit");
	                             alertDialog.showDialog();
								
							}
						});
                        
					}
				}
				else
				{
					// Evaluated before the update test so that both branches can open the
					// quick-start viewer with the same list.
					boolean b=checkForQuickStart();
					if(isUpdateAvailable.equals("true"))
					{
						// With an update pending, the quick-start viewer (if any) and the update
						// dialog are both shown, and this activity is not finished.
						if(b)
						{
							
							Intent intent=new Intent(BlankBackgroundActivity.this, FullScreenImageView.class);
							intent.putStringArrayListExtra("imageurls", quickStartImages);
							intent.putStringArrayListExtra("titles", null);
							// The start position is passed as the string "0", not as an int.
							intent.putExtra("imgPos", "0");
							intent.putExtra("isQuickstart", "true");
							startActivity(intent);
							
						}
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() 
							{
                                TouchbaseShowAlertDialog alertDialog=new TouchbaseShowAlertDialog(BlankBackgroundActivity.this,"Touchbase",getResources().getString(R.string.text_update_available),"update");
                                alertDialog.showDialog();  
							}
						});
						
					}
					else
					{
					
					   // Without an update, only the dashboard path finishes this activity. The
					   // quick-start path leaves it running behind the viewer.
					   if(b)
						{
							
							Intent intent=new Intent(BlankBackgroundActivity.this, FullScreenImageView.class);
							intent.putStringArrayListExtra("imageurls", quickStartImages);
							intent.putStringArrayListExtra("titles", null);
							intent.putExtra("imgPos", "0");
							intent.putExtra("isQuickstart", "true");
							startActivity(intent);
							
						}
					   else
					   {
							Intent intent=new Intent(BlankBackgroundActivity.this,EnterDashboardActivity.class);
							intent.putExtra("status", "startapplication");
							startActivity(intent);
							finish();
					   }
					}
					
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
		}
		
	}

	/**
	 * Builds the device parameters with flag "provisioning", registers this activity as the
	 * callback target, then runs RequestForFeatureList on a new thread.
	 */
	void getFeatureList()
	{
		
		Map<String, Object> parameters = new HashMap<String, Object>();
		String url = getResources().getString(R.string.live_server_url);
		String requestPage="getfeaturelist.aspx";
		String flag="provisioning";
		
		parameters.put("deviceId",TouchbaseConstants.getDeviceId());
		parameters.put("deviceName",TouchbaseConstants.getDeviceName());
		parameters.put("androidId",TouchbaseConstants.getAndroidId());
		parameters.put("emailId",TouchbaseConstants.getEmailId());
		parameters.put("code",TouchbaseConstants.getDeviceCode());
		parameters.put("url", url);
		parameters.put("requestPage", requestPage);
		parameters.put("flag", flag);
		
		final TouchbaseRequestHandler requestHandler = new TouchbaseRequestHandler();
		// Must be called before the thread starts, because it hands the parameters and the
		// callbacks to the handler that the request uses.
		requestHandler.TouchbaseProvision(parameters,BlankBackgroundActivity.this,BlankBackgroundActivity.this);
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					requestHandler.RequestForFeatureList();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		thread.start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blank_background, menu);
		return true;
	}


	/**
	 * Response bodies are ignored; this screen reacts only to headers.
	 */
	@Override
	public void onResponseReceived(String response) {
		
	}


	@Override
	public void onErrorReceived(String error) {
		
	}


	/**
	 * Expects "status" and "statusType" in the map, and "appStatus" when the first test fails.
	 * isHeaderReceived is set on every call, which ends the wait in doInBackground.
	 */
	@Override
	public void onHeaderReceived(Map<String, Object> headerValues) {
		
		// Only "true" is ever written to these keys. The appStatus test runs only when the first
		// test fails.
		if(headerValues.get("status").equals("1") && headerValues.get("statusType").equals("updateavailable"))
		{
			Log.d("Testing", headerValues.toString());
			SharedPreferences.Editor editor=touchbasePreference.edit();
			editor.putString("isUpdateAvailable", "true");
			editor.commit();
			
		}
		else
		{
			if(headerValues.get("appStatus").equals("1"))
			{
				System.out.println("isavailable");
				SharedPreferences.Editor editor=touchbasePreference.edit();
				editor.putString("isnewversionAvailable","true");
				editor.commit();
				
			}
		}
		isHeaderReceived=true;
		
	}
	/**
	 * With sendFor true, checks for an update on the calling thread with flag "updateavailable"
	 * and sets isUpdating. With false, sends flag "successfull" on a new thread. Nothing is sent
	 * unless provisioned and the storage folder exists. Other exceptions are swallowed, returning
	 * retVal unchanged.
	 */
	String checkForUpdates(boolean sendFor)
	{
		isProvisioned=touchbasePreference.getString("isProvisioned", "");
		String folderPath=GetTouchbaseFolderPath.getFolderPath(BlankBackgroundActivity.this);
		File f=new File(folderPath);
		// Shadows the field and tests only that the folder exists, not assets.txt.
		boolean isAssetsAvailable=false;
		if(f.exists())
			isAssetsAvailable=true;
		
		if(isProvisioned.equals("true") && isAssetsAvailable)
		{
			try
			{
				Map<String, Object> parameters = new HashMap<String, Object>();
				String url = getResources().getString(R.string.live_server_url);
				
				
				final String requestPage="updateavailable.aspx";
				String flag =null;
				if(sendFor)
				{
					flag="updateavailable";
					SharedPreferences.Editor editor=touchbasePreference.edit();
					editor.putString("isUpdating","true");
					editor.commit();
				}
				else if(sendFor==false)
				{
					flag="successfull";
				}
				
				parameters.put("deviceId",TouchbaseConstants.getDeviceId());
				parameters.put("deviceName",TouchbaseConstants.getDeviceName());
				parameters.put("androidId",TouchbaseConstants.getAndroidId());
				parameters.put("emailId",TouchbaseConstants.getEmailId());
				parameters.put("code",TouchbaseConstants.getDeviceCode());
				parameters.put("url", url);
				parameters.put("requestPage", requestPage);
				parameters.put("flag", flag);
				final TouchbaseRequestHandler requestHandler = new TouchbaseRequestHandler();
				requestHandler.TouchbaseProvision(parameters,BlankBackgroundActivity.this,touchResponseHandler);
				
				//This flag decides whether to check for an update or to send the successful status.
				if(sendFor==false)
				{
					Thread updateThread=new Thread(new Runnable() {
						
						@Override
						public void run() 
						{
							requestHandler.sendSuccessfulRequest();
						}
					});
					updateThread.start();
				}
				else if(sendFor==true)
				{
					try {
						// A ConnectException here is what makes the method return "exception".
						requestHandler.TouchbaseCheckUpdateAvailable(BlankBackgroundActivity.this);
				    } catch (ConnectException e) {
						retVal="exception";
						e.printStackTrace();
					}
				}
				
			}
			catch(Exception ex)
			{
				
			}
		
		
		   }
		
	return retVal;
	}
	
/**
 * Parses assets.txt, read as a memory-mapped buffer in the default charset, and collects the
 * images of quick-start albums. Each "Images" feature contributes at most its first album with
 * quickstart "YES". The method returns true once any album was added. A parse error returns the
 * value reached so far, possibly with a partial list.
 */
boolean checkForQuickStart()
{
	boolean retVal=false;
 
  File assetsUrl= new File(GetTouchbaseFolderPath.getFolderPath(BlankBackgroundActivity.this));
	try
	{
		File yourFile = new File(assetsUrl,"/assets.txt");
		FileInputStream stream = new FileInputStream(yourFile);
		String jsonText="";
		try {
			FileChannel fc = stream.getChannel();
			MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
			jsonText = Charset.defaultCharset().decode(bb).toString();
		}
		finally {
			stream.close();
		}
		
		JSONObject json = new JSONObject(jsonText);
		JSONArray jsonArray =json.getJSONArray("response");
		
		for (int i = 0; i <jsonArray.length(); i++) 
		{
			
		String featureId=jsonArray.getJSONObject(i).getString("FeatureID");
		String featureType=jsonArray.getJSONObject(i).getString("FeatureType");
		// The details array is read as text and a marker sequence replaced by newlines. The result
		// is only tested for emptiness.
		String strFeatureDetails=jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
		if(!strFeatureDetails.equals(""))
			{
				if(featureType.equals("Images"))
				{
					JSONArray featuredetails=jsonArray.getJSONObject(i).getJSONArray("feature_details");
					// The label is on the album loop, so the break leaves only that loop; the
					// feature loop goes on to later Images features.
					Outerloop:
					for(int k=0;k<featuredetails.length();k++)
					{
						String isQuickStart=featuredetails.getJSONObject(k).getString("quickstart");
						String albumId=featuredetails.getJSONObject(k).getString("album_id");
						if(isQuickStart.equals("YES"))
						{
							JSONArray albumDetails=featuredetails.getJSONObject(k).getJSONArray("album_details");
							for(int j=0;j<albumDetails.length();j++)
							{
							   String albumImageName=albumDetails.getJSONObject(j).getString("name");
							   // The last test has no dot, so any name ending in "mov" takes the
							   // video branch.
							   if(albumImageName.endsWith(".mp4")||albumImageName.endsWith(".m4v")||albumImageName.endsWith("mov"))
							      {
								    // Videos are shown by their thumbnail of the same name. For
								    // example, feature 1253, album 2 and clip.mp4 give
								    // <folder>/1253/2/VideoThumbs/clip.mp4, which matches the
								    // copied TrialAssets/1253/2/VideoThumbs.
								    String localFileUrl=assetsUrl+"/"+featureId+"/"+albumId+"/"+"VideoThumbs"+"/"+albumImageName;
								    quickStartImages.add(localFileUrl);
						    	    }		
							      else
							      {
								    String localFileUrl=assetsUrl+"/"+featureId+"/"+albumId+"/"+albumImageName;
								    quickStartImages.add(localFileUrl);
							      }
							}
							retVal=true;
							break Outerloop;
						}
						
					}
				}
				
			}
		}
	}
	catch(Exception ex)
	{
	}
	
	return retVal;
}
	
/**
 * Copies a assets file
 * @param assetFilePath path to file EG: path/to/file.ext
 * @param destinationFilePath full path to output EG: /data/data/packagename/files/path/to/file.ext
 * @throws IOException for errors
 */
public void copyAssetFile(String assetFilePath, String destinationFilePath) throws IOException
{
	InputStream in = getApplicationContext().getAssets().open(assetFilePath);
	OutputStream out = new FileOutputStream(destinationFilePath);

	byte[] buf = new byte[1024];
	int len;
	while ((len = in.read(buf)) > 0)
	{
		out.write(buf, 0, len);
	}
	in.close();
	out.close();
}
/**
 * For example, "a/b" becomes "a/b/". An empty string throws StringIndexOutOfBoundsException on
 * charAt.
 */
public String addTrailingSlash(String path)
{
	if (path.charAt(path.length() - 1) != '/')
	{
		path += "/";
	}
	return path;
}

/**
 * Adds the leading slash if necessary
 */
public String addLeadingSlash(String path)
{
	// An empty string throws on charAt(0); "x" becomes "/x".
	if (path.charAt(0) != '/')
	{
		path = "/" + path;
	}
	return path;
}

/**
 * Make directory (or directory tree) if needed
 */

public void createDir(File dir) throws IOException
{
	  // Succeeds when the directory exists afterwards, even if mkdirs returned false because
	  // another caller made it first.
	  if (dir.exists())
	  {
	      if (!dir.isDirectory())
	      {
	          throw new IOException("Can't create directory, a file is in the way");
	      }
	  }
	  else
	  {
	      dir.mkdirs();
	      if (!dir.isDirectory())
	      {
	          throw new IOException("Unable to create directory");
	      }
	  }
}

//Copies the files of an asset folder into the Touchbase folder
private void copyFolder(String name) 
{
	
    // If listing fails, files stays null.
    AssetManager assetManager = getAssets();
    String[] files = null;
    try 
    {
        files = assetManager.list(name);
    } 
    catch (IOException e) 
    {
        Log.e("ERROR", "Failed to get asset file list.", e);
    }
    
    for(String filename : files)
    {
		
		
		String TouchbaseFolderpath=GetTouchbaseFolderPath.getFolderPath(this.getApplicationContext());
		// Maps the asset path onto the Touchbase folder, e.g. "TrialAssets/1249/233" becomes
		// "/1249/233" and "TrialAssets" the folder itself.
		String subDirectoryName=name.replaceFirst("^TrialAssets","");
			try
			{
				File destinationFolder=new File(TouchbaseFolderpath+subDirectoryName);
				File destinationFile=new File(destinationFolder.getPath()+"/"+filename);
				// Existing files are never overwritten, so repeated runs keep the local copies.
				// Entries whose directory already exists are also skipped here.
				if(!destinationFile.exists())
				{
					InputStream in =null;
					in =assetManager.open(name+"/"+filename);
					if(!destinationFolder.isDirectory())
						destinationFolder.mkdirs();
					OutputStream out = new FileOutputStream(destinationFile);
					copyFile(in, out);
					in.close();
					in = null;
					out.flush();
					out.close();
					out = null;
				}
			}
		catch(IOException e)
		{
			Log.e("ERROR", "Failed to copy asset file: " + filename, e);
		}
      
      
    }     
}

/**
 * Overwrites <folder>/assets.txt with the bundled copy from the asset root. The listing only fills
 * the files field. Any error is logged and swallowed.
 */
private void copyFile(String fileName)
{
	
	
	
    AssetManager assetManager = getAssets();
    files = null;
    try {
        files = assetManager.list(fileName);
    } catch (IOException e) {
        Log.e("ERROR", "Failed to get asset file list.", e);
    }
    
    String TouchbaseFolderpath=GetTouchbaseFolderPath.getFolderPath(this.getApplicationContext());
	
try{	
		InputStream in = assetManager.open("assets.txt");
		OutputStream out = new FileOutputStream(TouchbaseFolderpath+"/assets.txt");
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) 
        {
            out.write(buffer, 0, read);
        }
        out.flush();
        out.close();
        in.close();
}
catch (Exception e) {
    Log.d("Testing", "Error Copying File :" + e.toString());
}

	 
}

/**
 * Copies until end of stream in 1 KB chunks. The caller owns both streams and closes them.
 */
private void copyFile(InputStream in, OutputStream out) throws IOException 
{
    byte[] buffer = new byte[1024];
    int read;
    while ((read = in.read(buffer)) != -1) 
    {
        out.write(buffer, 0, read);
    }
  }


}
