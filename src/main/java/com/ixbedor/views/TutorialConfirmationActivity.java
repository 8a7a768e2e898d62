/*
 * Asks whether to run the tutorial. "No thanks" just closes; "Let's do it" opens TutorialActivity,
 * turns hints on and calls MainActivity.removeAllFeatures.
 */
package com.ixbedor.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ixbedor.constants.TouchbaseHintsConstant;
import com.brivavan.R;

public class TutorialConfirmationActivity extends Activity implements View.OnClickListener {
	Button btnNoThanks, btnLetsDoIt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_tutorialactivity);
		btnNoThanks = (Button) findViewById(R.id.btnNoThanks);
		btnLetsDoIt = (Button) findViewById(R.id.btnLetsdoit);
		btnNoThanks.setOnClickListener(this);
		btnLetsDoIt.setOnClickListener(this);
		// Each visit restarts the tutorial at step 0, the dashboard hints.
		TouchbaseHintsConstant.viewPosition = 0;
	
		
		
		
	}
     
	

	
	@Override
	public void onClick(View view) {
	  if(view.getId() == R.id.btnNoThanks){
		  finish();
	  }else if( view.getId() == R.id.btnLetsdoit){
		  Intent intent = new Intent(TutorialConfirmationActivity.this,TutorialActivity.class);
		  startActivity(intent);
		  TutorialConfirmationActivity.this.finish();
		  // startActivity returns before TutorialActivity.onCreate runs, so showHints set here is
		  // already true when that onCreate checks it.
		  TouchbaseHintsConstant.showHints = true;
		  MainActivity.removeAllFeatures();
		
	  }
		
		
	}

}
