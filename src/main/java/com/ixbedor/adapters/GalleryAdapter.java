/*
 * Fills the gallery list with one row per album in GalleryFeatureDetails.galleryDetails. Each
 * getView call rebuilds the album's path and title lists from the JSON and shows the first path as
 * the row's picture. Tapping the picture stores the album id and name in the static holder and
 * opens FullScreenImageView with all paths and titles from index 0. The forward button opens
 * EmailActivity with the first path. The first row's views are also handed to
 * TouchbaseHintsConstant.
 */
package com.ixbedor.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.constants.TouchbaseHintsConstant;
import com.ixbedor.featuredetails.GalleryFeatureDetails;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.ixbedor.views.EmailActivity;
import com.ixbedor.views.FullScreenImageView;
import com.brivavan.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the albums of GalleryFeatureDetails.galleryDetails, each with its name, its first picture
 * and a forward button. A picture is at folder/featureId/albumId/name, a video by its thumbnail
 * under VideoThumbs there.
 */
public class GalleryAdapter extends BaseAdapter {

	Activity activity;
	LayoutInflater inflater;

	public GalleryAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return GalleryFeatureDetails.galleryDetails.length();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one; the text, picture and listeners are set
		// again below for the current position.
		View row = convertView == null ? inflater.inflate(R.layout.gallery_row, parent, false) : convertView;
		TextView txtAlbumName = (TextView) row.findViewById(R.id.txtGalleryAlbumName);
		ImageView imgAlbum = (ImageView) row.findViewById(R.id.imgGalleryAlbum);
		Button btnForward = (Button) row.findViewById(R.id.btnGalleryForward);
		// New lists on every call, captured by the listeners, so each row's taps use the lists
		// built for its own album.
		final ArrayList<String> paths = new ArrayList<String>();
		final ArrayList<String> titles = new ArrayList<String>();
		try {
			final JSONObject album = GalleryFeatureDetails.galleryDetails.getJSONObject(position);
			final String albumId = album.getString("album_id");
			final String albumName = album.getString("album_name");
			String albumFolder = GetTouchbaseFolderPath.getFolderPath(activity) + "/" + GalleryFeatureDetails.galleryFeatureId + "/"
					+ albumId + "/";
			JSONArray albumDetails = album.getJSONArray("album_details");
			for (int i = 0; i < albumDetails.length(); i++) {
				String name = albumDetails.getJSONObject(i).getString("name");
				// Video entries point at their thumbnail. For example, clip.mp4 in album 5 of
				// feature 9 becomes folder/9/5/VideoThumbs/clip.mp4, while photo.png stays
				// folder/9/5/photo.png.
				boolean isVideo = name.endsWith(".mp4") || name.endsWith(".m4v") || name.endsWith("mov");
				paths.add(albumFolder + (isVideo ? "VideoThumbs/" : "") + name);
				// Titles stay index-aligned with paths, and the two go to FullScreenImageView
				// together as parallel extras.
				titles.add(albumDetails.getJSONObject(i).getString("title"));
			}
			txtAlbumName.setText(albumName);
			// An album with no entries shows no picture instead of reading index 0.
			imgAlbum.setImageBitmap(paths.isEmpty() ? null : BitmapFactory.decodeFile(paths.get(0)));
			imgAlbum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GalleryFeatureDetails.galleryFeatureAlbumId = albumId;
					GalleryFeatureDetails.galleryFeatureAlbumName = albumName;
					TouchbaseConstants.killApp = false;
					Intent intent = new Intent(activity, FullScreenImageView.class);
					intent.putStringArrayListExtra("imageurls", paths);
					intent.putStringArrayListExtra("titles", titles);
					// The start position is passed as the string "0", not as an int.
					intent.putExtra("imgPos", "0");
					activity.startActivity(intent);
				}
			});
			btnForward.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TouchbaseConstants.killApp = false;
					Intent intent = new Intent(activity, EmailActivity.class);
					intent.putExtra("imageUrl", paths.get(0));
					activity.startActivity(intent);
				}
			});
		} catch (Exception e) {
			// Any missing key or bad entry leaves the row with a blank name.
			txtAlbumName.setText("");
		}
		// Only position 0's views are stored, so the hints point at the first album's row; every
		// getView call for position 0 overwrites them.
		if (position == 0) {
			TouchbaseHintsConstant.galleryTitle = txtAlbumName;
			TouchbaseHintsConstant.btnGalleryForward = btnForward;
			TouchbaseHintsConstant.slideShowImage = imgAlbum;
		}
		return row;
	}
}
