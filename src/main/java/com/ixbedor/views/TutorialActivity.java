/*
 * Walks the user through four hint overlays, steps 0 to 3 held in
 * TouchbaseHintsConstant.viewPosition, for the dashboard, gallery, documents and registration
 * screens. onCreate looks up the overlay views into static fields. The static loadHintView then
 * shows the box for the current step and moves its hint images next to views of other screens,
 * read through their static fields. Next, Previous and a background tap don't change the step
 * here; they reopen MainActivity with a "hintfor" extra naming the screen to show, and the last
 * step resets the position to 0.
 */
package com.ixbedor.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.constants.TouchbaseHintsConstant;
import com.ixbedor.featurefragments.PDFFragmentActivity;
import com.ixbedor.featurefragments.RegisterUserFragmentActivity;
import com.brivavan.R;

public class TutorialActivity extends Activity implements View.OnClickListener {
	/**
	 * These are static so the static loadHintView can reach them. Each onCreate overwrites them
	 * with the newest instance's views, so loadHintView must not run before an onCreate.
	 */
	static RelativeLayout  layoutHintBox1, layoutHintBox2, layoutHintBox3, layoutHintBox4;
	static ImageView registrationHint1, dashboardHint1, dashboardHint2, dashboardHint3, dashboardHint4, dashboardHint5, galleryHint1, galleryHint2, documentHint1, documentHint2, documentHint3, documentHint4;
	TextView txtBack;
	static Button btnNext,btnPrevious;
	/**
	 * Set in onCreate and read by pxToDp for display metrics.
	 */
	static Context context;
	static RelativeLayout tutorialviewParentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.layout_tutorial);
		context = this;
		tutorialviewParentLayout = (RelativeLayout) findViewById(R.id.tutorialviewParentLayout);
		layoutHintBox1 = (RelativeLayout) findViewById(R.id.layoutHintBox1);
		layoutHintBox2 = (RelativeLayout) findViewById(R.id.layoutHintBox2);
		layoutHintBox3 = (RelativeLayout) findViewById(R.id.layoutHintBox3);
		layoutHintBox4 = (RelativeLayout) findViewById(R.id.layoutHintBox4);
		txtBack = (TextView) findViewById(R.id.lblPreviousHint);
		dashboardHint1 = (ImageView) findViewById(R.id.dashboardHint1);
		dashboardHint2 = (ImageView) findViewById(R.id.dashboardHint2);
		dashboardHint3 = (ImageView) findViewById(R.id.dashboardHint3);
		dashboardHint4 = (ImageView) findViewById(R.id.dashboardHint4);
		dashboardHint5 = (ImageView) findViewById(R.id.dashboardHint5);
		galleryHint1 = (ImageView) findViewById(R.id.galleryHint1);
		galleryHint2 = (ImageView) findViewById(R.id.galleryHint2);
		documentHint1 = (ImageView) findViewById(R.id.documentHint1);
		documentHint2 = (ImageView) findViewById(R.id.documentHint2);
		documentHint3 = (ImageView) findViewById(R.id.documentHint3);
		documentHint4 = (ImageView) findViewById(R.id.documentHint4);
		registrationHint1 = (ImageView) findViewById(R.id.registrationHint1);
		btnNext = (Button) findViewById(R.id.btnNextHint);
		btnPrevious = (Button) findViewById(R.id.btnPreviousHint);
		
		txtBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnPrevious.setOnClickListener(this);
		tutorialviewParentLayout.setOnClickListener(this);
		
		// All four boxes start hidden; loadHintView then shows only the one for the current step.
		layoutHintBox1.setVisibility(View.GONE);
		layoutHintBox2.setVisibility(View.GONE);
		layoutHintBox3.setVisibility(View.GONE);
		layoutHintBox4.setVisibility(View.GONE);
		// When hints are off the activity closes, but finish() only schedules that, so the setup
		// below still runs.
		if(!TouchbaseHintsConstant.showHints){
			MainActivity.isActive=false;
			TutorialActivity.this.finish();
		}
		
		// Step 3 is the last one, so Next reads DONE; loadNextHint ends the tutorial from there.
		if(TouchbaseHintsConstant.viewPosition == 3){
			btnNext.setText("DONE");
		}
		
		loadHintView(TouchbaseHintsConstant.viewPosition);

	}

	/**
	 * Shows the box for _position and hides the other three, then sets each hint image's margins
	 * from positions of views on the screen being explained. Each hint gets a copy of its
	 * MarginLayoutParams with new margins, wrapped in a new RelativeLayout.LayoutParams. That
	 * keeps size and margins but no RelativeLayout rules, so the margins alone place it. A
	 * _position outside 0 to 3 changes nothing. getLeft, getTop and the like return 0 until those
	 * views have been laid out.
	 */
	public static  void loadHintView(int _position) {
		if (_position == 0) {
			layoutHintBox1.setVisibility(View.VISIBLE);
			layoutHintBox2.setVisibility(View.GONE);
			layoutHintBox3.setVisibility(View.GONE);
			layoutHintBox4.setVisibility(View.GONE);

			RelativeLayout.MarginLayoutParams layoutMarginHint1 = new RelativeLayout.MarginLayoutParams(
					dashboardHint1.getLayoutParams());
			// Each dashboard hint sits 5 px right of feature 1 and a third of the way down its
			// feature row. If feature 1 has right 200, top 100 and height 90, the hint gets left
			// 205 and top 130. The right and bottom margins reuse the hint's own current right and
			// bottom edges.
			layoutMarginHint1
					.setMargins(MainActivity.layoutFeature1.getRight() + 5, MainActivity.layoutFeature1.getTop()
							+ (MainActivity.layoutFeature1.getHeight()/3), dashboardHint1.getRight(),dashboardHint1.getBottom());
			RelativeLayout.LayoutParams layoutParamHint1 = new RelativeLayout.LayoutParams(
					layoutMarginHint1);
			dashboardHint1.setLayoutParams(layoutParamHint1);
			
			RelativeLayout.MarginLayoutParams LayoutMarginHint2 = new RelativeLayout.MarginLayoutParams(
					dashboardHint2.getLayoutParams());
			LayoutMarginHint2
					.setMargins(MainActivity.layoutFeature1.getRight() + 5, MainActivity.layoutFeature2.getTop()
							+ (MainActivity.layoutFeature2.getHeight()/3), dashboardHint2.getRight(),dashboardHint2.getBottom());
			RelativeLayout.LayoutParams layoutParamHint2 = new RelativeLayout.LayoutParams(
					LayoutMarginHint2);
			dashboardHint2.setLayoutParams(layoutParamHint2);
			
			RelativeLayout.MarginLayoutParams LayoutMarginHint3 = new RelativeLayout.MarginLayoutParams(
					dashboardHint3.getLayoutParams());
			// Hint 3 points at the More button, so its top is feature 2's bottom plus half the
			// button's height rather than a feature row.
			LayoutMarginHint3
					.setMargins(MainActivity.layoutFeature1.getRight() + 5, MainActivity.layoutFeature2.getBottom()
							+ (MainActivity.btnMore.getHeight()/2), dashboardHint3.getRight(),dashboardHint3.getBottom());
			RelativeLayout.LayoutParams layoutParamHint3 = new RelativeLayout.LayoutParams(
					LayoutMarginHint3);
			dashboardHint3.setLayoutParams(layoutParamHint3);
			
			RelativeLayout.MarginLayoutParams LayoutMarginHint4 = new RelativeLayout.MarginLayoutParams(
					dashboardHint4.getLayoutParams());
			LayoutMarginHint4
					.setMargins(MainActivity.layoutFeature1.getRight() + 5, MainActivity.layoutFeature3.getTop()
							+ (MainActivity.layoutFeature3.getHeight()/3), dashboardHint4.getRight(),dashboardHint4.getBottom());
			RelativeLayout.LayoutParams layoutParamHint4 = new RelativeLayout.LayoutParams(
					LayoutMarginHint4);
			dashboardHint4.setLayoutParams(layoutParamHint4);
			
            RelativeLayout.MarginLayoutParams LayoutMarginHint5 = new RelativeLayout.MarginLayoutParams(
					dashboardHint5.getLayoutParams());
			LayoutMarginHint5
					.setMargins(MainActivity.layoutFeature1.getRight() + 5, MainActivity.layoutFeature4.getTop()
							+ (MainActivity.layoutFeature4.getHeight()/3), dashboardHint5.getRight(),dashboardHint5.getBottom());
			RelativeLayout.LayoutParams layoutParamHint5 = new RelativeLayout.LayoutParams(
					LayoutMarginHint5);
			dashboardHint5.setLayoutParams(layoutParamHint5);
			
			
		} else if (_position == 1) {
			layoutHintBox1.setVisibility(View.GONE);
			layoutHintBox2.setVisibility(View.VISIBLE);
			layoutHintBox3.setVisibility(View.GONE);
			layoutHintBox4.setVisibility(View.GONE);
			int btnForwardLeft = TouchbaseHintsConstant.btnGalleryForward.getLeft();
			int btnForwardRight = TouchbaseHintsConstant.btnGalleryForward.getRight();
			int btnForwardTop = TouchbaseHintsConstant.btnGalleryForward.getTop();
			int btnForwardBottom = TouchbaseHintsConstant.btnGalleryForward.getBottom();
			int btnForwardWidth =  TouchbaseHintsConstant.btnGalleryForward.getWidth();
			int btnForwardHeight = TouchbaseHintsConstant.btnGalleryForward.getHeight();
			int imageLeft = TouchbaseHintsConstant.slideShowImage.getLeft();
			int imageRight = TouchbaseHintsConstant.slideShowImage.getRight();
			int imageBottom = TouchbaseHintsConstant.slideShowImage.getBottom();
			// dp only feeds the log line below and plays no part in placement.
			int dp = pxToDp(100);
			
			Log.d("Testing", "! Dp " + dp);
			RelativeLayout.MarginLayoutParams LayoutMarginHint = new RelativeLayout.MarginLayoutParams(
					galleryHint1.getLayoutParams());
			// The first gallery hint starts the width of MainActivity.pushFeature right of the
			// slideshow image, and just below the forward button (its top plus its height).
			LayoutMarginHint
					.setMargins(imageLeft + MainActivity.pushFeature.getWidth(), btnForwardTop+btnForwardHeight, imageRight, imageBottom);
			RelativeLayout.LayoutParams layoutParamHint = new RelativeLayout.LayoutParams(
					LayoutMarginHint);
			galleryHint1.setLayoutParams(layoutParamHint);
			
			RelativeLayout.MarginLayoutParams LayoutMarginHint2 = new RelativeLayout.MarginLayoutParams(
					galleryHint2.getLayoutParams());
			// The second gallery hint reaches one button width past each side of the forward
			// button, at a fixed top of 30 px. With left 500 and width 60, its left margin is 440.
			LayoutMarginHint2
					.setMargins(btnForwardLeft-btnForwardWidth, 30, btnForwardRight+btnForwardWidth, btnForwardBottom);
			RelativeLayout.LayoutParams LayoutParamHint2 = new RelativeLayout.LayoutParams(
					LayoutMarginHint2);
			galleryHint2.setLayoutParams(LayoutParamHint2);
		} else if (_position == 2) {
			layoutHintBox1.setVisibility(View.GONE);
			layoutHintBox2.setVisibility(View.GONE);
			layoutHintBox3.setVisibility(View.VISIBLE);
			layoutHintBox4.setVisibility(View.GONE);
			int btnForwardLeft = PDFFragmentActivity.btnForward.getLeft();
			int btnForwardRight = PDFFragmentActivity.btnForward.getRight();
			int btnForwardTop = PDFFragmentActivity.btnForward.getTop();
			int btnForwardBottom = PDFFragmentActivity.btnForward.getBottom();
			int btnForwardHeight = PDFFragmentActivity.btnForward.getHeight();
			int btnForwardWidth = PDFFragmentActivity.btnForward.getWidth();
			int checkListLeft = TouchbaseHintsConstant.btnCheckListPdf.getLeft();
			int checkListTop = TouchbaseHintsConstant.btnCheckListPdf.getTop();
			int checkListHeight = TouchbaseHintsConstant.btnCheckListPdf.getHeight();
			int checkListWidth = TouchbaseHintsConstant.btnCheckListPdf.getWidth();
			int pdfContainerHeight = TouchbaseHintsConstant.pdfContainer.getHeight();
			int titleLeft = TouchbaseHintsConstant.lblPdfTitle.getLeft();
			int titleWidth = TouchbaseHintsConstant.lblPdfTitle.getWidth();

			RelativeLayout.MarginLayoutParams LayoutMarginHint1 = new RelativeLayout.MarginLayoutParams(
					documentHint1.getLayoutParams());
			// Document hint 1 starts a third of the way across the PDF title and twice the
			// container height below the checklist button. With title left 30, width 300,
			// checklist top 20, height 40 and container height 100, the margins are left 130 and
			// top 260.
			LayoutMarginHint1
					.setMargins(titleLeft  + (titleWidth/3) , checkListTop + checkListHeight+(pdfContainerHeight*2), 0, 0);
			RelativeLayout.LayoutParams layoutParamHint1 = new RelativeLayout.LayoutParams(
					LayoutMarginHint1);
			documentHint1.setLayoutParams(layoutParamHint1);

			RelativeLayout.MarginLayoutParams LayoutMarginHint2 = new RelativeLayout.MarginLayoutParams(
					documentHint3.getLayoutParams());
			// Document hint 3 starts one button width right of the forward button's left edge,
			// level with its bottom.
			LayoutMarginHint2
					.setMargins(btnForwardLeft + btnForwardWidth, btnForwardTop+btnForwardHeight,
							btnForwardRight + btnForwardWidth, btnForwardBottom);
			RelativeLayout.LayoutParams layoutParamHint2 = new RelativeLayout.LayoutParams(
					LayoutMarginHint2);
			documentHint3.setLayoutParams(layoutParamHint2);
			
			RelativeLayout.MarginLayoutParams LayoutMarginHint4 = new RelativeLayout.MarginLayoutParams(
					documentHint4.getLayoutParams());
			// Document hint 4 shares hint 1's top and starts three checklist-button widths right
			// of that button's left edge.
			LayoutMarginHint4
					.setMargins(checkListLeft + (checkListWidth*3), checkListTop + checkListHeight+(pdfContainerHeight*2), documentHint4.getRight(), 0);
			RelativeLayout.LayoutParams layoutParamHint4 = new RelativeLayout.LayoutParams(
					LayoutMarginHint4);
			documentHint4.setLayoutParams(layoutParamHint4);

		} else if (_position == 3) {
			layoutHintBox1.setVisibility(View.GONE);
			layoutHintBox2.setVisibility(View.GONE);
			layoutHintBox3.setVisibility(View.GONE);
			layoutHintBox4.setVisibility(View.VISIBLE);
			int panelLeft = RegisterUserFragmentActivity.registrationPanelContainer.getLeft();
			int panelWidth = RegisterUserFragmentActivity.registrationPanelContainer.getWidth();
			
			RelativeLayout.MarginLayoutParams LayoutMarginHint2 = new RelativeLayout.MarginLayoutParams(
					registrationHint1.getLayoutParams());
			// Sits just right of the registration panel (its left plus its width) and keeps its
			// own top margin, which holds before layout too; the hint carries no layout rules.
			LayoutMarginHint2
					.setMargins(panelLeft + panelWidth, ((RelativeLayout.MarginLayoutParams) registrationHint1.getLayoutParams()).topMargin, 0, 0);
			RelativeLayout.LayoutParams layoutParamHint2 = new RelativeLayout.LayoutParams(
					LayoutMarginHint2);
			registrationHint1.setLayoutParams(layoutParamHint2);

		}

	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Advances by reopening MainActivity with a "hintfor" extra naming the next screen: image
	 * after step 0, documents after 1, register after 2; then it closes this activity. At step 3
	 * it resets the four feature label colours, closes, reopens MainActivity with no extra and
	 * sets the step back to 0. Any other viewPosition does nothing.
	 */
	void loadNextHint() {
		TouchbaseConstants.killApp = false;
		Intent  intent = new Intent(TutorialActivity.this,
				MainActivity.class);
		
		if(TouchbaseHintsConstant.viewPosition == 0){
			intent.putExtra("hintfor", "image");
	     startActivity(intent);
	     finish();
		}else if(TouchbaseHintsConstant.viewPosition == 1){
			intent.putExtra("hintfor", "documents");
		     startActivity(intent);
		       finish();
		}else if(TouchbaseHintsConstant.viewPosition == 2){
			intent.putExtra("hintfor", "register");
		     startActivity(intent);
		       finish();
		}else if(TouchbaseHintsConstant.viewPosition == 3){
		
			MainActivity.lblFeature1.setTextColor(getResources().getColor(R.color.featurelabelcolor));
			MainActivity.lblFeature2.setTextColor(getResources().getColor(R.color.featurelabelcolor));
			MainActivity.lblFeature3.setTextColor(getResources().getColor(R.color.featurelabelcolor));
			MainActivity.lblFeature4.setTextColor(getResources().getColor(R.color.featurelabelcolor));
			TutorialActivity.this.finish();
			startActivity(intent);
			
			// This reset still lands before MainActivity's onCreate, because startActivity returns
			// before the new activity is created.
			TouchbaseHintsConstant.viewPosition = 0;
			
		}
     
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.btnNextHint) {

			loadNextHint();
		} else if (view.getId() ==  R.id.btnPreviousHint || view.getId() == R.id.lblPreviousHint) {

			TouchbaseConstants.killApp = false;
			Intent intent = new Intent(TutorialActivity.this,
					MainActivity.class);
			// Previous reopens MainActivity at the screen of the step before: documents from 3,
			// image from 2, dashboard from 1. These three branches leave this activity open.
			if (TouchbaseHintsConstant.viewPosition == 3) {
				intent.putExtra("hintfor", "documents");
				startActivity(intent);
			
			} else if (TouchbaseHintsConstant.viewPosition == 2) {
				intent.putExtra("hintfor", "image");
				startActivity(intent);
				
			} else if (TouchbaseHintsConstant.viewPosition == 1) {
				intent.putExtra("hintfor", "dashboard");
				startActivity(intent);
				
			} else if (TouchbaseHintsConstant.viewPosition == 0) {
				// Step 0 has no earlier hint, so this opens MainActivity with no extra and closes
				// the tutorial.
				TouchbaseConstants.killApp = false;
				Intent mainIntent = new Intent(TutorialActivity.this,
						MainActivity.class);
				startActivity(mainIntent);
				TutorialActivity.this.finish();
			}

		}else if(view.getId() == R.id.tutorialviewParentLayout ){
			// A background tap advances like Next on every step except the last, so ending the
			// tutorial needs the DONE button.
			if(TouchbaseHintsConstant.viewPosition !=3)
			loadNextHint();
		}

	}
	/**
	 * Back closes the tutorial without starting MainActivity and leaves viewPosition unchanged.
	 */
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	 /**
	  * Divides pixels by the screen's horizontal physical dpi over the 160 dpi baseline. With xdpi
	  * 320, 100 px gives round(100 / 2.0) = 50. It needs context, so it works only after an
	  * onCreate.
	  */
	 public static int pxToDp(int px) {
		  DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		  int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
		  return dp;
		  
	 }
}
