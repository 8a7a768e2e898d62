/*
 * Video list fragment: onCreateView empties the shared per-video lists in VideoFeatureDetails,
 * refills them through loadData from the local assets.txt for the feature id in its arguments, and
 * only then attaches a VideosAdapter to the list view. loadData scans the JSON response array for
 * the entry of type Video with that id and copies its feature fields into VideoFeatureDetails. For
 * each album and each video in it, loadData appends one item to each of several parallel lists, so
 * the same index in them describes the same video.
 */
package com.ixbedor.featurefragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbedor.adapters.VideosAdapter;
import com.ixbedor.featuredetails.VideoFeatureDetails;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.brivavan.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoFragmentActivity extends Fragment
{
	ListView videoList;
	TextView txtHeading;
	VideosAdapter videoAdapter;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View myFragmentView = inflater.inflate(R.layout.video_activity, container, false);
		
		txtHeading = (TextView)myFragmentView.findViewById(R.id.txtVideoHeading);
		
		videoList = (ListView)myFragmentView.findViewById(R.id.video_list);
		
		// Clearing is keyed on videoUrls, which loadData fills for every video; without it,
		// reopening the fragment would append the same videos a second time.
		if(!VideoFeatureDetails.videoUrls.isEmpty())
		{
			VideoFeatureDetails.thumbUrls.clear(); VideoFeatureDetails.albumNames.clear(); VideoFeatureDetails.videoUrls.clear(); VideoFeatureDetails.videoNames.clear();
			VideoFeatureDetails.videoDurations.clear(); VideoFeatureDetails.videoTitles.clear(); VideoFeatureDetails.httpVideoUrls.clear(); VideoFeatureDetails.videoThumbUrls.clear(); 
			VideoFeatureDetails.videoTitle.clear(); VideoFeatureDetails.videoType.clear(); VideoFeatureDetails.videoLoopStatus.clear();
		}
		
		// The fragment must be created with an arguments Bundle holding FeatureId; getArguments()
		// returns null otherwise and this line throws.
		loadData(getArguments().getString("FeatureId"),getActivity());
		
		// Built after loadData, so the shared lists are already filled when the adapter is
		// created.
		videoAdapter = new VideosAdapter(getActivity());
		videoList.setAdapter(videoAdapter);
		
		return myFragmentView;
	}
	
	/**
	 * Expects assets.txt to hold a response array whose entries each carry FeatureID, FeatureType,
	 * FeatureDispName, feature_icon_url, icon_name and strSyncAvailable; a missing key in any
	 * entry, matching or not, throws and ends the whole scan.
	 */
	void loadData(String featureId, Context context) {
		String jString = "";
		File assetsUrl = new File(GetTouchbaseFolderPath.getFolderPath(context));
		try
		{			
			// Reading Assets data from Assets File
			File yourFile = new File(assetsUrl, "/assets.txt");
			FileInputStream stream = new FileInputStream(yourFile);
			try 
			{
			    FileChannel fc = stream.getChannel();
			    // Maps the whole file read-only and decodes it with the platform default charset
			    // in one pass.
			    MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
			    jString = Charset.defaultCharset().decode(bb).toString();
			}
			finally 
			{
			    // Closed in finally, so a mapping or decoding failure still releases the file.
			    stream.close();
			}
			JSONObject json = new JSONObject(jString);
			JSONArray jsonArray = json.getJSONArray("response");
			for(int i = 0; i < jsonArray.length(); i++)
			{
				String _featureId = jsonArray.getJSONObject(i).getString("FeatureID");
				String featureType = jsonArray.getJSONObject(i).getString("FeatureType");
				String featureDisplayName = jsonArray.getJSONObject(i).getString("FeatureDispName");
				String featureIconUrl = jsonArray.getJSONObject(i).getString("feature_icon_url");
				String featureIconName = jsonArray.getJSONObject(i).getString("icon_name");
				String featureStrSyncAvailable = jsonArray.getJSONObject(i).getString("strSyncAvailable");
				
				// If more than one entry matches, each is processed: their videos are appended in
				// file order while the feature fields keep the last match's values.
				if(featureType.equals("Video") && _featureId.equals(featureId))
				{
					String _albumId;
					
					// Assigning VideoFeatureDetails Object Values for the video list
					VideoFeatureDetails.videoFeatureId = _featureId;
					VideoFeatureDetails.videoFeatureType = featureType;
					VideoFeatureDetails.videoFeatureDisplayName = featureDisplayName;
					VideoFeatureDetails.videoFeatureIconUrl = featureIconUrl;
					VideoFeatureDetails.videoFeatureIconName = featureIconName;
					VideoFeatureDetails.videoFeatureSyncAvailable = featureStrSyncAvailable;
					
					txtHeading.setText(featureDisplayName);
					
					JSONArray _videoUrls = jsonArray.getJSONObject(i).getJSONArray("feature_details");
					
					for(int j = 0; j < _videoUrls.length(); j++)
					{
						_albumId = _videoUrls.getJSONObject(j).getString("album_id");
						  String _albumName = _videoUrls.getJSONObject(j).getString("album_name");
						  // Overwritten per album, so after the loop these hold the last album's
						  // name and id.
						  VideoFeatureDetails.videoFeatureAlbumName = _albumName;
						  VideoFeatureDetails.videoFeatureAlbumId = _albumId;
						
						JSONArray albumDetailsArray = _videoUrls.getJSONObject(j).getJSONArray("album_details");
						
						for(int k = 0; k < albumDetailsArray.length(); k++)
						{
							  String _thumbName = albumDetailsArray.getJSONObject(k).getString("thumb_name");
							  String _videoName = albumDetailsArray.getJSONObject(k).getString("name");
							  String _videoDuration = albumDetailsArray.getJSONObject(k).getString("duration");
							  String _httpVideoUrl = albumDetailsArray.getJSONObject(k).getString("url");
							  String _vidoTitle = albumDetailsArray.getJSONObject(k).getString("title");
							  String _category = albumDetailsArray.getJSONObject(k).getString("category");
							  
							  // Check Video Loop Status
							  String _videoLoopStatus = "";
							  // A video without a videoloop key defaults to yes.
							  if(albumDetailsArray.getJSONObject(k).has("videoloop"))
								_videoLoopStatus = albumDetailsArray.getJSONObject(k).getString("videoloop");
							  else
								_videoLoopStatus = "yes";
							  
							  // Local paths join the folder, feature id and album id: folder /f,
							  // feature 12, album 3 and thumb a.jpg give
							  // /f/12/3/VideoThumbs/a.jpg, and the video file sits under Videos
							  // instead.
							  String _thumbUrl = assetsUrl + "/" + featureId + "/" + _albumId + "/VideoThumbs/" + _thumbName;
							  String _videoUrl = assetsUrl + "/" + featureId + "/" + _albumId + "/Videos/" + _videoName;
							 
							  // thumbUrls and videoThumbUrls get the same path; each list here
							  // takes exactly one item per video, which keeps their indexes
							  // aligned.
							  VideoFeatureDetails.thumbUrls.add(_thumbUrl);
							  VideoFeatureDetails.videoThumbUrls.add(_thumbUrl);
							  VideoFeatureDetails.videoUrls.add(_videoUrl);
							  VideoFeatureDetails.videoNames.add(_videoName);
							  VideoFeatureDetails.videoDurations.add(_videoDuration);
							  VideoFeatureDetails.httpVideoUrls.add(_httpVideoUrl);
							  VideoFeatureDetails.videoType.add(_category);
							  VideoFeatureDetails.videoTitles.add(_vidoTitle);
							  VideoFeatureDetails.videoLoopStatus.add(_videoLoopStatus);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// A read or JSON error is only logged; the lists keep whatever was appended before the
			// failure, and the heading may stay unset.
			Log.d("Testing", "Error on Image Fragment : " + e.toString());
		}
	}
}
