/*
 * Builds the pager of Background images from the first album in
 * BackgroundFeatureDetails.backgroundFeatureDetails. It stores that album's id and name in the
 * same static holder and fills the shared backgroundImages list with full file paths. The list
 * object is handed to FullScreenImageAdapter before it is cleared and refilled, so the pager sees
 * the new paths through that same reference. Pages are cropped to fill the screen rather than
 * fitted.
 */
package com.ixbedor.adapters;

import android.app.Activity;
import android.widget.ImageView;

import com.ixbedor.featuredetails.BackgroundFeatureDetails;
import com.ixbedor.util.GetTouchbaseFolderPath;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages over the Background feature's first album, whose files lie at
 * folder/featureId/albumId/name.
 */
public class BackgroundAdapter extends FullScreenImageAdapter {

	public BackgroundAdapter(Activity activity) {
		super(activity, BackgroundFeatureDetails.backgroundImages);
		// Clearing after super keeps the reference the parent holds, and paths left by an earlier
		// adapter are dropped rather than appended to.
		BackgroundFeatureDetails.backgroundImages.clear();
		try {
			// Only the first album is read. An empty array or a missing key throws and leaves the
			// list empty, so getCount returns 0.
			JSONObject album = BackgroundFeatureDetails.backgroundFeatureDetails.getJSONObject(0);
			BackgroundFeatureDetails.backgroundAlbumId = album.getString("album_id");
			BackgroundFeatureDetails.backgroundAlbumName = album.getString("album_name");
			JSONArray albumDetails = album.getJSONArray("album_details");
			String albumFolder = GetTouchbaseFolderPath.getFolderPath(activity) + "/"
					+ BackgroundFeatureDetails.backgroundFeatureId + "/" + BackgroundFeatureDetails.backgroundAlbumId + "/";
			for (int i = 0; i < albumDetails.length(); i++) {
				// For example, feature 12, album 7 and name a.png give folder/12/7/a.png.
				BackgroundFeatureDetails.backgroundImages.add(albumFolder + albumDetails.getJSONObject(i).getString("name"));
			}
		} catch (Exception e) {
			// No Background feature: no pages.
		}
	}

	@Override
	public Object instantiateItem(android.view.ViewGroup container, int position) {
		ImageView imageView = (ImageView) super.instantiateItem(container, position);
		// The parent sets FIT_CENTER, and this replaces it after the view is made, so backgrounds
		// fill the page and lose their edges.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}
}
