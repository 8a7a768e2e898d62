/*
 * Shows a video's thumbnail and title from the launching intent's extras and routes three buttons:
 * close finishes, forward hands the intent's "url" extra to EmailActivity, and play picks a player
 * by the "category" extra. The intent is kept in a field so onClick can read extras that onCreate
 * did not copy out.
 */
package com.ixbedor.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbedor.constants.TouchbaseConstants;
import com.brivavan.R;

public class FullScreenVideoViewActivity extends Activity implements View.OnClickListener {

	ImageView btnPlay, btnForward, btnClose;
	ImageView thumbImage;
	String filePath, thumbUrl, title, category;
	Intent intent;
	TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_video_view);

		btnClose = (ImageView) findViewById(R.id.fullVideoViewCloseButton);
		btnForward = (ImageView) findViewById(R.id.fullVideoViewForwardButton);
		btnPlay = (ImageView) findViewById(R.id.fullVideoImagePlayButton);
		txtTitle = (TextView) findViewById(R.id.fullVideoViewTitle);
		thumbImage = (ImageView) findViewById(R.id.fullVideoThumbImage);

		btnPlay.setOnClickListener(this);
		btnForward.setOnClickListener(this);
		btnClose.setOnClickListener(this);

		intent = getIntent();

		filePath = intent.getStringExtra("videoUrl");
		thumbUrl = intent.getStringExtra("thumbUrl");
		title = intent.getStringExtra("title");
		category = intent.getStringExtra("category");

		// thumbUrl is treated as a local file path; decodeFile returns null when it can't decode
		// the file, which leaves the image view empty.
		Bitmap bitmap = BitmapFactory.decodeFile(thumbUrl);
		thumbImage.setImageBitmap(bitmap);
		txtTitle.setText(title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.full_screen_video_view, menu);
		return true;
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.fullVideoViewCloseButton) {

			finish();
		} else if (view.getId() == R.id.fullVideoViewForwardButton) {

			// killApp is cleared before each branch here that starts another screen.
			TouchbaseConstants.killApp = false;
			Intent intent = new Intent(FullScreenVideoViewActivity.this,
					EmailActivity.class);
			// Reads "url" from the stored launching intent, not the "videoUrl" value copied in
			// onCreate.
			intent
					.putExtra("httpVideoUrls", this.intent
							.getStringExtra("url"));
			startActivity(intent);

		} else if (view.getId() == R.id.fullVideoImagePlayButton) {

			// Needs a non-null category extra. Only "uploaded" and "embeded" start anything; any
			// other value makes the click do nothing.
			if (category.equals("uploaded")) {
				TouchbaseConstants.killApp = false;
				Intent intent = new Intent(FullScreenVideoViewActivity.this,
						VideoActivity.class);
				intent.putExtra("videoUrl", filePath);
				startActivity(intent);
			} else if (category.equals("embeded")) {
				TouchbaseConstants.killApp = false;
				Intent webviewIntent = new Intent(
						FullScreenVideoViewActivity.this,
						FullscreenWebViewActivity.class);
				// An embedded video sends the intent's "url" extra to the web view, and the
				// category goes along as "type".
				webviewIntent.putExtra("embededVideoUrl", this.intent.getStringExtra("url"));

				webviewIntent.putExtra("type", category);
				startActivity(webviewIntent);
			}

		}
	}
}
