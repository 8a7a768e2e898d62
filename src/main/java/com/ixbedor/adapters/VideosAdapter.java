/*
 * Lists videos by reading parallel static lists in VideoFeatureDetails at the same index, so
 * names, titles, types, thumbnails, URLs, durations and loop flags must all line up and be at
 * least as long as videoNames. Each row shows a thumbnail, title and duration; the forward button
 * opens an email screen carrying the video's web URL. The play button first writes an analytics
 * record, then opens embedded videos in a web view and other videos in the local player. The
 * constructor reads email defaults and builds a device identifier from preferences.
 */
package com.ixbedor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.featuredetails.VideoFeatureDetails;
import com.ixbedor.views.EmailActivity;
import com.ixbedor.views.FullscreenWebViewActivity;
import com.ixbedor.views.VideoActivity;
import com.brivavan.R;

import java.util.HashMap;

public class VideosAdapter extends BaseAdapter{
	
	Activity context;
	LayoutInflater inflater;
	EditText messageBody;
	/**
	 * The email fields are read once in the constructor; later preference changes are not seen by
	 * this adapter.
	 */
	String strCC, strSubject, strBody, deviceId = null;
	SharedPreferences touchbasePreference;
	
	public VideosAdapter(Activity context)
	{
		this.context = context;	
		
		inflater = LayoutInflater.from(context);
		
		touchbasePreference = context.getSharedPreferences("touchbasePreference", Context.MODE_PRIVATE);
		strCC = touchbasePreference.getString("emailcc", "");
		strSubject = touchbasePreference.getString("emailsubject", "");
		strBody = touchbasePreference.getString("emailbody", "");		
		String androidId = touchbasePreference.getString("androidId", "");
		String emailId = touchbasePreference.getString("emailId", "");
		String code = touchbasePreference.getString("code", "");
		// Joins three preference values around a fixed "_Android_" marker; for example emailId
		// "a@b", code "X1" and androidId "42" give "a@b_X1_Android_42", and missing values leave
		// empty parts such as "__Android_".
		deviceId = emailId+"_"+code+"_Android_"+androidId;	
	}

	@Override
	public int getCount() {
		// The row count comes only from videoNames; every other list is indexed by the same
		// position.
		int totalNoOfVideos=VideoFeatureDetails.videoNames.size();
		return totalNoOfVideos;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position,View view, ViewGroup arg2) {
		
		View vi=view;
		ViewHolder holder;
		
		if(view==null)
		{
			holder = new ViewHolder();
			inflater = context.getLayoutInflater();
			
			vi = inflater.inflate(R.layout.video_view, null);
			holder.videoThumbImage = (ImageView)vi.findViewById(R.id.videoThumbImage);
			holder.txtVideoName = (TextView) vi.findViewById(R.id.txtVideoName);			
			holder.txtVideoDuration = (TextView) vi.findViewById(R.id.txtVideoDuration);
			holder.btnForward = (Button) vi.findViewById(R.id.btnForward);
			holder.videoPlayButton = (ImageView) vi.findViewById(R.id.playVideoImage);
			
			holder.progressBar = (ProgressBar) vi.findViewById(R.id.videoProgressBar);
			vi.setTag(holder);
		}else
			holder = (ViewHolder) vi.getTag();
		
		// Listeners are set again on every bind so that a recycled row acts on its current
		// position and not the one it was created for.
		holder.btnForward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The email text is a newline followed by this video's web URL.
				String emailUrls= "\n";		
				emailUrls = emailUrls.concat(VideoFeatureDetails.httpVideoUrls.get(position));
				TouchbaseConstants.killApp = false;
				Intent intent=new Intent(context,EmailActivity.class);
				intent.putExtra("httpVideoUrls", emailUrls);
				context.startActivity(intent);
			}
		});
		
		// Embedded videos get the bundled blanklead drawable; all others decode a thumbnail from
		// the file path in thumbUrls.
		if(VideoFeatureDetails.videoType.get(position).equals("embeded")){
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blanklead);
			holder.videoThumbImage.setImageBitmap(bitmap);
		}else{
			Bitmap bitmap = BitmapFactory.decodeFile(VideoFeatureDetails.thumbUrls.get(position));
			holder.videoThumbImage.setImageBitmap(bitmap);
		}	
		// The thumbnail's tag holds a one-entry map with the video's web URL under
		// "httpVideoUrls".
		HashMap<String, String > values = new HashMap<String, String>();		
		values.put("httpVideoUrls", VideoFeatureDetails.httpVideoUrls.get(position));
		holder.videoThumbImage.setTag(values);
		holder.txtVideoName.setText(VideoFeatureDetails.videoTitles.get(position));	
		holder.videoPlayButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String uniqueKey ="1";
				String emailStatus ="0";
				
				// An analytics row is inserted on every play tap, before either launch path, with
				// the fixed values "1" and "0" as the last two arguments.
				TouchbaseConstants.databaseHandler.insertRecordToAnalyticsTable(VideoFeatureDetails.videoFeatureId, VideoFeatureDetails.videoFeatureType, 
						VideoFeatureDetails.videoFeatureIconName, VideoFeatureDetails.videoFeatureDisplayName, null, VideoFeatureDetails.videoFeatureAlbumName, 
						null, VideoFeatureDetails.videoNames.get(position), VideoFeatureDetails.videoTitles.get(position), null, null, null,  uniqueKey, emailStatus);
				
				// Only the exact string "embeded" goes to the web view; any other type plays the
				// file from videoUrls with its loop flag.
				if(VideoFeatureDetails.videoType.get(position).equals("embeded")){
					
					TouchbaseConstants.killApp = false;
					Intent intent = new Intent(context, FullscreenWebViewActivity.class); 
					String embeddedUrl = VideoFeatureDetails.httpVideoUrls.get(position);
					intent.putExtra("embededVideoUrl", embeddedUrl);
					context.startActivity(intent);
				}else{
					TouchbaseConstants.killApp = false;
					String filePath = VideoFeatureDetails.videoUrls.get(position);
					Intent intent = new Intent(context, VideoActivity.class);
					intent.putExtra("videoloop", VideoFeatureDetails.videoLoopStatus.get(position));
					intent.putExtra("videoUrl", filePath);
					context.startActivity(intent);
				}				
			}
		});
		holder.txtVideoDuration.setText(VideoFeatureDetails.videoDurations.get(position));
		// The progress bar is hidden on every bind, recycled rows included.
		holder.progressBar.setVisibility(View.GONE);
		return vi;
	}
	public static class ViewHolder
	{
		protected LinearLayout panelImgContainer;
		protected TextView txtVideoDuration;
		protected Button btnForward;
		protected TextView txtVideoName;
		protected ProgressBar progressBar;
		
		protected ImageView videoThumbImage,videoPlayButton;
	}
}
