/*
 * Shows the text from the "content" extra full screen, turning each "!@#$%" marker into a line
 * break, with a close button that finishes the activity. On pause it makes MainActivity's static
 * pushFeature and searchList views visible again.
 */
package com.ixbedor.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavan.R;

public class FullScreenInfoActivity extends Activity {

	ImageView btnClose;
	TextView txtInfoContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_searchinfo);

		btnClose = (ImageView)findViewById(R.id.searchInfoCloseButton);
		txtInfoContent = (TextView)findViewById(R.id.txtFullscreenInfo);
		
		Intent intent = getIntent();
		String infoContent = intent.getStringExtra("content");
		// A missing "content" extra makes this line throw a NullPointerException.
		txtInfoContent.setText(infoContent.replace("!@#$%", "\n"));
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		MainActivity.pushFeature.setVisibility(View.VISIBLE);
		MainActivity.searchList.setVisibility(View.VISIBLE);
		super.onPause();
	}
	
}
