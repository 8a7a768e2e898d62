/*
 * Shows a full-screen pager of file paths passed in the intent, starting at the index given by the
 * string extra "imgPos", and titles each page "Slide n" with a 1-based number. Each page change
 * updates the current path, file name and index, and adds a row to the shared analytics table. The
 * forward button passes the current item to EmailActivity: videos go as a URL looked up by file
 * name, and other files go as a copy in a temp folder named after the slide's title. In quickstart
 * mode the forward button is hidden, and Close either finishes or opens MainActivity depending on
 * BlankBackgroundActivity.isUpdateAvailable; otherwise Close and Back set
 * TouchbaseConstants.killApp and finish.
 */
package com.ixbedor.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixbedor.adapters.FullScreenImageAdapter;
import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.featuredetails.GalleryFeatureDetails;
import com.ixbedor.featurehandlers.GalleryFeatureLists;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.brivavan.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FullScreenImageView extends FragmentActivity implements View.OnClickListener {
	
	ArrayList<String> imageUrls=new ArrayList<String>();
	ArrayList<String> imageTitles=new ArrayList<String>();
	Button btnClose,btnForward;
	TextView txtTitle;
	String strImageUrl=null,strImageName=null;
	int imgPos=0;
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gallerylargeimage);	
		
		intent = getIntent();
		
		imageUrls = intent.getStringArrayListExtra("imageurls");
		imageTitles = intent.getStringArrayListExtra("titles");
		// The index arrives as a string, so a missing or non-numeric extra throws
		// NumberFormatException here.
		imgPos=Integer.parseInt(intent.getStringExtra("imgPos"));
		
		btnClose = (Button) findViewById(R.id.btnGalleryFullScreenClose);
		btnForward = (Button) findViewById(R.id.btnGalleryFullScreenForward);
		txtTitle = (TextView) findViewById(R.id.txtGalleryFullScreenTitle);
		
		btnClose.setOnClickListener(this);
		btnForward.setOnClickListener(this);
		
		// Only the presence of the extra is checked, not its value.
		if(intent.hasExtra("isQuickstart")){
			btnForward.setVisibility(View.INVISIBLE);
		}
		
		ViewPager fullScreenImagePager = (ViewPager)findViewById(R.id.fullScreenImagePager);
		FullScreenImageAdapter adapter=new FullScreenImageAdapter(FullScreenImageView.this,imageUrls);
		fullScreenImagePager.setAdapter(adapter);
		// The page listener is attached further down, so the first slide shown never goes through
		// onPageSelected and is not recorded.
		fullScreenImagePager.setCurrentItem(imgPos);
		
		File imgFile = new File(imageUrls.get(imgPos));
		// sendImageFromMail uses this name to choose between the video and image paths.
		strImageName=imgFile.getName();
		
		if(strImageName.contains(".mp4") || strImageName.contains(".mov") || strImageName.contains(".m4v")){

			strImageUrl = imageUrls.get(0);
			txtTitle.setText("Slide "+(imgPos+1));
		
		}else{
			
			strImageUrl=imageUrls.get(0);
			txtTitle.setText("Slide "+(imgPos+1));
		}
		
		fullScreenImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				//to get the image name based on the image path
				File imgFile = new File(imageUrls.get(position));
				// Keeps strImageUrl, strImageName and imgPos in step with the visible page, so the
				// forward button acts on what is on screen.
				strImageUrl=imageUrls.get(position);
				strImageName=imgFile.getName();
				
				imgPos=position;
				txtTitle.setText("Slide "+(imgPos+1));
				
				//Capture the gallery stuff while changing the slides
				try{
					// Records the shown slide's file name and title. Any error (no titles, as in
					// quickstart) drops the record silently.
					TouchbaseConstants.databaseHandler.insertRecordToAnalyticsTable(
							GalleryFeatureDetails.galleryFeatureId, 
							GalleryFeatureDetails.galleryFeatureType,
							GalleryFeatureDetails.galleryFeatureIconName,
							GalleryFeatureDetails.galleryFeatureDispName,
							GalleryFeatureDetails.galleryFeatureAlbumId,
							GalleryFeatureDetails.galleryFeatureAlbumName,
							null,
							strImageName,
							imageTitles.get(position),
							null,
							null,
							null,
							"1",
							"0");
					
				}catch (Exception e) {}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The event is still passed to super after finish().
		if(keyCode==KeyEvent.KEYCODE_BACK){
			TouchbaseConstants.killApp = true;
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {


		if(v.getId()==R.id.btnGalleryFullScreenClose){
			// Uses the extra's presence as above. isUpdateAvailable must be non-null for equals.
			// When it is not "true", MainActivity is started and this screen is left open.
			if(intent.hasExtra("isQuickstart")){

				if(BlankBackgroundActivity.isUpdateAvailable.equals("true")){
					finish();
				}else{
					Intent intent = new Intent(FullScreenImageView.this,MainActivity.class);
					startActivity(intent);
				}
			}else{
				TouchbaseConstants.killApp=true;
				finish();
			}
		}else if(v.getId()==R.id.btnGalleryFullScreenForward){
			
			sendImageFromMail(imageUrls.get(imgPos));
			
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Videos are detected by a substring of strImageName and sent by URL from
	 * GalleryFeatureLists.galleryVideoUrls; a name missing from that map puts null in the extra.
	 */
	void sendImageFromMail(String filepath){
				
		Intent intent = new Intent(FullScreenImageView.this,EmailActivity.class);
		
		if(strImageName.contains(".mp4") || strImageName.contains(".mov") || strImageName.contains(".m4v")){

			String strVideoFileName=GalleryFeatureLists.galleryVideoUrls.get(strImageName);
			intent.putExtra("imageVideoUrl", strVideoFileName);
			startActivity(intent);

		}else{
			
			File inputFile=new File(filepath);
			String fileName = inputFile.getName();
			String []namelength = fileName.split("\\.");
			// The extension is the text after the last dot, e.g. "shot.v2.png" gives "png"; a name
			// with no dot gives the whole name.
			String fileExtn = namelength[namelength.length-1];
			String touchbaseTempFolder = GetTouchbaseFolderPath.getFolderPath(this)+"/temp";
			File touchbaseTempFolderFile = new File(touchbaseTempFolder);
			if(!touchbaseTempFolderFile.exists()){
				touchbaseTempFolderFile.mkdirs();
			}
			
			// The copy is named after the slide title, e.g. title "Front" with "png" gives
			// temp/Front.png; an existing file of that name is overwritten.
			File outputFile = new File(touchbaseTempFolderFile.getAbsolutePath()+"/"+imageTitles.get(imgPos).toString()+"."+fileExtn);
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try{
				fis = new FileInputStream(inputFile);
				fos = new FileOutputStream(outputFile);
				int offset = 0;
		    int numRead = 0;
		    // A 1 MB buffer; offset is always 0, and only the bytes actually read are written.
		    byte buf[] = new byte[1024*1024];
		    while( ( numRead = fis.read( buf ) ) != -1 )  {
		      fos.write(buf, offset, numRead);
		    }
			}catch (Exception e) {}
			finally {
				// Either stream may never have opened, and each is closed on its own.
				try {
					if(fos != null) fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if(fis != null) fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// EmailActivity is started with this path even if the copy failed, since copy errors
			// are dropped silently above.
			intent.putExtra("imageUrl", outputFile.getAbsolutePath());
			startActivity(intent);
			
		}
	}

}
