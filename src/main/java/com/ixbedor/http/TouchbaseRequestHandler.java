/*
 * Sends the app's requests to a remote server over HTTP POST and reports the results to a
 * TouchbaseResponseHandler. A loader method (TouchbaseUserRequest, TouchbaseTrialUserRequest,
 * TouchbaseProvision, firstTrialRequest or secondTrialRequest) must run first: it copies values
 * out of a map into fields and stores the context and listener. A send method then builds the
 * address from url plus requestPage, adds a query string or a multipart body, and copies status
 * headers into the shared headerValues map. The results go back through onHeaderReceived,
 * onResponseReceived or onErrorReceived. Some sends also write shared preferences, database rows,
 * static flags or files in the app's folder.
 */
package com.ixbedor.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ParseException;
import android.os.Handler;
import android.util.Log;

import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.ixbedor.widgets.LeadUploadDialogBox;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class TouchbaseRequestHandler
{
	/**
	 * Filled from the status headers of the latest response and handed to onHeaderReceived. It is
	 * never cleared, so keys that only some requests set, such as appStatus or imagename, carry
	 * over into later results from the same instance.
	 */
	Map<String, Object> headerValues=new HashMap<String, Object>();
	String[] responseValues=null;

	/**
	 * A fixed multipart boundary shared by RequestField and every hand-built body here. The
	 * Content-Type header must carry this same value or the server cannot split the parts.
	 * multipartRequest uses its own timestamped boundary instead.
	 */
	String boundary = "*****++++++************++++++++++++";
	/**
	 * Multipart framing needs CRLF line ends, and every part starts with "--" followed by the
	 * boundary.
	 */
	String newLine = "\r\n";
	String twoHypen = "--";

	/**
	 * Set by the loader methods. Which fields hold values depends on the loader that last ran. Any
	 * field left null is joined into URLs and bodies as the text "null".
	 */
	String deviceId=null, deviceName=null,androidId=null, emailId=null, code=null;
	String strSignUpName, strVersionNo;
	String strSignUpEmailId,strSignUpPassword,strOrganizationName,strMode,strOldDevice,strNewDevice;
	Context context = null;
	/**
	 * Only TouchbaseProvision, firstTrialRequest and secondTrialRequest open these preferences.
	 * TouchbaseCheckUpdateAvailable and sendDeviceRegisterRequest write to them, so one of those
	 * three loaders must run before either.
	 */
	SharedPreferences touchbasePreference;

	/**
	 * The address is built by plain concatenation, url + requestPage, so url has to carry any
	 * separator that requestPage lacks.
	 */
	String url=null, requestPage=null, flag=null;

	int retVal=0;
	/**
	 * Holds the last header entry read, as "name=[values]". Most send methods assign it after the
	 * header loop; sendRequest and multipartRequest assign it inside the loop.
	 */
	String response=null;
	String StrUrl=null;

	Handler mHandler;

	/**
	 * Null until a loader sets it. The send methods call it without any null check.
	 */
	TouchbaseResponseHandler responseListener = null;


	/**
	 * This Method is Used to Registration Touchbase Demo User
	 * @param data
	 * Contains The Information Required to Create A Request Needed To Connect To The Server.
	 * like Username,Password etc.
	 * @param appContext
	 * Context Of The Application Which Responded To Make Registration Of Touchbase Demo User
	 * @param _responseListener 
	 * It Is Used To Response Activity To Notify For URL Response Is Received
	 */
	public void TouchbaseUserRequest (Map<String, Object> data, Context appContext,TouchbaseResponseHandler _responseListener)
	{
		// Every key read below must be in the map. data.get returns null for a missing key, and
		// the toString call then throws NullPointerException before any field after it is set.
		context = appContext;
		this.responseListener = _responseListener;

		//The Information Required to Create A Request Needed To Connect To The Server
		this.strSignUpName = data.get("username").toString();
		// The email goes into strSignUpEmailId, which SendReqisterRequest sends.
		// SendReqisterRequest2 reads emailId instead, and only secondTrialRequest sets that field.
		this.strSignUpEmailId = data.get("emailid").toString();
		this.strSignUpPassword = data.get("password").toString();
		this.url = data.get("url").toString();
		this.requestPage = data.get("requestPage").toString();
		this.strMode = data.get("mode").toString();
		this.strVersionNo = data.get("versiono").toString();
		this.strOrganizationName = data.get("org").toString();
	}

	/**
	 * This Method Is Used To Pass Data To The Request OBject For Creating Request To Send To The Server
	 * @param data
	 * Contains The Information Required To Create A Request Needed For Trial User Registration
	 * @param appContext
	 * Context Of The Application Which Responded To Make Registration Of Touchbase Trial User
	 * @param _responseListener
	 * It Is Used To Response Activity To Notify For URL Response Is Received
	 */
	public void TouchbaseTrialUserRequest (Map<String, Object> data, Context appContext,TouchbaseResponseHandler _responseListener)
	{
		context = appContext;
		this.responseListener = _responseListener;

		//The Information Required To Create A Request Needed For Trial User Registration
		this.strSignUpName = data.get("username").toString();
		this.strSignUpEmailId = data.get("emailid").toString();
		this.strSignUpPassword = data.get("password").toString();
		// This loader reads the key "organization", while the other loaders use "org". It sets no
		// flag, mode or version, so those fields keep whatever they held before.
		this.strOrganizationName = data.get("organization").toString();
		this.url = data.get("url").toString();
		this.requestPage = data.get("requestPage").toString();
	}

	/**
	 * This Method Is Used To Pass Data To The Request OBject For Creating Request To Send To The Server
	 * @param data 
	 * Contains The Information Required To Create A Request Needed To Connect To The Server
	 * @param appContext
	 * Context Of The Application Which Responded To Make Touchbase Provisions 
	 * @param _responseListener
	 * It Is Used To Response Activity To Notify For URL Response Is Received
	 */
	public void TouchbaseProvision (Map<String, Object> data, Context appContext,TouchbaseResponseHandler _responseListener)
	{
		context = appContext;
		this.responseListener = _responseListener;

		//The Information Required To Create A Request Needed To Connect To The Server
		this.deviceId = data.get("deviceId").toString();
		this.deviceName = data.get("deviceName").toString();
		this.androidId = data.get("androidId").toString();
		this.emailId = data.get("emailId").toString();
		this.code = data.get("code").toString();
		this.url = data.get("url").toString();
		this.requestPage = data.get("requestPage").toString();
		this.flag= data.get("flag").toString();

		// Opened here so that the update check and device registration can store their results.
		touchbasePreference =appContext.getSharedPreferences("touchbasePreference", Context.MODE_PRIVATE);
	}

	/**
	 * This Method Is Used To Pass Data To The Request OBject For Creating Request To Send To The Server
	 * @param data 
	 * Contains The Information Required To Create A Request Needed To Connect To The Server
	 * @param appContext
	 * Context Of The Application Which Responded To Make Touchbase Provisions 
	 * @param _responseListener
	 * It Is Used To Response Activity To Notify For URL Response Is Received
	 */
	public void firstTrialRequest(Map<String, Object> data, Context appContext, TouchbaseResponseHandler _responseListener)
	{
		this.context = appContext;
		this.responseListener = _responseListener;
		this.touchbasePreference = context.getSharedPreferences("touchbasePreference", Context.MODE_PRIVATE);

		this.flag = data.get("flag").toString();       
		// Sets the fields that trialUserRegisterRequest and sendDeviceRegisterRequest send,
		// including strVersionNo.
		this.deviceId = data.get("device_id").toString();
		this.deviceName = data.get("device_name").toString();
		this.strVersionNo = data.get("version_no").toString();
		this.url = data.get("url").toString();
		this.requestPage = data.get("requestPage").toString();

	}

	/**
	 * This Method Is Used To Pass Data To The Request OBject For The Second Trial Registration Request
	 * @param data 
	 * Contains The Information Required To Create A Request Needed To Connect To The Server
	 * @param appContext
	 * Context Of The Application Which Responded To Make Touchbase Provisions 
	 * @param _responseListener
	 * It Is Used To Response Activity To Notify For URL Response Is Received
	 */
	public void secondTrialRequest(Map<String, Object> data, Context appContext,TouchbaseResponseHandler _responseListener)
	{
		this.context = appContext;
		this.responseListener = _responseListener;
		this.touchbasePreference = context.getSharedPreferences("touchbasePreference", Context.MODE_PRIVATE);
       
		this.strSignUpName = data.get("username").toString();
		// The email is stored in emailId, not strSignUpEmailId, because SendReqisterRequest2
		// builds its query from emailId.
		this.emailId = data.get("emailid").toString(); 
		this.strSignUpPassword= data.get("password").toString();
		this.strOrganizationName = data.get("org").toString();
		this.strMode = data.get("mode").toString();
		// Both device ids and the version go into the SendReqisterRequest2 query as they are,
		// without encoding.
		this.strOldDevice = data.get("olddeviceid").toString();
		this.strNewDevice= data.get("newdeviceid").toString();
		this.deviceName = data.get("devicename").toString();
		this.strVersionNo = data.get("versionno").toString();
		this.url = data.get("url").toString();
		this.requestPage = data.get("requestPage").toString();
	}

	/*This Method Is Used To Send The Successful Information To The Server*/
	public void sendSuccessfulRequest()
	{
		// The query values are appended without URL encoding.
		StrUrl = url+requestPage+"?flag="+flag+"&deviceid="+deviceId+"&devicename="+deviceName;      	

		try 
		{
			String strResponse=null;
			URL url = new URL(StrUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			// The Content-Type declares multipart, but this method writes no body. All of its data
			// travels in the query string.
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);			
			// getResponseCode sends the request and blocks until the status line arrives.
			int intServerResponse = con.getResponseCode();
			if(intServerResponse == HttpURLConnection.HTTP_OK)
			{
				// The loop visits every response header, but on each pass it stores the same two
				// named headers. strResponse ends up holding only the last entry.
				Iterator<Entry<String, List<String>>> it = con.getHeaderFields().entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<String, List<String>> pairs = it.next();
					strResponse = pairs.getKey()+"="+pairs.getValue();
					headerValues.put("statusType", con.getHeaderField("statustype"));     	        
					headerValues.put("status",con.getHeaderField("status"));   
				}
			}
			con.disconnect();

			response=strResponse;
			// Called even when the status is not 200. In that case headerValues still holds the
			// values from an earlier request on this instance.
			responseListener.onHeaderReceived(headerValues);

		}
		catch (Exception e)
		{
			// Any failure, including a malformed address or a refused connection, reaches the
			// listener as the exception's toString text.
			responseListener.onErrorReceived(e.toString());
		}
	}
	
	/**
	 *                          Analytics Request
	 */
	
	public void sendAnalyticsRequest(Activity activity,String deviceCapabilitiesJSON) throws ConnectException
	{
		// Only the flag goes in the query. The device fields and the JSON travel as body parts.
		StrUrl = url+requestPage+"?flag="+flag;

		try 
		{       
			URL url = new URL(StrUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);  

			final int intServerResponse;

			//building of request body						
			String strFormRequestBody="";
			strFormRequestBody += twoHypen;
			strFormRequestBody += boundary;
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("deviceid", deviceId);
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("devicename", deviceName);
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("analyticsjson", deviceCapabilitiesJSON);
			strFormRequestBody += newLine;

			DataOutputStream dos = new DataOutputStream( con.getOutputStream() );
			// The bytes are buffered in the connection. The call to getResponseCode below sends
			// them together with the request.
			dos.write(strFormRequestBody.getBytes("UTF-8"));
			String strResponse=null;
			String strStatus = null;
			intServerResponse = con.getResponseCode();
			if(intServerResponse == HttpURLConnection.HTTP_OK)
			{
				Iterator<Entry<String, List<String>>> it = con.getHeaderFields().entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<String, List<String>> pairs = it.next();
					strResponse = pairs.getKey()+"="+pairs.getValue();
					headerValues.put("statusType", con.getHeaderField("statustype"));
					headerValues.put("status",con.getHeaderField("status")); 
					// After the loop this holds the status header. The check below calls equals on
					// it, so a response without a status header throws and goes to
					// onErrorReceived.
					strStatus = con.getHeaderField("status"); 
				}
				// Local rows are marked as uploaded only when the server reports status "1".
				// Otherwise they stay pending for a later upload.
				if (strStatus.equals("1"))
				{
				   Log.d("Testing","Analytics Uploaded");
					// Each id collected in TouchbaseConstants.analyticsId gets its row flag set to
					// "1" through the shared database handler.
					if (TouchbaseConstants.analyticsId.size() > 0)
					{
						for (int i = 0 ; i < TouchbaseConstants.analyticsId.size(); i++)
						{
							TouchbaseConstants.databaseHandler.updateAnalyticsTable(TouchbaseConstants.analyticsId.get(i), "1");
						}
						// These records are done; the next upload lists its own.
						TouchbaseConstants.analyticsId.clear();
						
						// analytics.txt is deleted only when there were ids to mark. With an empty
						// list the file stays.
						File file = new File(GetTouchbaseFolderPath.getFolderPath(activity) + "/analytics.txt");
						file.delete();
					}
				 }
				
			}
			// Flushing and closing come after the response has been read, since the request was
			// already sent by getResponseCode.
			dos.flush(); dos.close();
			con.disconnect();

			response=strResponse;
			responseListener.onHeaderReceived(headerValues);
		}
		catch (Exception e)
		{    
			responseListener.onErrorReceived(e.toString());
		}
	}
	
	/*
	 * Checking for update availability like app or feature update
	 */


	
	public void TouchbaseCheckUpdateAvailable(Activity activity) throws ConnectException
	{
		
		// The version comes from TouchbaseConstants.getApplicationVersionNo, and devicetype is
		// always "android". The query values are not encoded.
		StrUrl = url+requestPage+"?flag="+flag+"&deviceid="+deviceId+"&version_no="+TouchbaseConstants.getApplicationVersionNo(activity)+"&devicetype=android";

		try 
		{       
			URL url = new URL(StrUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);  

			final int intServerResponse;

			String strResponse=null;
			intServerResponse = con.getResponseCode();
			if(intServerResponse == HttpURLConnection.HTTP_OK)
			{
				Iterator<Entry<String, List<String>>> it = con.getHeaderFields().entrySet().iterator();
				while (it.hasNext())
				{
					   Map.Entry<String, List<String>> pairs = it.next();
					   strResponse = pairs.getKey()+"="+pairs.getValue();
					   headerValues.put("statusType", con.getHeaderField("statustype"));
					   headerValues.put("status",con.getHeaderField("status")); 
					   // appStatus is captured only by this request and stays in headerValues for
					   // later calls on this instance.
					   headerValues.put("appStatus",con.getHeaderField("appstatus")); 
					   
					   // statusType "updateavailable" with status "1" stores "true", and
					   // "noupdates" with status "0" stores "false". Any other pair leaves the
					   // preference as it was. The check sits inside the header loop, so the same
					   // write repeats once per header. A missing statustype or status header
					   // throws here.
					   if (headerValues.get("statusType").equals("updateavailable") && headerValues.get("status").equals("1"))
					   {
						   SharedPreferences.Editor editor = touchbasePreference.edit();
						   editor.putString("isUpdateAvailable", "true");
						   // commit writes synchronously, so the value is on disk before
						   // onHeaderReceived runs.
						   editor.commit();
						   Thread.sleep(50);
					   }
					   else if(headerValues.get("statusType").equals("noupdates") && headerValues.get("status").equals("0"))
					   {
						   SharedPreferences.Editor editor = touchbasePreference.edit();
						   editor.putString("isUpdateAvailable", "false");
						   editor.commit();
						   Thread.sleep(50);
					   }   
				   }
			}
			con.disconnect();

			response=strResponse;
			responseListener.onHeaderReceived(headerValues);
		}
		catch (Exception e)
		{    
			responseListener.onErrorReceived(e.toString());
		}
	}
	/*Building Request For Sending To The Server*/
	public void sendRequest() 
	{
		// This local StrUrl hides the field, so the field keeps the address of an earlier request.
		String StrUrl = url+requestPage+"?flag="+flag;

		// Builds the id sent in the body from four fields. For example, emailId "e", code "c" and
		// androidId "a" give "e_c_Android_a".
		String DeviceId = emailId+"_"+code+"_Android_"+androidId;  
		
		// The body below sends the composite id, not this field. Replacing null with ten zeros
		// lets a later RequestForFeatureList on this instance call deviceId.contains without a
		// null.
		deviceId = deviceId == null ? "0000000000"  :  deviceId;
		
		try 
		{       
			URL url = new URL(StrUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);      

			final int intServerResponse;

			//building of request body						
			String strFormRequestBody="";
			strFormRequestBody += twoHypen;
			strFormRequestBody += boundary;
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("flag", flag);
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("deviceid", DeviceId);
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("devicename", deviceName);
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("code", code);
			strFormRequestBody += newLine;

			DataOutputStream dos = new DataOutputStream( con.getOutputStream() );
			dos.write(strFormRequestBody.getBytes("UTF-8"));

			// The body is read before the status. readLine drops the line breaks, so the lines are
			// joined with no separator.
			DataInputStream inStream = new DataInputStream(con.getInputStream());
			String str;
			StringBuffer responseString = new StringBuffer();
			while((str = inStream.readLine()) != null)
			{
				responseString.append(str);
			}
			inStream.close();
			
			// The listener receives the body text first. onHeaderReceived follows only after the
			// headers are read.
			responseListener.onResponseReceived(responseString.toString());

			// The input stream has already been opened, so this returns the status that was
			// received, without sending again.
			intServerResponse = con.getResponseCode();

			if(intServerResponse == HttpURLConnection.HTTP_OK)
			{
				Iterator<Entry<String, List<String>>> it = con.getHeaderFields().entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<String, List<String>> pairs = it.next();
					response = pairs.getKey()+"="+pairs.getValue();
					headerValues.put("statusType", con.getHeaderField("statustype"));
					headerValues.put("status",con.getHeaderField("status"));
				}
			}

			dos.flush();
			dos.close();
			con.disconnect();

			Log.d("Testing",headerValues.toString());
			responseListener.onHeaderReceived(headerValues);
		}
		catch (Exception e) 
		{    
			responseListener.onErrorReceived(e.toString());
		}
	}

	/**
	 * Builds one form part: the disposition line, a blank line, the value, CRLF, then "--" and the
	 * boundary, with no trailing CRLF. Callers add newLine after each part. For example, key
	 * "code" and value "42" give name="code", a blank line, 42, and then the boundary line. A null
	 * value appears as "null".
	 */
	protected String RequestField(String key, String value) 
	{
		String field="";
		field += 
				"Content-Disposition: form-data; name=\""+key+"\"";
		field += newLine;
		field += newLine;
		field += value;
		field += newLine;
		field += twoHypen;
		field += boundary;
		return field;		
	}

	public void RequestForFeatureList() throws PackageManager.NameNotFoundException
	{
		// Throws NameNotFoundException if the package manager cannot find this package. That
		// exception is declared, not caught.
		String Version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		String DeviceId;

		// This matches the lowercase "_android_" only, case-sensitively. An id that does not match
		// is rebuilt the same way sendRequest builds it. A null deviceId throws here, outside the
		// try.
		if (deviceId.contains("_android_"))
		{
			DeviceId = deviceId;
		}
		else
		{
			DeviceId = emailId+"_"+code+"_Android_"+androidId; 
		}

		String StrUrl=url+requestPage+"?deviceid="+DeviceId+"&devicename="+deviceName+"&versionno="+Version; 

		try 
		{
			// Uses the Apache HttpClient bundled with older Android instead of HttpURLConnection.
			// The request has no body; everything is in the query.
			DefaultHttpClient httpClient = new DefaultHttpClient();		
			HttpPost httpPost = new HttpPost(StrUrl);
			HttpResponse response= httpClient.execute(httpPost);
			// Create an instance of BasicResponseHandler of HttpClient
			BasicResponseHandler handler=new BasicResponseHandler();

			if (response != null)
			{
				// BasicResponseHandler returns the body as text, and for a status of 300 or above
				// it throws HttpResponseException. That lands in the empty catch below, so the
				// listener hears nothing.
				String HandledResponse = handler.handleResponse(response);
				// Parsing runs before the file write, so the listener gets the feature array even
				// if saving fails.
				parseFeaturList(HandledResponse, context);
				String folderPath = GetTouchbaseFolderPath.getFolderPath(context);
				Log.d("Testing", "Resonse Received : "+HandledResponse);
				// Both branches leave assets.txt holding only this response. The else branch
				// deletes the old copy before writing again.
				File f = new File (folderPath+"/assets.txt");
				if (!f.exists())
				{
					try
					{
						f.createNewFile();
						FileWriter writer = new FileWriter(f);

						writer.append(HandledResponse);
						writer.flush();
						writer.close();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				else
				{
					try
					{
						f.delete();
						f.createNewFile();
						FileWriter writer = new FileWriter(f);

						writer.append(HandledResponse);
						writer.flush();
						writer.close();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
		catch (Exception e) 
		{
		}
	}

	/**
	 * Expects a top-level JSON object with a "response" array and passes that array's JSON text to
	 * onResponseReceived. Any parse error is ignored, and then the listener is not called at all.
	 */
	public void parseFeaturList(String HandledResponse, Context context) 
	{
		try 
		{
			JSONObject jsonObject = new JSONObject(HandledResponse);
			JSONArray jsonArray = jsonObject.getJSONArray("response");

			responseListener.onResponseReceived(jsonArray.toString());
		} 
		catch (Exception e) 
		{
		}
	}

	public void uploadFileToServer(String fileToSend, String featureID, String latitude, String longitude, String imageLocation, String deviceId)
	{
		StrUrl = url+requestPage+"?flag="+flag;
		
		// multipartRequest turns these pairs into form parts by splitting on "&" and then on the
		// first "=". No value may contain "&", or it becomes an extra malformed part.
		String post ="deviceid="+deviceId+"&featureid="+featureID+"&image_lat="+latitude+"&image_long="+longitude+"&image_location="+imageLocation;
		String headerTag="leadcaptureimage";
		String headerValue = "leadcaptureimage.jpg";

		// The upload runs only when the trimmed path names an existing regular file. Otherwise,
		// and on any exception, the method returns quietly, and the body text returned by
		// multipartRequest is discarded.
		File uploadFile = new File(fileToSend.trim());
		if (uploadFile.isFile())
		{            
			try 
			{                
				multipartRequest(StrUrl, post, fileToSend.trim(),  headerTag, headerValue);
			} 
			catch (Exception e) 
			{                
			}
		}		
	}

	public String multipartRequest(String urlTo, String post, String filepath, String tag, String headerValue) throws ParseException, IOException {
		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;


		String lineEnd = "\r\n";
		String twoHyphens = "--";
		// A new boundary for each call, "*****" plus the current milliseconds plus "*****". It
		// must match the one written into every part below.
		String boundary =  "*****"+Long.toString(System.currentTimeMillis())+"*****";

		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		// Caps each read at 1 MiB, 1048576 bytes, so a large image is never held in memory at
		// once.
		int maxBufferSize = 1*1024*1024;

		try
		{
			File file = new File(filepath);
			FileInputStream fileInputStream = new FileInputStream(file);

			URL url = new URL(urlTo);
			connection = (HttpURLConnection) url.openConnection();

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);

			outputStream = new DataOutputStream(connection.getOutputStream());    

			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"" + tag + "\"; filename=\"" + headerValue +"\"" + lineEnd);
			outputStream.writeBytes("Content-Type: image/jpeg" + lineEnd);
			outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
			outputStream.writeBytes(lineEnd);

			// Sizes each chunk from available(). If that reports the remaining length, a 2.5 MiB
			// file goes out as 1 MiB, 1 MiB and 0.5 MiB. A zero size then makes read return 0 and
			// ends the loop.
			bytesAvailable = fileInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];
			// read file and write it into form...
			bytesRead = fileInputStream.read(buffer, 0, bufferSize);          
			while (bytesRead > 0)
			{
				outputStream.write(buffer, 0, bufferSize);           
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);              
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);              
			}
			outputStream.writeBytes(lineEnd);                        
			// Upload POST Data
			String[] posts = post.split("&");
			int max = posts.length;
			for(int i=0; i<max;i++)
			{
				outputStream.writeBytes(twoHyphens + boundary + lineEnd);
				String[] kv = posts[i].split("=", 2);
				outputStream.writeBytes("Content-Disposition: form-data; name=\"" + kv[0] + "\"" + lineEnd);
				outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
				outputStream.writeBytes(lineEnd);
				outputStream.writeBytes(kv[1]);
				outputStream.writeBytes(lineEnd);
			}

			// The boundary followed by "--" closes the multipart body.
			outputStream.writeBytes(twoHyphens + boundary +twoHyphens+ lineEnd);              



			// Reading the body first also sends the request. getResponseCode afterwards returns
			// the status that was already received.
			InputStream inputStream = connection.getInputStream();
			String result = this.convertStreamToString(inputStream);
			if(connection.getResponseCode()==HttpURLConnection.HTTP_OK)
			{
				// These static flags on LeadUploadDialogBox are how the dialog learns the outcome.
				// isResposneReceive is set only on a 200 status.
				LeadUploadDialogBox.isResposneReceive = true;
				
				Iterator<Entry<String, List<String>>> it = connection.getHeaderFields().entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<String, List<String>> pairs = it.next();
					response = pairs.getKey()+"="+pairs.getValue();
					// Here statusType is taken from the "statusmessage" header, not "statustype".
					headerValues.put("statusType", connection.getHeaderField("statusmessage"));
					headerValues.put("status",connection.getHeaderField("status"));
					headerValues.put("imagename",connection.getHeaderField("imagename"));
					
					// Success needs an exact match on this text, and break keeps the flag true. A
					// missing statusmessage header throws, and the method returns "error".
					if(connection.getHeaderField("statusmessage").equals("Lead capture successfull."))
					{
						LeadUploadDialogBox.isFileUploaded =true;
						break;
					}
					else
					{
						LeadUploadDialogBox.isFileUploaded =false;
					}
				}
			}        
			fileInputStream.close();        
			inputStream.close();
			outputStream.flush();
			outputStream.close();

			// Returns the response body text, or "error" after any exception.
			return result;
		} 
		catch (Exception e) 
		{    
			Log.d("Testing","Multipart Form Upload Error : "+e.toString());

			e.printStackTrace();
			return "error";

		}    
	}  

	/**
	 * Reads the stream with the platform default charset and joins the lines with no separator. On
	 * a read error it returns what it has read so far. The stream is closed either way.
	 */
	private String convertStreamToString(InputStream is) 
	{    
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;    
		try 
		{        
			while ((line = reader.readLine()) != null) 
			{            
				sb.append(line);
			}    
		}
		catch (IOException e)
		{        
			e.printStackTrace();
		} 
		finally 
		{        
			try
			{            
				is.close();        
			} 
			catch (IOException e) 
			{            
				e.printStackTrace();
			}    
		}
		return sb.toString();
	}  

	public boolean sendLeadNoteRequest(String leadId, String noteText, String noteTime) throws ConnectException
	{

		// This local variable hides the field of the same name. Only this value is returned.
		boolean retVal=false;
		// This request has no query string. The flag travels as a body part.
		StrUrl = url+requestPage;

		try 
		{
			String strResponse=null;
			URL url = new URL(StrUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);

			String strFormRequestBody="";
			strFormRequestBody += twoHypen;
			strFormRequestBody += boundary;
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("flag", flag);
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("deviceid", deviceId);
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("lead_id", leadId);
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("note_text", noteText);
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("note_time", noteTime);
			strFormRequestBody += newLine;       
			DataOutputStream dos = new DataOutputStream( con.getOutputStream() );
			dos.write(strFormRequestBody.getBytes("UTF-8"));

			int intServerResponse = con.getResponseCode();
			if(intServerResponse == HttpURLConnection.HTTP_OK)
			{
				Iterator<Entry<String, List<String>>> it = con.getHeaderFields().entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<String, List<String>> pairs = it.next();
					strResponse = pairs.getKey()+"="+pairs.getValue();
					headerValues.put("statusType", con.getHeaderField("statustype"));
					headerValues.put("status",con.getHeaderField("status"));
				}
			}
			dos.flush();
			dos.close();
			con.disconnect();

			response=strResponse;
			responseListener.onHeaderReceived(headerValues);

			// Returns true only when status is "1" and statusType is exactly "Note added.".
			// Putting the constants first keeps a missing header from throwing.
			if ("1".equals(headerValues.get("status")) && "Note added.".equals(headerValues.get("statusType")))
			{				
				retVal=true;
			}

		}
		catch (IOException e)
		{
			responseListener.onErrorReceived(e.toString());
		}

		return retVal;
	}

	/*Sending Request For Device Register*/
	public void sendDeviceRegisterRequest() throws ConnectException
	{
		// Sends the fields set by firstTrialRequest, with device_type always "Android".
		StrUrl = url+requestPage;
		try 
		{
			String strResponse=null;
			URL url = new URL(StrUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);

			//building of request body						
			String strFormRequestBody = "";
			strFormRequestBody += twoHypen;
			strFormRequestBody += boundary;
			strFormRequestBody += newLine;
			strFormRequestBody += RequestField("flag", flag);
			strFormRequestBody += newLine;
			strFormRequestBody += RequestField("device_id", deviceId);
			strFormRequestBody += newLine;
			Log.d("Testing","Device Id : "+deviceId);
			strFormRequestBody += RequestField("device_name", deviceName);
			strFormRequestBody += newLine;
			strFormRequestBody += RequestField("device_type", "Android");
			strFormRequestBody += newLine;
			strFormRequestBody += RequestField("version_no", strVersionNo);
			strFormRequestBody += newLine;

			DataOutputStream dos = new DataOutputStream( con.getOutputStream() );
			dos.write(strFormRequestBody.getBytes("UTF-8"));

			int intServerResponse = con.getResponseCode();
			if(intServerResponse == HttpURLConnection.HTTP_OK)
			{
				Iterator<Entry<String, List<String>>> it = con.getHeaderFields().entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<String, List<String>> pairs = it.next();
					strResponse = pairs.getKey()+"="+pairs.getValue();
					headerValues.put("statusType", con.getHeaderField("statustype"));
					headerValues.put("status",con.getHeaderField("status"));

					// On "demo app added" the user is marked registered, and the current deviceId
					// is saved as olddeviceid. TouchbaseConstants.OLD_DEVICE_ID is saved under
					// "4deviceid". break ends the loop at this header.
					if("demo app added".equals(con.getHeaderField("statusType")))
					{
						
						Log.d("Testing","Demo Device Registered");
					
						SharedPreferences.Editor editor = touchbasePreference.edit();
						editor.putString("isuserregistered", "true");
						editor.putString("olddeviceid", deviceId);
						editor.putString("4deviceid", TouchbaseConstants.OLD_DEVICE_ID);
						editor.commit();
						break;
					}					
				}
			}
			dos.flush();
			dos.close();
			con.disconnect();

			response=strResponse;
			responseListener.onHeaderReceived(headerValues);
		}
		catch (IOException e)
		{
			responseListener.onErrorReceived(e.toString());
		}
	}

	/*Request For Registration*/
	public void SendReqisterRequest2() throws ConnectException
	{    
		// The name, email, password and organization are encoded, so characters such as "&" or
		// spaces cannot split the query. The mode, device ids, device name and version go in as
		// they are.
		StrUrl = url+requestPage+"?username="+encode(strSignUpName)+"&emailid="+encode(emailId)+"&password="+encode(strSignUpPassword)+"&org="+encode(strOrganizationName)+"&mode="+strMode+"&olddeviceid="+strOldDevice+"&newdeviceid="+strNewDevice+"&devicename="+deviceName+"&versionno="+strVersionNo;   
		
		// This is set before the request, so it holds the new id even if the request then fails.
		TouchbaseConstants.NEW_DEVICE_ID = strNewDevice;
		String HandledResponse;
		try 
		{       
			DefaultHttpClient httpClient = new DefaultHttpClient();		
			HttpPost httpPost = new HttpPost(StrUrl);
			HttpResponse response= httpClient.execute(httpPost);
			// Create an instance of BasicResponseHandler of HttpClient
			BasicResponseHandler handler=new BasicResponseHandler();

			if (response != null)
			{
				HandledResponse = handler.handleResponse(response);
				// parseFeaturList sends the "response" array to the listener, and the line after
				// it sends the full text. On success the listener therefore gets
				// onResponseReceived twice.
				parseFeaturList(HandledResponse, context);
				String folderPath = GetTouchbaseFolderPath.getFolderPath(context);
				File f = new File (folderPath+"/assets.txt");

				responseListener.onResponseReceived(HandledResponse);

				// A response containing "email already exists" or "Error" is not saved. An
				// assets.txt that already exists is left unchanged, unlike RequestForFeatureList,
				// which replaces it.
				if (!HandledResponse.contains("email already exists") && !HandledResponse.contains("Error"))
				{

					if (!f.exists())
					{
						try
						{
							f.createNewFile();
							FileWriter writer = new FileWriter(f);

							writer.append(HandledResponse);
							writer.flush();
							writer.close();
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}			
				}			
			}
		}
		catch (Exception e) 
		{
			responseListener.onErrorReceived(e.toString());
		}
	}

	/** A value as it may stand in a URL query: every character that would end or split it is escaped. */
	static String encode(String value)
	{
		try
		{
			return java.net.URLEncoder.encode(value, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			// Java requires every platform to support UTF-8, so this branch is not reached in
			// practice.
			throw new IllegalStateException(e);
		}
	}

	public void SendReqisterRequest() throws ConnectException
	{
		// Sends the sign-up fields from TouchbaseUserRequest as body parts, with no flag. The
		// email comes from strSignUpEmailId.
		StrUrl = url+requestPage;

		try 
		{
			String strResponse=null;
			URL url  = new URL(StrUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);

			//building of request body						
			String strFormRequestBody = "";
			strFormRequestBody += twoHypen;
			strFormRequestBody += boundary;
			strFormRequestBody += newLine;
			strFormRequestBody += RequestField("username", strSignUpName);
			strFormRequestBody += newLine;
			strFormRequestBody += RequestField("emailid", strSignUpEmailId);
			strFormRequestBody += newLine;
			strFormRequestBody += RequestField("password", strSignUpPassword);
			strFormRequestBody += newLine;
			strFormRequestBody += RequestField("org", strOrganizationName);
			strFormRequestBody += newLine;
			strFormRequestBody += RequestField("mode", strMode);
			strFormRequestBody += newLine;

			DataOutputStream dos = new DataOutputStream( con.getOutputStream() );
			dos.write(strFormRequestBody.getBytes("UTF-8"));

			int intServerResponse = con.getResponseCode();
			if(intServerResponse == HttpURLConnection.HTTP_OK)
			{
				Iterator<Entry<String, List<String>>> it = con.getHeaderFields().entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<String, List<String>> pairs = it.next();
					strResponse = pairs.getKey()+"="+pairs.getValue();
					headerValues.put("statusType", con.getHeaderField("statustype"));
					headerValues.put("status",con.getHeaderField("status"));
				}
			}
			dos.flush();
			dos.close();
			con.disconnect();

			response=strResponse;
			responseListener.onHeaderReceived(headerValues);    		   

		}
		catch (IOException e)
		{ 
			responseListener.onErrorReceived(e.toString());
		}

	}

	public void trialUserRegisterRequest() throws ConnectException
	{
		StrUrl = url+requestPage;

		try 
		{
			String strResponse=null;
			URL url = new URL(StrUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);  

			String strFormRequestBody="";
			strFormRequestBody += twoHypen;
			strFormRequestBody += boundary;
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("flag", flag);
			strFormRequestBody += newLine;
			// The username part carries deviceId and the emailid part carries deviceName, as
			// firstTrialRequest set those fields.
			strFormRequestBody +=RequestField("username", deviceId);
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("emailid", deviceName);
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("device_type", "Android");
			strFormRequestBody += newLine;
			strFormRequestBody +=RequestField("version_no", strVersionNo);
			strFormRequestBody += newLine;

			DataOutputStream dos = new DataOutputStream( con.getOutputStream() );
			dos.write(strFormRequestBody.getBytes("UTF-8"));

			int intServerResponse = con.getResponseCode();
			if(intServerResponse == HttpURLConnection.HTTP_OK)
			{
				Iterator<Entry<String, List<String>>> it = con.getHeaderFields().entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<String, List<String>> pairs = it.next();
					strResponse = pairs.getKey()+"="+pairs.getValue();
					headerValues.put("statusType", con.getHeaderField("statustype"));
					headerValues.put("status",con.getHeaderField("status"));
				}
			}
			dos.flush();
			dos.close();
			con.disconnect();

			response=strResponse;
			responseListener.onHeaderReceived(headerValues);
		}
		catch (IOException e)
		{
			// Only IOException reaches the listener here. Other exceptions propagate to the
			// caller.
			responseListener.onErrorReceived(e.toString());
		}
	}
	
	
}
