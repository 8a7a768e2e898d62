/*
 * Stand-in for the PDF viewer library, which can't be had here. It renders nothing: it shows the
 * name of the file it was given ("fileName" extra, else the intent's data).
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("fileName");
		if (name == null && getIntent().getData() != null) {
			name = getIntent().getData().getLastPathSegment();
		}
		TextView view = new TextView(this);
		view.setTextSize(24);
		view.setText(name);
		setContentView(view);
	}
}
