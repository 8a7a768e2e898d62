/*
 * Shows lead images, one row per entry of the JSON array LeadCaptureHandler.leadDatabaseRecords,
 * loading each record's "imagepath" file through Picasso. A tap on an image opens it full screen,
 * unless LeadCaptureFragmentActivity.deleteLeadImage is set; in that case the tap toggles the path
 * in LeadCaptureHandler.selectedLeadFiles and shows or hides the overlay and check marks. The
 * constructor resets the handler's shared static lists. getCount also shows or hides the fragment
 * activity's archive and upload buttons, depending on whether there are any records.
 */
package com.ixbedor.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.featurefragments.LeadCaptureFragmentActivity;
import com.ixbedor.featurehandlers.LeadCaptureHandler;
import com.ixbedor.views.FullScreenLeadViewActivity;
import com.brivavan.R;

import java.io.File;
import java.util.ArrayList;

public class LeadCaptureAdapter extends BaseAdapter {
	Activity mActivity;
	LayoutInflater inflater;
	public LeadCaptureAdapter(Activity activity) {
		mActivity = activity;
		inflater = mActivity.getLayoutInflater();
		// Each new adapter replaces these shared lists with empty ones, so any selection made
		// through an earlier adapter is dropped.
		LeadCaptureHandler.imageIds = new ArrayList<String>();
		LeadCaptureHandler.imageLocations = new ArrayList<String>();
		LeadCaptureHandler.selectedIds = new ArrayList<String>();
		LeadCaptureHandler.selectedLeadFiles = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		int size = 0;
		// Records are a JSON array; null or empty gives a count of 0. The static buttons must
		// already exist, because every call touches them.
		if(LeadCaptureHandler.leadDatabaseRecords != null && LeadCaptureHandler.leadDatabaseRecords.length() != 0) {
			size = LeadCaptureHandler.leadDatabaseRecords.length();
			LeadCaptureFragmentActivity.btnArchieve.setVisibility(View.VISIBLE);	
			LeadCaptureFragmentActivity.btnUpload.setVisibility(View.VISIBLE);	
		}
		else {
			// The upload button is hidden together with the archive button, and only when the
			// archive button is currently visible.
			if(LeadCaptureFragmentActivity.btnArchieve.getVisibility() == View.VISIBLE) {
			LeadCaptureFragmentActivity.btnArchieve.setVisibility(View.GONE);
			LeadCaptureFragmentActivity.btnUpload.setVisibility(View.GONE);
			}
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		View vi = view;
		// Rows are recycled: a new row looks up its views once and stores them in a ViewHolder
		// tag, and a reused row gets them back from that tag.
		if (view == null) { 
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.imageview, null);
			holder.imageView = (ImageView)vi.findViewById(R.id.ivImageView);
			holder.overlayoutImageView = (ImageView)vi.findViewById(R.id.overlayImage);
			holder.checkImageView = (ImageView)vi.findViewById(R.id.smallcheckImage);
			vi.setTag(holder);
		}
		else 
			holder = (ViewHolder)vi.getTag();
		String imagePath;
		try {
			// A missing "imagepath" key or a bad index jumps to the catch. The row then comes back
			// without a new image or click listener.
			imagePath = LeadCaptureHandler.leadDatabaseRecords.getJSONObject(position).getString("imagepath");
			// A reused row shows this position's own selection, not the one it was drawn with.
			int selectionShown = LeadCaptureHandler.selectedLeadFiles.contains(imagePath.trim()) ? View.VISIBLE : View.GONE;
			holder.overlayoutImageView.setVisibility(selectionShown);
			holder.checkImageView.setVisibility(selectionShown);
			// The file path is trimmed, and the image is scaled to 260 by 200 pixels before it is
			// set on the row's image view.
			Picasso.with(mActivity)
			 .load(new File(imagePath.trim()))
			 .resize(260, 200)
			 .into(holder.imageView);
			// The listener reads the record again by position at click time, so it uses the array
			// as it stands then.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						if(!LeadCaptureFragmentActivity.deleteLeadImage)
						{
							// Cleared before opening another activity, as the PDF row click also
							// does.
							TouchbaseConstants.killApp = false;
							Intent intent  = new Intent(mActivity,FullScreenLeadViewActivity.class);
							intent.putExtra("filepath", LeadCaptureHandler.leadDatabaseRecords.getJSONObject(position).getString("imagepath").trim());
							mActivity.startActivity(intent);
						}
						else
						{
							// In delete mode a tap toggles the selection of this lead image
							if(holder.checkImageView.getVisibility()==View.VISIBLE)
							{
								// Selection state is taken from the check mark's visibility, which
								// getView keeps in step with selectedLeadFiles. remove(Object)
								// drops the first matching trimmed path.
								LeadCaptureHandler.selectedLeadFiles.remove(LeadCaptureHandler.leadDatabaseRecords.getJSONObject(position).getString("imagepath").trim());
								holder.overlayoutImageView.setVisibility(View.GONE);
								holder.checkImageView.setVisibility(View.GONE);
							}	
							else
							{
								holder.overlayoutImageView.setVisibility(View.VISIBLE);
								holder.checkImageView.setVisibility(View.VISIBLE);
								// A path is only added while its check mark is hidden, so one
								// click never adds the same path twice.
								LeadCaptureHandler.selectedLeadFiles.add(LeadCaptureHandler.leadDatabaseRecords.getJSONObject(position).getString("imagepath").trim());
							}	
						}
					}
					catch(Exception e)
					{}
				}
			});       
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vi;
	}
	/**
	 * Holds the row's image views, found once when the row is inflated.
	 */
	public static class ViewHolder {
		protected ImageView imageView;
		protected ImageView overlayoutImageView;
		protected ImageView checkImageView;
		protected LinearLayout linearLayout;
		protected ProgressBar progressBar;
	}
}
