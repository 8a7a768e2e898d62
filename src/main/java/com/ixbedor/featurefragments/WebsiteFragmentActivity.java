/*
 * Single website fragment: onCreateView turns on caching and JavaScript in the WebView and picks a
 * cache mode from connectivity. loadData then looks up the Single website entry for the FeatureId
 * argument in the local assets.txt, sets the heading to its title and loads its URL. When nothing
 * matched, isWebsite stays false and both the WebView and the progress bar are hidden behind a No
 * Website to Load heading. SingleWebViewClient shows the progress bar while a page loads and
 * switches back to the WebView when it finishes.
 */
package com.ixbedor.featurefragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbedor.network.Connectivity;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.brivavan.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebsiteFragmentActivity extends Fragment
{
	private WebView singlewebview;
	ProgressBar progressBar;
	TextView txtHeading;
	
	/**
	 * Set only through assignContext; onCreateView reads it for the cache directory, so it must be
	 * assigned before the view is created.
	 */
	Context context;
	
	final Handler mHandler = new Handler();
	
	// Create Runnable to update the results
	final Runnable mUpdateResults = new Runnable()
	{
		public void run()
		{
			singlewebview.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Set by loadData once a matching entry is processed; onCreateView checks it right after
	 * loadData returns.
	 */
	boolean isWebsite = false;
	
	public void assignContext(Context context)
	{
		this.context = context;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View myFragmentView = inflater.inflate(R.layout.layout_webview, container, false);

		Bundle bundle = getArguments();
		
		progressBar = (ProgressBar)myFragmentView.findViewById(R.id.progress);
		txtHeading = (TextView)myFragmentView.findViewById(R.id.txtWebsiteHeading); // txtHeading Text would be the website title
		
		singlewebview = (WebView)myFragmentView.findViewById(R.id.singlewebview);
		
		singlewebview.getSettings().setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
		singlewebview.getSettings().setAppCachePath(context.getCacheDir().getAbsolutePath());
		singlewebview.getSettings().setAllowFileAccess(true);
		singlewebview.getSettings().setAppCacheEnabled(true);
		singlewebview.getSettings().setJavaScriptEnabled(true);
		
		// Check if the Internet connection is not available, use cache.
		singlewebview.getSettings().setCacheMode(-1);
		// -1 is WebSettings.LOAD_DEFAULT; offline it switches to 1, LOAD_CACHE_ELSE_NETWORK, so
		// cached pages are served even when expired.
		if ( !Connectivity.isConnected(getActivity())) 
		{ 
		  singlewebview.getSettings().setCacheMode(1);
		}
		singlewebview.setWebViewClient(new SingleWebViewClient());
		
		String featureId = bundle.getString("FeatureId");
		
		// Hidden until SingleWebViewClient.onPageStarted shows it.
		progressBar.setVisibility(View.GONE);

		loadData(featureId, getActivity());
		
		if(!isWebsite)
		{
			singlewebview.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			
			txtHeading.setText("No Website to Load");
		}
		
		return myFragmentView;
	}
	
	void loadData(String featureId, Context context) {
		String jString = "";
		File assetsUrl = new File(GetTouchbaseFolderPath.getFolderPath(context));
		
		try
		{			
			// Reading Assets data from Assets File
			File touchbaseAssetsFile = new File(assetsUrl, "/assets.txt");
			FileInputStream stream = new FileInputStream(touchbaseAssetsFile);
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
			JSONObject json = new JSONObject(jString);
			JSONArray jsonArray = json.getJSONArray("response");
			for(int i = 0; i < jsonArray.length(); i++)
			{
				String _featureId = jsonArray.getJSONObject(i).getString("FeatureID");
				String featureType = jsonArray.getJSONObject(i).getString("FeatureType");
				 
				// isWebsite is true only once the matching website entry has been loaded.
				if(jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n").equals(""))
				{					
					// Entries whose feature_details reads as an empty string are skipped before
					// the type and id check; a missing key throws instead and ends the scan.
					continue;
				}
				
				if(featureType.equals("Single website") && _featureId.equals(featureId))
				{
					JSONArray webUrls = jsonArray.getJSONObject(i).getJSONArray("feature_details");

					for(int j = 0; j < webUrls.length(); j++)
					{
						// Only the first item of each album's album_details is used; with several
						// albums, the heading and the last loadUrl come from the last album.
						JSONArray _featureDetails = webUrls.getJSONObject(j).getJSONArray("album_details");
						String _txtHead = _featureDetails.getJSONObject(0).getString("title");
						String _url = _featureDetails.getJSONObject(0).getString("url");
						
						// Set the Heading Text to Website Name
						txtHeading.setText(_txtHead);
						
						if(!_url.contains("http://") && !_url.contains("https://"))
						{
							String urlToLoad = "https://".concat(_url); 
							singlewebview.loadUrl(urlToLoad);
						}
						else
							singlewebview.loadUrl(_url);
					}
					// Set even when feature_details is an empty array; nothing is loaded then, but
					// the fallback heading is not shown either.
					isWebsite = true;
				}
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Attached in onCreateView; each page load's start and finish callbacks swap visibility
	 * between the progress bar and the WebView.
	 */
	public class SingleWebViewClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String _url, Bitmap favicon)
		{
			progressBar.setVisibility(View.VISIBLE);
			
			singlewebview.setVisibility(View.GONE);
			super.onPageStarted(view, _url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String _url)
		{
			progressBar.setVisibility(View.GONE);
			
			singlewebview.setVisibility(View.VISIBLE);
			super.onPageFinished(view, _url);
		}
	}
}
