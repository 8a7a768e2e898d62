/*
 * Loads the URL from the "embededVideoUrl" extra into a full-screen WebView with JavaScript, file
 * access and an app cache in the cache directory. An inner client hides the WebView behind a
 * progress bar while each page loads.
 */
package com.ixbedor.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivavan.R;

public class FullscreenWebViewActivity extends Activity {
	
	WebView webView;
	ProgressBar progressBar;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_web_view);
		webView = (WebView) findViewById(R.id.fullScreenWebView);
		progressBar = (ProgressBar) findViewById(R.id.fullScreenWebProgressBar);
		WebSettings webSettings = webView.getSettings();
		
		// Caps the app cache at 5 × 1024 × 1024 = 5,242,880 bytes.
		webView.getSettings().setAppCacheMaxSize(5*1024*1024);
		webView.getSettings().setAppCachePath(getCacheDir().getAbsolutePath());
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Setting a client keeps link navigation inside this WebView and sends page events to the
		// callbacks below.
		webView.setWebViewClient(new SingleWebViewClient());
		String Url = getIntent().getStringExtra("embededVideoUrl");
				webView.loadUrl(Url);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fullscreen_web_view, menu);
		return true;
	}

	/**
	 * An inner, non-static class, so it can reach the activity's progressBar and webView fields.
	 * The start and finish callbacks swap which of the two is visible.
	 */
	public class SingleWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		
		
	}

}
