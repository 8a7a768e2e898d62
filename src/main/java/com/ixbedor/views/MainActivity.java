/*
 * Runs the dashboard screen. It reads a feature list from assets.txt in the app folder into the
 * parallel lists of FeatureDetails, shows those features four at a time in four button slots, and
 * opens the chosen one as a fragment inside the myfragment container. Paging runs on two shared
 * animations: loadFeatureDetails fills the slots and starts slideRight, whose end calls
 * showFeature to reveal them; pushButtonMethod starts slideLeft on the visible slots, whose end
 * calls loadFeatureDetails again for the next page. A background pager is fed from the Background
 * entry of the same file and logs each page it shows to the analytics table. Typed searches scan
 * results built on a background thread, and focus changes open a tutorial, a start feature or a
 * hint screen depending on preferences and intent extras.
 */
package com.ixbedor.views;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbedor.adapters.BackgroundAdapter;
import com.ixbedor.adapters.SearchAdapter;
import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.constants.TouchbaseHintsConstant;
import com.ixbedor.database.DBHandler;
import com.ixbedor.featuredetails.BackgroundFeatureDetails;
import com.ixbedor.featuredetails.FeatureDetails;
import com.ixbedor.featurefragments.ImageFragmentActivity;
import com.ixbedor.featurefragments.InformationFragmentActivity;
import com.ixbedor.featurefragments.LeadCaptureFragmentActivity;
import com.ixbedor.featurefragments.PDFFragmentActivity;
import com.ixbedor.featurefragments.RegisterUserFragmentActivity;
import com.ixbedor.featurefragments.VideoFragmentActivity;
import com.ixbedor.featurefragments.WebsiteFragmentActivity;
import com.ixbedor.featurehandlers.SearchFeatureHandler;
import com.ixbedor.http.TouchbaseResponseHandler;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.ixbedor.widgets.TouchbaseShowAlertDialog;
import com.brivavan.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the four feature slots, the push button and the search icon,
 * as the listener for both slide animations, and as a response handler; the many static view
 * fields let the static pushButtonMethod and removeAllFeatures reach the views set by the latest
 * onCreate.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener
,Animation.AnimationListener,TouchbaseResponseHandler {
/*
 * Home Activity for Touchbase application
 * Displays feature detail for client
 */

	public static TextView lblFeature2;
	public static TextView lblFeature3;
	public static RelativeLayout layoutFeature1;
	public static RelativeLayout layoutFeature2;
	public static RelativeLayout layoutFeature3;
	public static ImageButton btnFeature1;
	int intTotalFeatureLoop = 0;
	int cntr =0;
	/**
	 * Page counter that loadFeatureDetails advances before filling the slots, so 0 means the next
	 * load shows page 1; it returns to 0 after the last page.
	 */
	int currentPage = 0;
	public static RelativeLayout layoutFeature4;
	public static LinearLayout pushFeature;
	public static LinearLayout infoTextViewpanel;
	public static LinearLayout infoCloseButtonPanel;
	public static TextView txtInfoFullScreenTextView;
	public static ImageButton btnFeature2;
	public static TextView txtInfoTitle;
	public static ImageButton btnFeature3;
	public static ImageButton btnMore;
	public static ImageButton btnFeature4;
	public static boolean isActive = true;
	public static ImageView btnSearch;
	ImageView btnCloseInfoView;
	public static TextView lblFeature1;
	public static TextView lblFeature4;
	String _currentFeatureId="";
	public static ListView searchList;
	public static EditText txtSearch;
	String deviceId=null;
	SearchAdapter searchAdapter;
	/**
	 * Holds the Intent captured in onCreate, the same object getIntent returns, so removeExtra
	 * calls made on getIntent also change what this field reports.
	 */
	Intent intent;
	int TotalFeature;
	/**
	 * Rebuilt on every Enter press with the entries that match the query, then handed to a new
	 * SearchAdapter.
	 */
	JSONArray searchedFeatures=null;
	/**
	 * The page that loadFeatureDetails last filled; showFeature relies on it because currentPage
	 * may already have wrapped to 0 by the time slideRight ends.
	 */
	int currentShownPage;
	/**
	 * Container for feature fragments, static so removeAllFeatures and pushButtonMethod can clear
	 * it; onResume looks it up again.
	 */
	static LinearLayout fragmentContainer;
	public static RelativeLayout layoutButtonMore;
	/**
	 * Static because the static pushButtonMethod starts it; onAnimationEnd compares against this
	 * exact instance to decide that the next page should load.
	 */
	static Animation slideLeft;
	Animation slideRight;
	/**
	 * App folder path set in onCreate; pushButtonMethod deletes its temp subfolder.
	 */
	static String touchbaseFolderPath;
	SharedPreferences touchbasePreference;
	TouchbaseResponseHandler responseHandler;
	int noOfImagesViewed = 0,imagesToBeViewed = 0;
	
	/**
	 * Resolved when the instance is constructed, before onCreate runs; loadFeatureDetails builds
	 * its icon folder paths from it.
	 */
	final File assetsUrl = new File(GetTouchbaseFolderPath.getFolderPath(this));
	/**
	 * Icon folder prefix; loadFeatureDetails reassigns it before any icon is decoded, choosing
	 * between FeatureIcons and DFeatureIcons.
	 */
	String iconUrls = assetsUrl + "/FeatureIcons/";
	ImageView imgBackgroundImageIndicator;
	/**
	 * Computed at construction while TotalFeature still holds its default 0, so it starts at 0;
	 * loadFeatureDetails and showFeature each compute their own local page count.
	 */
	int TotalFeatureLoop = ((TotalFeature % 4)== 0) ? (TotalFeature / 4)
							: ((TotalFeature / 4) + 1);
	boolean isHeaderReceived = false;
	
	/* Called when activity is created */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero for both animation resources turns off the transition when this screen appears.
		overridePendingTransition(0, 0);
		setContentView(R.layout.activity_main);
		currentPage = 0;
		btnMore = (ImageButton) findViewById(R.id.pushbtn);
		ViewPager pager = (ViewPager)findViewById(R.id.viewPager1);
		imgBackgroundImageIndicator = (ImageView)findViewById(R.id.swipeImage);
		searchList = (ListView) findViewById(R.id.listSearch);
		layoutFeature1 = (RelativeLayout) findViewById(R.id.feature1_layout);
		layoutFeature2 = (RelativeLayout) findViewById(R.id.feature2_layout);
		layoutFeature3 = (RelativeLayout) findViewById(R.id.feature3_layout);
		layoutFeature4 = (RelativeLayout) findViewById(R.id.feature4_layout);
		layoutButtonMore = (RelativeLayout) findViewById(R.id.layout_morebuttoncontainer);
		fragmentContainer = (LinearLayout) findViewById(R.id.myfragment);
		pushFeature = (LinearLayout) findViewById(R.id.pushfeature);
		txtInfoTitle = (TextView) findViewById(R.id.txtInfoTitle);
		infoCloseButtonPanel = (LinearLayout)findViewById(R.id.infoCloseButonPanel);
		infoTextViewpanel = (LinearLayout)findViewById(R.id.infoTextViewpanel);
		btnCloseInfoView = (ImageView)findViewById(R.id.btnInfoCloseButton);
		txtInfoFullScreenTextView = (TextView)findViewById(R.id.txtInfoFullscreenInfo);
		// The full-screen info panel starts hidden; the close handler below returns to the
		// dashboard strip and the search views.
		infoCloseButtonPanel.setVisibility(View.GONE);
		infoTextViewpanel.setVisibility(View.GONE);
		
		// btnSearch and txtSearch are assigned further down in this method, which is fine because
		// this handler only runs on a later click; it puts focus back in the search box.
		btnCloseInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtInfoTitle.setVisibility(View.GONE);
				infoCloseButtonPanel.setVisibility(View.GONE);
				infoTextViewpanel.setVisibility(View.GONE);
				pushFeature.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.VISIBLE);
				btnSearch.setVisibility(View.VISIBLE);
				txtSearch.setVisibility(View.VISIBLE);
				txtSearch.requestFocus();
			}
		});
		// If getIntent throws, intent stays null, and every later use of the field checks for null
		// first.
		try{
			intent = getIntent();
		}catch (Exception ex){}
		btnFeature1 = (ImageButton) findViewById(R.id.btnfeature1);
		btnFeature2 = (ImageButton) findViewById(R.id.btnfeature2);
		btnFeature3 = (ImageButton) findViewById(R.id.btnfeature3);
		btnFeature4 = (ImageButton) findViewById(R.id.btnfeature4);
		btnSearch = (ImageView) findViewById(R.id.btnSearch);
		lblFeature1 = (TextView) findViewById(R.id.lblfeature1);
		lblFeature2 = (TextView) findViewById(R.id.lblfeature2);
		lblFeature3 = (TextView) findViewById(R.id.lblfeature3);
		lblFeature4 = (TextView) findViewById(R.id.lblfeature4);
		lblFeature1.setTextColor(getResources().getColor(R.color.White));
		lblFeature2.setTextColor(getResources().getColor(R.color.White));
		lblFeature3.setTextColor(getResources().getColor(R.color.White));
		lblFeature4.setTextColor(getResources().getColor(R.color.White));
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		txtSearch.setVisibility(View.GONE);
		// All slots start invisible; showFeature reveals only as many as the current page holds.
		layoutFeature1.setVisibility(View.INVISIBLE);
		layoutFeature2.setVisibility(View.INVISIBLE);
		layoutFeature3.setVisibility(View.INVISIBLE);
		layoutFeature4.setVisibility(View.INVISIBLE);
		
		// All six buttons share this activity's onClick, which tells them apart by view id.
		btnFeature1.setOnClickListener(this);
		btnFeature2.setOnClickListener(this);
		btnFeature3.setOnClickListener(this);
		btnFeature4.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		touchbaseFolderPath = GetTouchbaseFolderPath.getFolderPath(MainActivity.this);
		// Initialize all shared preference used in Touchbase application
		TouchbaseConstants.initializeTouchbaseSharedPrefernce(MainActivity.this);
		//Set search ime action
		txtSearch.setImeActionLabel("Search", KeyEvent.KEYCODE_ENTER);
		txtSearch.setSingleLine(true);
		
		//Set Listener on key press action
		txtSearch.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter searches, so one press runs one search. Both the
				// query and each title are lowercased the same way, which makes matching
				// case-insensitive: typing Brochure matches a PDF titled Product Brochure because
				// both become lowercase before contains is tested.
				if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
					String searchText = txtSearch.getText().toString();
					 searchText = getInLowerCase(searchText);
					 // A fresh array for each search, so earlier results never carry over.
					 searchedFeatures = new JSONArray();
					if(!searchText.equals("")){
						searchList.setVisibility(View.VISIBLE);
						// Reads TouchbaseConstants.searchHandler, which the background thread
						// started at the end of onCreate assigns; until then nothing matches.
						for(int i = 0; TouchbaseConstants.searchHandler != null && i < TouchbaseConstants.searchHandler.resultsJson.length(); i++){
							// Each entry is parsed inside its own try, so an entry missing a field
							// it needs is dropped while the remaining entries are still checked.
							try {
								String featureType = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("type");
								String strTitle = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("title");
								strTitle = getInLowerCase(strTitle);
								//Build JSONARRAY for search result Images
								if(featureType.equals("Images")){
									String strIsVideo = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("isVideo");
									String position= TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("position");
									String albumName = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("albumname");
									if(strTitle.contains(searchText)){
										if(strIsVideo.equals("true")){
											String videoFilePath = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("videoFilePath");
											String videoThumbPath = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("videoThumbPath");
											String videoWebUrl = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("url");
											JSONObject featureDetails = new JSONObject();
											featureDetails.put("type", featureType);
											// The stored title is the lowercased form, so results
											// show titles in lowercase.
											featureDetails.put("title", strTitle);
											featureDetails.put("videoFilePath", videoFilePath);
											featureDetails.put("videoThumbPath", videoThumbPath);
											featureDetails.put("url", videoWebUrl);
											featureDetails.put("isVideo", strIsVideo);
											featureDetails.put("position", position);
											featureDetails.put("albumname", albumName);
											searchedFeatures.put(featureDetails);
										}else if(strIsVideo.equals("false")){
											String imageFilePath = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("imageFilePath");
											JSONObject featureDetails = new JSONObject();
											featureDetails.put("type", featureType);
											featureDetails.put("title", strTitle);
											featureDetails.put("isVideo", strIsVideo);
											featureDetails.put("fileUrl", imageFilePath);
											featureDetails.put("position", position);
											featureDetails.put("albumname", albumName);
											searchedFeatures.put(featureDetails);
										}
									}
									//Build JSONARRAY for search result Info
								}else if(featureType.equals("Info")){
									String content = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("content");
									content = getInLowerCase(content);
									if(content.contains(searchText) || strTitle.contains(searchText)){
										JSONObject featureDetails = new JSONObject();
										featureDetails.put("type", featureType);
										featureDetails.put("content", content);
										featureDetails.put("title", strTitle);
										searchedFeatures.put(featureDetails);
									}
									//Build JSONARRAY for search result PDF
								}else if(featureType.equals("PDF")){
									if(strTitle.contains(searchText)){
										String filePath = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("filePath");
										JSONObject featureDetails = new JSONObject();
										featureDetails.put("type", featureType);
										featureDetails.put("title", strTitle);
										featureDetails.put("filePath", filePath);
										searchedFeatures.put(featureDetails);
									}
									//Build JSONARRAY for search result VIDEO
								}else if(featureType.equals("Video")){
									if(strTitle.contains(searchText) ){
										String videoFilePath = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("videoFilePath");
										String videoThumbPath = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("videoThumbPath");
										String category = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("category");
										String videoWebUrl = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("url");
										JSONObject featureDetails = new JSONObject();
										featureDetails.put("type", featureType);
										featureDetails.put("title", strTitle);
										featureDetails.put("videoFilePath", videoFilePath);
										featureDetails.put("videoThumbPath", videoThumbPath);
										featureDetails.put("category", category);
										featureDetails.put("url", videoWebUrl);
										searchedFeatures.put(featureDetails);
									}
								}else if(featureType.equals("Single website")){
									if(strTitle.contains(searchText)){
										String strUrl = TouchbaseConstants.searchHandler.resultsJson.getJSONObject(i).getString("url");
										JSONObject featureDetails = new JSONObject();
										featureDetails.put("type", featureType);
										featureDetails.put("title", strTitle);
										featureDetails.put("url", strUrl);
										searchedFeatures.put(featureDetails);
									}
								}
							} catch (JSONException e) {}
						}
						//set JSONARRAY values to searchAdapter
						searchAdapter = new SearchAdapter(searchedFeatures, MainActivity.this);
						searchList.setAdapter(searchAdapter);
					}else{
						//Clear the ListView
						searchList.setAdapter(null);
						Toast.makeText(MainActivity.this, "Field cannot be left blank!!", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false leaves the event unconsumed, so the EditText still handles the
				// key after this listener.
				return false;
			}
		});
		// Both animations report to this activity; onAnimationEnd tells them apart by identity.
		slideLeft = AnimationUtils.loadAnimation(this, R.anim.slide_right_to_left);
		slideRight = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_right);

		slideLeft.setAnimationListener(this);
		slideRight.setAnimationListener(this);

		// Loaded before getFeatureDetails and loadFeatureDetails run, since both read it.
		touchbasePreference = getSharedPreferences(
				"touchbasePreference", MODE_PRIVATE);

		responseHandler = this;
		//Delete the converted pdf page files listed in the preferences
		Set<String> sharedString = touchbasePreference.getStringSet("convertedPdfs",new HashSet<String>());
		List<String> hasSet = new ArrayList<String>(sharedString);
		if(hasSet.size() > 0){
			for(int i = 0; i < hasSet.size(); i++){
				File file = new File(hasSet.get(i));
				file.delete();
			}
		}
		btnMore.setLongClickable(true);
		
		//Listener for logout application button
		btnMore.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				runOnUiThread(new Runnable(){
					public void run(){
						new TouchbaseShowAlertDialog(MainActivity.this,
    						"Touchbase",
    						getResources().getString(R.string.text_logout),
    						"logout").showDialog();
					}
				});
				return false;
		}
		});
		//Get Feature Details from text file
		getFeatureDetails();
		//Load all feature on dashboard
		loadFeatureDetails();
		//Load all background images on dashboard
		loadBackgroundImages();
		// By this point getFeatureDetails has filled the FeatureDetails lists that
		// loadFeatureDetails pages through, and loadBackgroundImages has filled
		// BackgroundFeatureDetails, which onPageSelected reads.
		pager.setAdapter(new BackgroundAdapter(MainActivity.this));
		final CirclePageIndicator titleIndicator = (CirclePageIndicator)findViewById(R.id.titles);
		titleIndicator.setViewPager(pager);
		
		final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
  
            	  // move the indicator to the selected page
            	titleIndicator.setCurrentItem(position);
                // refresh the indicator
            	titleIndicator.notifyDataSetChanged();
            	try {
            		int backgroundPosition;
            		// Analytics labels are 1-based: position 0 is logged as Image1 and position 2
            		// as Image3.
            		backgroundPosition=position+1;
            		//Set image indicator when on last image
            		if(position == ((BackgroundFeatureDetails.backgroundFeatureDetails.getJSONObject(0).getJSONArray("album_details").length())-1)){
            			imgBackgroundImageIndicator.setImageDrawable(getResources().getDrawable(R.drawable.swipeprevious));
            			//set image indicator when on first image
            		}else if(position < 1){
            			imgBackgroundImageIndicator.setImageDrawable(getResources().getDrawable(R.drawable.swipenext));
            		}
            		 String name=BackgroundFeatureDetails.backgroundFeatureDetails.getJSONObject(0).getJSONArray("album_details").getJSONObject(
            		 		position).getString("name");
            		 String title=BackgroundFeatureDetails.backgroundFeatureDetails.getJSONObject(0).getJSONArray("album_details").getJSONObject(
            				 position).getString("title");
					 // Only album_details of the first feature_details object is used. Any failure
					 // here, such as missing background data or no database handler yet, is
					 // swallowed so swiping still works.
					 TouchbaseConstants.databaseHandler.insertRecordToAnalyticsTable(
					BackgroundFeatureDetails.backgroundFeatureId,
					BackgroundFeatureDetails.backgroundFeatureType,
					BackgroundFeatureDetails.backgroundIconName,
					"Image"+backgroundPosition ,
					BackgroundFeatureDetails.backgroundAlbumId,
					BackgroundFeatureDetails.backgroundAlbumName, null, name, title, null, null, "no", "1","0");
				} catch (Exception e) {}
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
          
        };
        
        // The same listener goes on both the pager and the indicator, so a page change reported by
        // either one runs the same arrow and analytics code.
        pager.setOnPageChangeListener(mPageChangeListener);
        titleIndicator.setOnPageChangeListener(mPageChangeListener);
 		
 		//Initialize search feature in background thread
        Thread initializeSearchFeature = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Published only once built, so search never reads a half-built handler.
				SearchFeatureHandler searchHandler = new SearchFeatureHandler(MainActivity.this);
				searchHandler.initializeSearchFeature();
				TouchbaseConstants.searchHandler = searchHandler;
			}
		});
        
        initializeSearchFeature.start();
	}
	
	/**
	 * Runs on every focus gain, so each block guards itself with a one-time marker, either a
	 * stored preference or an intent extra that it removes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		//show Tutorial activity to user when application is loaded with dashboard.
		if(hasFocus){
			String showTrialConfirmation = touchbasePreference.getString("showtrialconfirmation", "");
				// An unset value counts as true, so a fresh install shows the confirmation once;
				// writing false stops it from showing again.
				if(showTrialConfirmation.equals("true") || showTrialConfirmation.equals("")){
					Intent intent = new Intent(MainActivity.this, TutorialConfirmationActivity.class);
					startActivity(intent);
					SharedPreferences.Editor editor = touchbasePreference.edit();
					editor.putString("showtrialconfirmation", "false");
					editor.commit();
				}
		}
		
		//Open the fourth feature when started with the "startfor" extra
		if(hasFocus && ((intent != null) && (intent.hasExtra("startfor"))))
		{
			// performClick goes through onClick, so analytics and fragment opening happen as if
			// the user tapped the fourth slot.
			btnFeature4.performClick();
			// Opened once; later focus changes leave it be.
			getIntent().removeExtra("startfor");
		}
		
		//Show hints when application is loaded with dashboard
		if(hasFocus && TouchbaseHintsConstant.showHints && (intent!= null) && (intent.hasExtra("hintfor")))
		{
			
			//Keep the app alive while the hints are shown
			TouchbaseConstants.killApp=false;
			
			// onStop finishes this activity while killApp is true; clearing it keeps the dashboard
			// alive under TutorialActivity, and onResume sets it back. Each hint value prepares
			// the screen, sets viewPosition 0 to 3 for the tutorial, starts it, then removes the
			// extra so the hint is not shown again.
			if(intent.getStringExtra("hintfor").equals("dashboard"))
			{
				// The dashboard hint clears any open fragment so the tutorial overlays the bare
				// slots.
				removeAllFeatures();
				Intent intent = new Intent(MainActivity.this,
						TutorialActivity.class);
				//current view position
				TouchbaseHintsConstant.viewPosition = 0;
				startActivity(intent);
				lblFeature1.setTextColor(getResources().getColor(R.color.White));
				lblFeature2.setTextColor(getResources().getColor(R.color.White));
				lblFeature3.setTextColor(getResources().getColor(R.color.White));
				lblFeature4.setTextColor(getResources().getColor(R.color.White));
				getIntent().removeExtra("hintfor");
			}
			else if(intent.getStringExtra("hintfor").equals("image"))
			{
				// Opens whatever feature the first slot holds before the tutorial covers it at
				// position 1; the documents and register hints do the same with slots two and
				// four.
				btnFeature1.performClick();
				Intent intent = new Intent(MainActivity.this,
						TutorialActivity.class);
				TouchbaseHintsConstant.viewPosition = 1;
				startActivity(intent);
				lblFeature1.setTextColor(getResources().getColor(R.color.White));
				getIntent().removeExtra("hintfor");
			}
			else if(intent.getStringExtra("hintfor").equals("documents"))
			{
				btnFeature2.performClick();
				Intent intent = new Intent(MainActivity.this,
						TutorialActivity.class);
				TouchbaseHintsConstant.viewPosition = 2;
				startActivity(intent);
				lblFeature2.setTextColor(getResources().getColor(R.color.White));
				getIntent().removeExtra("hintfor");
			}
			else if(intent.getStringExtra("hintfor").equals("register"))
			{
				btnFeature4.performClick();
				Intent intent = new Intent(MainActivity.this,
						TutorialActivity.class);
				TouchbaseHintsConstant.viewPosition = 3;
				startActivity(intent);
				lblFeature4.setTextColor(getResources().getColor(R.color.White));
				getIntent().removeExtra("hintfor");
			}
		}	
	}
	
	/*
	 * Method to get all background images for dashboard page.
	 * It parses text file get background related details.
	 */
	void loadBackgroundImages()
	{
		// Reads the whole assets.txt through a read-only memory map and decodes it with the
		// platform default charset; the stream is closed in finally even if mapping fails.
		File assetsUrl = new File(GetTouchbaseFolderPath.getFolderPath(MainActivity.this));
		try {
			File yourFile = new File(assetsUrl+"/assets.txt");
			FileInputStream stream = new FileInputStream(yourFile);
			String jString = null;
			try {
				FileChannel fc = stream.getChannel();
				MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
				jString = Charset.defaultCharset().decode(bb).toString();
			} finally {
				stream.close();
			}
			// Expects a top-level object holding a response array of feature entries.
			JSONObject json = new JSONObject(jString);
			JSONArray jsonArray = json.getJSONArray("response");
				for(int i= 0; i< (jsonArray.length()); i ++){
					// All five fields are read before the type test, and the catch sits outside
					// the loop, so an entry missing any of them stops the scan at that entry.
					String featureId = jsonArray.getJSONObject(i).getString("FeatureID");
					String featureType = jsonArray.getJSONObject(i).getString("FeatureType");
					String featureDisplayName = jsonArray.getJSONObject(i).getString("FeatureDispName");
					String featureIconUrl = jsonArray.getJSONObject(i).getString("feature_icon_url");
					String featureIconName = jsonArray.getJSONObject(i).getString("icon_name");
					// If several Background entries exist, the last one read wins.
					if(featureType.equals("Background")){
						BackgroundFeatureDetails.backgroundFeatureId = featureId;
						BackgroundFeatureDetails.backgroundFeatureType = featureType;
						BackgroundFeatureDetails.backgroundDisplayName = featureDisplayName;
						BackgroundFeatureDetails.backgroundIconUrl = featureIconUrl;
						BackgroundFeatureDetails.backgroundIconName = featureIconName;
						BackgroundFeatureDetails.backgroundFeatureDetails = jsonArray.getJSONObject(i).getJSONArray("feature_details");
					}
				}
		} catch (Exception ex){}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Looked up again on every resume, replacing the static reference.
		fragmentContainer = (LinearLayout) findViewById(R.id.myfragment);
		// A new DBHandler is published on every resume for the analytics inserts in onClick,
		// onPageSelected and pushButtonMethod.
		TouchbaseConstants.databaseHandler = new DBHandler(MainActivity.this);
		// Set back to true so that leaving the app finishes this activity in onStop, unless a hint
		// flow clears it again.
		TouchbaseConstants.killApp=true;
		// Drop the hint request when hints are turned off
		if(!TouchbaseHintsConstant.showHints
				&& getIntent().hasExtra("hintfor")){
			Log.d("Testing","HInt Name Removed");
			getIntent().removeExtra("hintfor");
		}
	}

	/*Get all Feature details listed in text file 
	 * and save it to the respective variables
	 */
	void getFeatureDetails(){
		// Reads the same file as loadBackgroundImages but keeps only the feature types that can
		// appear in a slot.
		File assetsUrl = new File(GetTouchbaseFolderPath.getFolderPath(MainActivity.this));
		try {
			File yourFile = new File(assetsUrl+"/assets.txt");
			FileInputStream stream = new FileInputStream(yourFile);
			String jString = null;
			try {
				FileChannel fc = stream.getChannel();
				MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
				jString = Charset.defaultCharset().decode(bb).toString();
			} finally {
				stream.close();
			}
			JSONObject json = new JSONObject(jString);
			
			JSONArray jsonArray = json.getJSONArray("response");
				// The six lists are parallel, with index i in each describing the same feature, so
				// they are cleared together here and appended together below.
				if(FeatureDetails.featureName.size() != 0){
					FeatureDetails.featureName.clear();
					FeatureDetails.featureIconUrl.clear();
					FeatureDetails.featureDisplayName.clear();
					FeatureDetails.featureIds.clear();
					FeatureDetails.featureIconName.clear();
					FeatureDetails.featureSyncAvailable.clear();
				}
				// Types other than the six handled here, Background included, add nothing and
				// never get a slot.
				for(int i= 0; i< (jsonArray.length()); i ++){
					String featureId = jsonArray.getJSONObject(i).getString("FeatureID");
					String featureType = jsonArray.getJSONObject(i).getString("FeatureType");
					String featureDisplayName = jsonArray.getJSONObject(i).getString("FeatureDispName");
					String featureIconName = jsonArray.getJSONObject(i).getString("icon_name");
					String featureSyncAvailable = jsonArray.getJSONObject(i).getString("strSyncAvailable");
					if(featureType.equals("Info")){
						FeatureDetails.featureName.add(featureType);
						// Icon file names are fixed for each type rather than taken from the
						// entry's own icon url.
						FeatureDetails.featureIconUrl.add("info.png");
						FeatureDetails.featureDisplayName.add(featureDisplayName);
						FeatureDetails.featureIds.add(featureId);
						FeatureDetails.featureIconName.add(featureIconName);
						FeatureDetails.featureSyncAvailable.add(featureSyncAvailable);
					}else if(featureType.equals("Images")){
						FeatureDetails.featureName.add(featureType);
						FeatureDetails.featureIconUrl.add("images.png");
						FeatureDetails.featureDisplayName.add(featureDisplayName);
						FeatureDetails.featureIds.add(featureId);
						FeatureDetails.featureIconName.add(featureIconName);
						FeatureDetails.featureSyncAvailable.add(featureSyncAvailable);
					}else if(featureType.equals("Video")){
						FeatureDetails.featureName.add(featureType);
						FeatureDetails.featureIconUrl.add("video.png");
						FeatureDetails.featureDisplayName.add(featureDisplayName);
						FeatureDetails.featureIds.add(featureId);
						FeatureDetails.featureIconName.add(featureIconName);
						FeatureDetails.featureSyncAvailable.add(featureSyncAvailable);
					}else if(featureType.equals("Single website")){
						FeatureDetails.featureName.add(featureType);
						// A first-time trial install turns the website feature into Registration
						// with its own icon; startTouchbaseFragments repeats the same preference
						// test to open the register screen.
						String isFirstTime = touchbasePreference.getString("isFirstTime", "");
						if(isFirstTime.equals("") || isFirstTime.equals("yes")){
							String isTrialLoaded = touchbasePreference.getString("isTrial", "");
							if(isTrialLoaded.equals("true")){
								FeatureDetails.featureIconUrl.add("feature_Register.png");
								featureDisplayName = "Registration";
							}
						}else{
							FeatureDetails.featureIconUrl.add("website.png");
						}
						FeatureDetails.featureDisplayName.add(featureDisplayName);
						FeatureDetails.featureIds.add(featureId);
						FeatureDetails.featureIconName.add(featureIconName);
						FeatureDetails.featureSyncAvailable.add(featureSyncAvailable);
					}else if(featureType.equals("PDF")){
						FeatureDetails.featureName.add(featureType);
						FeatureDetails.featureIconUrl.add("feature_pdf.png");
						FeatureDetails.featureDisplayName.add(featureDisplayName);
						FeatureDetails.featureIds.add(featureId);
						FeatureDetails.featureIconName.add(featureIconName);
						FeatureDetails.featureSyncAvailable.add(featureSyncAvailable);
					}
					else if(featureType.equals("Leadcapture")){
						
						FeatureDetails.featureName.add(featureType);
						FeatureDetails.featureIconUrl.add("Leadcapture.png");
						FeatureDetails.featureDisplayName.add(featureDisplayName);
						FeatureDetails.featureIds.add(featureId);
						FeatureDetails.featureIconName.add(featureIconName);
						FeatureDetails.featureSyncAvailable.add(featureSyncAvailable);
					}
				}
		} catch (Exception ex){}
	}

	/*
	 * Load all Features details in application
	 * on Dashboard page
	 */
	void loadFeatureDetails(){
		//Initialize icon folder path based on trial version access
		String showTrialConfirmation = touchbasePreference.getString("showtrialconfirmation", "");	
		// FeatureIcons is used until the tutorial confirmation has been shown; after that
		// DFeatureIcons is preferred when that folder exists.
		if(showTrialConfirmation.equals("true") || showTrialConfirmation.equals("")){
			iconUrls = assetsUrl + "/FeatureIcons/";
		}else{
			iconUrls = assetsUrl + "/DFeatureIcons/";
			if(!(new File(assetsUrl + "/DFeatureIcons/")).exists()){
				iconUrls = assetsUrl + "/FeatureIcons/";
			}
		}
		
		//Initialize the UI compnenets
		layoutFeature1.setVisibility(View.INVISIBLE);
		layoutFeature2.setVisibility(View.INVISIBLE);
		layoutFeature3.setVisibility(View.INVISIBLE);
		layoutFeature4.setVisibility(View.INVISIBLE);
		// Number of slots on each page.
		int currentNoOfItems = 4;
		// Advanced before use, so the first call after onCreate, with currentPage at 0, fills page
		// 1.
		currentPage++;
		//Keep track of current page
		currentShownPage = currentPage;
		//Total no of feature
		int TotalFeature = FeatureDetails.featureName.size();
		// Rounds TotalFeature / 4 up: 6 features give 2 pages, 8 give 2, and 3 give 1.
		int TotalFeatureLoop = ((TotalFeature % 4)== 0) ? (TotalFeature / 4)
								: ((TotalFeature / 4) + 1);
		// With no features the slots stay invisible, and currentPage is left advanced.
		if(TotalFeature != 0){
		if((TotalFeature % 4) == 0){
			// When the count divides by 4, the last page sets the bound to TotalFeature itself;
			// with 8 features, page 2 loops i from 4 to 11, but the size check and the four index
			// branches limit the work to indices 4 to 7.
			if(currentShownPage == TotalFeatureLoop){
					if(TotalFeature <= currentNoOfItems){
						currentNoOfItems = TotalFeature;
					}else if(TotalFeature == (currentNoOfItems )){
						currentNoOfItems = TotalFeature;
					}else if(TotalFeature >= (currentNoOfItems )){
						currentNoOfItems = TotalFeature;
					}else{
						currentNoOfItems = ((TotalFeature) % 4);
					}
				}
		}else{
				
				// On the last page of an uneven count the slot count becomes the remainder: 6
				// features on page 2 give 6 % 4 = 2 items, indices 4 and 5. A count of 3 or fewer
				// on its only page uses the count itself.
				if(currentShownPage == TotalFeatureLoop){
					if(TotalFeature <= currentNoOfItems){
						currentNoOfItems = TotalFeature;
					}else{
						currentNoOfItems = ((TotalFeature) % 4);
					}
			}
		}
		
		//Load the features on the dashboard
		int index = 1;
		// Page p covers i from (p-1)*4 onward, and index maps each i to slot 1 through 4.
		for(int i = ((currentPage - 1 ) * 4); i < ((currentPage - 1 ) * 4) + currentNoOfItems ; i++){
			// Skips any index past the end of the lists.
			if(i >= 0 && i < FeatureDetails.featureName.size()){
				if(index == 1)
				{
				// decodeFile returns null for a file it cannot read, which leaves the button
				// without an image.
				Bitmap bitmap = BitmapFactory.decodeFile(iconUrls + FeatureDetails.featureIconUrl.get(i));
			       btnFeature1.setImageBitmap(bitmap);  // set button bitmap
					lblFeature1.setText(FeatureDetails.featureDisplayName.get(i));
					// The tag carries everything onClick needs, so a click never has to look back
					// into FeatureDetails.
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("featureId", FeatureDetails.featureIds.get(i));
					parameters.put("featureName", FeatureDetails.featureName.get(i));
					parameters.put("featureIconUrl", FeatureDetails.featureIconUrl.get(i));
					parameters.put("featureDisplayName", FeatureDetails.featureDisplayName.get(i));
					parameters.put("featureIconName", FeatureDetails.featureIconName.get(i));
					parameters.put("featureSyncAvailable", FeatureDetails.featureSyncAvailable.get(i));
					btnFeature1.setTag(parameters);
					// One slideRight start for each filled slot; its end calls showFeature, which
					// makes the slots visible.
					layoutFeature1.startAnimation(slideRight);
				}
				else if(index == 2)
				{
					Bitmap bitmap = BitmapFactory.decodeFile(iconUrls + FeatureDetails.featureIconUrl.get(i));
				       btnFeature2.setImageBitmap(bitmap);  // set button bitmap
					lblFeature2.setText(FeatureDetails.featureDisplayName.get(i));
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("featureId", FeatureDetails.featureIds.get(i));
					parameters.put("featureName", FeatureDetails.featureName.get(i));
					parameters.put("featureIconUrl", FeatureDetails.featureIconUrl.get(i));
					parameters.put("featureDisplayName", FeatureDetails.featureDisplayName.get(i));
					parameters.put("featureIconName", FeatureDetails.featureIconName.get(i));
					parameters.put("featureSyncAvailable", FeatureDetails.featureSyncAvailable.get(i));
					btnFeature2.setTag(parameters);
					layoutFeature2.startAnimation(slideRight);
				}
				else if(index == 3)
				{
					Bitmap bitmap = BitmapFactory.decodeFile(iconUrls + FeatureDetails.featureIconUrl.get(i));
				       btnFeature3.setImageBitmap(bitmap);  // set button bitmap
					lblFeature3.setText(FeatureDetails.featureDisplayName.get(i));
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("featureId", FeatureDetails.featureIds.get(i));
					parameters.put("featureName", FeatureDetails.featureName.get(i));
					parameters.put("featureIconUrl", FeatureDetails.featureIconUrl.get(i));
					parameters.put("featureDisplayName", FeatureDetails.featureDisplayName.get(i));
					parameters.put("featureIconName", FeatureDetails.featureIconName.get(i));
					parameters.put("featureSyncAvailable", FeatureDetails.featureSyncAvailable.get(i));
					btnFeature3.setTag(parameters);
					layoutFeature3.startAnimation(slideRight);
				}
				else if(index == 4)
				{
					Bitmap bitmap = BitmapFactory.decodeFile(iconUrls + FeatureDetails.featureIconUrl.get(i));
				       btnFeature4.setImageBitmap(bitmap);  // set button bitmap
					lblFeature4.setText(FeatureDetails.featureDisplayName.get(i));
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("featureId", FeatureDetails.featureIds.get(i));
					parameters.put("featureName", FeatureDetails.featureName.get(i));
					parameters.put("featureIconUrl", FeatureDetails.featureIconUrl.get(i));
					parameters.put("featureDisplayName", FeatureDetails.featureDisplayName.get(i));
					parameters.put("featureIconName", FeatureDetails.featureIconName.get(i));
					parameters.put("featureSyncAvailable", FeatureDetails.featureSyncAvailable.get(i));
					btnFeature4.setTag(parameters);
					layoutFeature4.startAnimation(slideRight);
				}
			}
			
			index++;
		} // Featurename forLoop close
		
		//switch to first page
		if(currentPage >= TotalFeatureLoop){
			currentPage = 0;
		}
		}
	}

	//Show the features of the current page
	protected void showFeature() {
		// Repeats the slot-count rule of loadFeatureDetails, but uses currentShownPage because
		// currentPage may already have wrapped to 0.
		int currentNoOfItems = 4;
		//TotalFeature-> keeps total number of feature use in application
		int TotalFeature = FeatureDetails.featureName.size();
		//TotalFeatureLoop -> number of pages
		int TotalFeatureLoop = ((TotalFeature % 4)== 0) ? (TotalFeature / 4)
								: ((TotalFeature / 4) + 1);
		//Each page should contains 4 feature
			if((TotalFeature % 4) == 0){
				if(currentShownPage == TotalFeatureLoop){
					if(TotalFeature <= currentNoOfItems){
						currentNoOfItems = TotalFeature;
					}else if(TotalFeature == (currentNoOfItems )){
						currentNoOfItems = TotalFeature;
					}else if(TotalFeature >= (currentNoOfItems )){
						currentNoOfItems = TotalFeature;
					}else{
						currentNoOfItems = ((TotalFeature) % 4);
					}
				}
			}else{
				
				if(currentShownPage == TotalFeatureLoop){
					if(TotalFeature <= currentNoOfItems){
						currentNoOfItems = TotalFeature;
					}else{
						currentNoOfItems = ((TotalFeature) % 4);
					}
			}
		}
		
		int index = 1;
		// Only index values 1 to 4 have an effect, so when the bound overshoots on the last page
		// of a count divisible by 4, the extra iterations change nothing. Slots beyond the item
		// count stay invisible, as loadFeatureDetails left them.
		for(int i = ((currentShownPage - 1 ) * 4); i < ((currentShownPage - 1) * 4) + currentNoOfItems ; i++){
			
			if( index ==1)
			{
				layoutFeature1.setVisibility(View.VISIBLE);
			}
			else if(index ==2)
			{
				layoutFeature2.setVisibility(View.VISIBLE);
			}
			else if(index ==3)
			{
				layoutFeature3.setVisibility(View.VISIBLE);
			}
			else if(index ==4)
			{
				layoutFeature4.setVisibility(View.VISIBLE);
			}
			index++;
			
		}
	
	}
	
	//Remove all feature from fragment container
	public static void removeAllFeatures()
	{
		// Clears the container's views directly, without a fragment transaction.
		fragmentContainer.removeAllViews();
	}

	//Called when push button is pressed by user
	public static void pushButtonMethod(){
		//delete all files from temp folder
		TouchbaseConstants.deleteFolder(touchbaseFolderPath + "/temp");

		//Insert record to analytics table 
		try {
			// A failed analytics insert, for example when no handler has been set yet, is ignored
			// so the push still goes ahead.
			TouchbaseConstants.databaseHandler.insertRecordToAnalyticsTable(
					null,
					"Push Button",
					null, "Push Button", null, null, null, null, null, null, null, "Push Button", "1","0");
		} catch (Exception e) {
		}
		// Only visible slots animate out, and the end of slideLeft loads the next page through
		// onAnimationEnd; if no slot is visible, that animation never starts and the page stays
		// the same.
		if (layoutFeature1.getVisibility() == View.VISIBLE) {
			layoutFeature1.startAnimation(slideLeft);
		}

		if (layoutFeature2.getVisibility() == View.VISIBLE) {
			layoutFeature2.startAnimation(slideLeft);
		}

		if (layoutFeature3.getVisibility() == View.VISIBLE) {
			layoutFeature3.startAnimation(slideLeft);
		}
		
		if (layoutFeature4.getVisibility() == View.VISIBLE) {
			layoutFeature4.startAnimation(slideLeft);
		}

		//Remove all views from fragment container & delete the search data
		fragmentContainer.removeAllViews();
		txtSearch.setText("");
		searchList.setVisibility(View.GONE);
		txtSearch.setVisibility(View.GONE);
		btnSearch.setVisibility(View.VISIBLE);

	}
	
	//Called on click event of all feature
	@Override
	public void onClick(View v) {
		// Feature slots read the tag map set by loadFeatureDetails, log an analytics row with the
		// display name, open the fragment, then hide every search control including the icon;
		// pushButtonMethod brings the icon back.
		if (v.getId() == R.id.pushbtn) {
			pushButtonMethod();
		}else if (v.getId() == R.id.btnfeature1) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> parameters = (HashMap<String, String>) v.getTag();
			String featureId = parameters.get("featureId");
			String featureType = parameters.get("featureName");
			String featureDisplayName = parameters.get("featureDisplayName");
			String featureIconName = parameters.get("featureIconName");
			TouchbaseConstants.databaseHandler.insertRecordToAnalyticsTable(featureId, featureType, featureIconName, featureDisplayName , null, null,null,null,null, null, null, null,null,"0");
			startTouchbaseFragments(featureType, featureId);
			txtSearch.setText("");
			searchList.setVisibility(View.GONE);
			txtSearch.setVisibility(View.GONE);
			btnSearch.setVisibility(View.GONE);
		}
		else if (v.getId() == R.id.btnfeature2) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> parameters = (HashMap<String, String>) v.getTag();
			String featureId = parameters.get("featureId");
			String featureType = parameters.get("featureName");
			String featureDisplayName = parameters.get("featureDisplayName");
			String featureIconName = parameters.get("featureIconName");
			TouchbaseConstants.databaseHandler.insertRecordToAnalyticsTable(featureId, featureType, featureIconName, featureDisplayName , null, null,null,null,null, null, null, null,null,"0");
			startTouchbaseFragments(featureType, featureId);
			txtSearch.setText("");
			searchList.setVisibility(View.GONE);
			txtSearch.setVisibility(View.GONE);
			btnSearch.setVisibility(View.GONE);
		}
		else if (v.getId() == R.id.btnfeature3) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> parameters = (HashMap<String, String>) v.getTag();
			String featureId = parameters.get("featureId");
			String featureType = parameters.get("featureName");
			String featureDisplayName = parameters.get("featureDisplayName");
			String featureIconName = parameters.get("featureIconName");
			TouchbaseConstants.databaseHandler.insertRecordToAnalyticsTable(featureId, featureType, featureIconName, featureDisplayName , null, null,null,null,null, null, null, null,null,"0");
			startTouchbaseFragments(featureType, featureId);
			txtSearch.setText("");
			searchList.setVisibility(View.GONE);
			txtSearch.setVisibility(View.GONE);
			btnSearch.setVisibility(View.GONE);
		}
		
		else if (v.getId() == R.id.btnfeature4) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> parameters = (HashMap<String, String>) v.getTag();
			String featureId = parameters.get("featureId");
			String featureType = parameters.get("featureName");
			String featureDisplayName = parameters.get("featureDisplayName");
			String featureIconName = parameters.get("featureIconName");
			TouchbaseConstants.databaseHandler.insertRecordToAnalyticsTable(featureId, featureType, featureIconName, featureDisplayName , null, null,null,null,null, null, null, null,null,"0");
			startTouchbaseFragments(featureType, featureId);
			txtSearch.setText("");
			searchList.setVisibility(View.GONE);
			txtSearch.setVisibility(View.GONE);
			btnSearch.setVisibility(View.GONE);
		}
		else if (v.getId() == R.id.btnSearch) {
			// Toggles the search box, and focuses it when it is shown.
			if(txtSearch.getVisibility() == View.VISIBLE){
				txtSearch.setVisibility(View.GONE);
			}else{
				txtSearch.setVisibility(View.VISIBLE);
				txtSearch.requestFocus();
			}
		}
	}
	
	// Start fragment dynamically based on feature type
	public void startTouchbaseFragments(String featureType, String featureId){

		// Each branch clears the container, adds a new fragment that gets the feature id under the
		// key FeatureId, and puts the transaction on the back stack; a type not listed here opens
		// nothing.
		if (featureType.equals("Images")) {
			fragmentContainer.removeAllViews();
			// Uses the platform FragmentManager, not the support manager that this
			// FragmentActivity also provides.
			FragmentManager fragmentManager = getFragmentManager();
	        FragmentTransaction fragmentTransaction = fragmentManager
	                .beginTransaction();
	        ImageFragmentActivity imageFragment = new ImageFragmentActivity();
	        Bundle valuesToSend = new Bundle();
	        valuesToSend.putString("FeatureId", featureId);
	        imageFragment.setArguments(valuesToSend);
	        fragmentTransaction.add(R.id.myfragment, imageFragment, "imageFragment");
	        fragmentTransaction.addToBackStack(null);
	        fragmentTransaction.commit();
	        
		}else if(featureType.equals("Info")){
			fragmentContainer.removeAllViews();
			FragmentManager fragmentManager = getFragmentManager();
	        FragmentTransaction fragmentTransaction = fragmentManager
	                .beginTransaction();
	        InformationFragmentActivity infoFragment = new InformationFragmentActivity();
	        Bundle valuesToSend = new Bundle();
	        valuesToSend.putString("FeatureId", featureId);
	        infoFragment.setArguments(valuesToSend);
	        fragmentTransaction.add(R.id.myfragment, infoFragment, "infoFragment");
	        fragmentTransaction.addToBackStack(null);
	        fragmentTransaction.commit();
		} else if(featureType.equals("Single website")){
			// Same test as getFeatureDetails: a first-time install with isTrial true opens
			// registration, a first-time install without a trial opens nothing, and any other
			// install opens the website fragment.
			String isFirstTime = touchbasePreference.getString("isFirstTime", "");
			if(isFirstTime.equals("") || isFirstTime.equals("yes")){
				String isTrialLoaded = touchbasePreference.getString("isTrial", "");
				if(isTrialLoaded.equals("true")){
					fragmentContainer.removeAllViews();
					FragmentManager fragmentManager = getFragmentManager();
			        FragmentTransaction fragmentTransaction = fragmentManager
			                .beginTransaction();
			        RegisterUserFragmentActivity websiteFragment = new RegisterUserFragmentActivity();
			        Bundle valuesToSend = new Bundle();
			        valuesToSend.putString("FeatureId", featureId);
			        websiteFragment.setArguments(valuesToSend);
			        fragmentTransaction.add(R.id.myfragment, websiteFragment, "websiteFragment");
			        fragmentTransaction.addToBackStack(null);
			        fragmentTransaction.commit();
				}
			} else{
				fragmentContainer.removeAllViews();
				FragmentManager fragmentManager = getFragmentManager();
		        FragmentTransaction fragmentTransaction = fragmentManager
		                .beginTransaction();
		        WebsiteFragmentActivity websiteFragment = new WebsiteFragmentActivity();
		        // The website fragment also gets this activity through assignContext before it is
		        // added.
		        websiteFragment.assignContext(MainActivity.this);
		        Bundle valuesToSend = new Bundle();
		        valuesToSend.putString("FeatureId", featureId);
		        websiteFragment.setArguments(valuesToSend);
		        fragmentTransaction.add(R.id.myfragment, websiteFragment, "websiteFragment");
		        fragmentTransaction.addToBackStack(null);
		        fragmentTransaction.commit();
			}
		} else if(featureType.equals("PDF")){
			fragmentContainer.removeAllViews();
			FragmentManager fragmentManager = getFragmentManager();
	        FragmentTransaction fragmentTransaction = fragmentManager
	                .beginTransaction();
	        PDFFragmentActivity pdfFragment = new PDFFragmentActivity();
	        Bundle valuesToSend = new Bundle();
	        valuesToSend.putString("FeatureId", featureId);
	        pdfFragment.setArguments(valuesToSend);
	        fragmentTransaction.add(R.id.myfragment, pdfFragment, "pdfFragment");
	        fragmentTransaction.addToBackStack(null);
	        fragmentTransaction.commit();
			
		} else if(featureType.equals("Video")){
			fragmentContainer.removeAllViews();
			FragmentManager fragmentManager = getFragmentManager();
	        FragmentTransaction fragmentTransaction = fragmentManager
	                .beginTransaction();
	        VideoFragmentActivity videoFragment = new VideoFragmentActivity();
	        Bundle valuesToSend = new Bundle();
	        valuesToSend.putString("FeatureId", featureId);
	        videoFragment.setArguments(valuesToSend);
	        fragmentTransaction.add(R.id.myfragment, videoFragment, "videoFragment");
	        fragmentTransaction.addToBackStack(null);
	        fragmentTransaction.commit();
		}else if(featureType.equals("Leadcapture")){
			fragmentContainer.removeAllViews();
			FragmentManager fragmentManager = getFragmentManager();
	        FragmentTransaction fragmentTransaction = fragmentManager
	                .beginTransaction();
	        LeadCaptureFragmentActivity videoFragment = new LeadCaptureFragmentActivity();
	        Bundle valuesToSend = new Bundle();
	        valuesToSend.putString("FeatureId", featureId);
	        // The lead feature id is also stored in TouchbaseConstants.leadFeatureId, in addition
	        // to the argument bundle.
	        TouchbaseConstants.leadFeatureId = featureId;
	        videoFragment.setArguments(valuesToSend);
	        fragmentTransaction.add(R.id.myfragment, videoFragment, "leadsFragment");
	        fragmentTransaction.addToBackStack(null);
	        fragmentTransaction.commit();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// When slideRight ends the filled page is revealed, and when slideLeft ends the next page
		// loads, which completes the paging cycle begun by pushButtonMethod.
		if (animation == slideRight)
		{
			showFeature();
		}
		else if(animation == slideLeft)
		{
			loadFeatureDetails();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onResponseReceived(String response) {
	}

	@Override
	public void onErrorReceived(String error) {
	}

	@Override
	public void onHeaderReceived(Map<String, Object> headerValues) {
		// Only records that a header arrived.
		isHeaderReceived = true;
	}

	//Kill the application & go to home
	@Override
	protected void onStop() {
		super.onStop();
		// When killApp is true, going to the background hides and finishes this activity, then the
		// HOME intent brings up the launcher; the hint flow in onWindowFocusChanged clears the
		// flag to avoid this.
		if(TouchbaseConstants.killApp){
			//Dont show the MainActivity to the user
			setVisible(false);
			finish();
			//Take app to home page
			Intent intent = new Intent(Intent.ACTION_MAIN);
	  		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  		intent.addCategory(Intent.CATEGORY_HOME);
	  		startActivity(intent);
		}
	}
	
	//Convert search string to lower case
	String getInLowerCase(String text){
		return text.toLowerCase(Locale.ENGLISH);
	}
	
	
	 @Override
		public void onBackPressed() {
			Log.d("Testing","onBackPressed Called");
			// Sends the user to the launcher in a new task, then lets the default back handling
			// finish this activity.
			Intent setIntent = new Intent(Intent.ACTION_MAIN);
			setIntent.addCategory(Intent.CATEGORY_HOME);
			setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(setIntent);
			super.onBackPressed();
		}
	 
}
