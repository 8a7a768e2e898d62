/*
 * Shows search results as list rows, choosing for each result a sub-layout by the entry's "type"
 * field (Images, Info, PDF, Video or Single website). Each row's container is cleared and refilled
 * on every bind, and taps on icons or thumbnails open full-screen activities or, for Info, fill
 * panels held as static views on MainActivity. Image taps rebuild the whole album from the shared
 * static SearchHandler.searchGalleryDetails map. Every tap handler sets the shared
 * TouchbaseConstants.killApp flag to false before it acts. An empty result array yields a single
 * "no match found" row.
 */
package com.ixbedor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.squareup.picasso.Picasso;
import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.featurehandlers.SearchHandler;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.ixbedor.views.FullScreenImageView;
import com.ixbedor.views.FullScreenVideoViewActivity;
import com.ixbedor.views.FullscreenWebViewActivity;
import com.ixbedor.views.MainActivity;
import com.brivavan.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * List adapter whose row count, views and tap actions all come from the JSON array given to the
 * constructor; rows are not selectable as list items, only their child views react to taps.
 */
public class SearchAdapter extends BaseAdapter{
	
	Activity activity;
	LayoutInflater inflater;
	/**
	 * Folder that the Info, PDF and website icons are decoded from; it ends with a slash and is
	 * fixed once in the constructor.
	 */
	String iconUrls;
	/**
	 * Each entry is a JSON object whose "type" picks the branch in getView; each branch reads its
	 * own keys, and a missing key throws a JSONException that getView swallows.
	 */
	JSONArray searchedFiles = new JSONArray();
	
	/**
	 * Picks the icon folder from the "showtrialconfirmation" preference before any row is bound.
	 */
	public SearchAdapter(JSONArray searchedFiles, Activity activity){
		this.searchedFiles = searchedFiles;
		this.activity = activity;
		
		SharedPreferences touchbasePrefs = activity.getSharedPreferences("touchbasePreference", Context.MODE_PRIVATE);
		String showTrialConfirmation = touchbasePrefs.getString("showtrialconfirmation","");
		// A missing preference reads as "", so a fresh install takes the FeatureIcons folder just
		// as "true" does; only other values try DFeatureIcons.
		if(showTrialConfirmation.equals("true") || showTrialConfirmation.equals("")){
			iconUrls = GetTouchbaseFolderPath.getFolderPath(activity)+"/FeatureIcons/";
		}else{
			iconUrls = GetTouchbaseFolderPath.getFolderPath(activity)+"/DFeatureIcons/";
			File f = new File(GetTouchbaseFolderPath.getFolderPath(activity)+"/DFeatureIcons/");
			// Falls back to FeatureIcons when the DFeatureIcons folder is not on disk, so icon
			// decoding always targets a folder that was checked.
			if(!f.exists()){
				iconUrls = GetTouchbaseFolderPath.getFolderPath(activity)+"/FeatureIcons/";
			}
		}
	}

	@Override
	public int getCount() {
		int count;
		// An empty array still reports one row so that getView can show the no-match layout; for
		// example three results give 3, zero results give 1.
		if(searchedFiles.length() == 0 || searchedFiles == null){
			count = 1;
		}else{
			count = searchedFiles.length();
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, boxed as an Integer, not the JSON entry.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public boolean isEnabled(int position) {
	    // Disabling every row stops the list from handling row clicks; taps reach only the
	    // listeners set on icons and thumbnails inside the row.
	    return false;
	}

	@Override
	public View getView(int position,View view, ViewGroup arg2) {
		View vi=view;
		ViewHolder holder;
		// Only the outer container is inflated once per recycled row; the per-type child layout is
		// inflated again on every bind.
		if(view==null)
		{
			holder = new ViewHolder();
			// The type branches below inflate through this field, which is first assigned when the
			// first row view is created.
			inflater = activity.getLayoutInflater();
			vi = inflater.inflate(R.layout.searchlayout, null);
			
			holder.searchContainer = (LinearLayout) vi.findViewById(R.id.searchContainerLayout);
			
			vi.setTag(holder);
		}else{
			holder = (ViewHolder) vi.getTag();
		}
		try{
			
			// An empty array leads to the else branch, which shows the no-match layout in the
			// single row reported by getCount.
			if(searchedFiles.length() != 0 && searchedFiles != null){
				
				String featureType = searchedFiles.getJSONObject(position).getString("type");
				
				if(featureType.equals("Images")){//image
					
					// Clearing is needed because a recycled row still holds the child layout of
					// the result it showed before.
					holder.searchContainer.removeAllViews();
					
					// "isVideo" is compared as the string "true"; any other value, including
					// "false", takes the plain image layout.
					if(searchedFiles.getJSONObject(position).getString("isVideo").equals("true")){
						
						String videoThumbPath = searchedFiles.getJSONObject(position).getString("videoThumbPath");
						String title = searchedFiles.getJSONObject(position).getString("title");
						// The result's position within its album is kept as a string and passed as
						// the "imgPos" extra so the viewer can open at that picture.
						final String filePosition = searchedFiles.getJSONObject(position).getString("position");
						final String albumName = searchedFiles.getJSONObject(position).getString("albumname");
						
						View searchImageAdd = inflater.inflate(R.layout.video_searchlayout, null);
						holder.searchVideoThumbImage = (ImageView)searchImageAdd.findViewById(R.id.searchVideoThumbImage);
						holder.searchVideoPlayImage = (ImageView) searchImageAdd.findViewById(R.id.searchPlayVideoImage);
						holder.searchVideoTitle = (TextView) searchImageAdd.findViewById(R.id.searchVideoTitle);
						
						Bitmap bitmap = BitmapFactory.decodeFile(videoThumbPath);
						holder.searchVideoThumbImage.setImageBitmap(bitmap);
						
						holder.searchVideoTitle.setText(title);
						
						holder.searchVideoPlayImage.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								try{
									// Rebuilds the album at tap time: the entry for this album
									// name is turned into a string and parsed again as a
									// JSONArray, whose items give the paths and titles at matching
									// indexes.
									String strArrayValue = SearchHandler.searchGalleryDetails.get(albumName).toString();
									JSONArray jobject = new JSONArray(strArrayValue);
									ArrayList<String> listdata=new ArrayList<String>();
									ArrayList<String> listTitles = new ArrayList<String>();
									
									if(jobject != null){
										for (int i=0;i<jobject.length();i++){ 
											listdata.add(jobject.getJSONObject(i).getString("path"));
											listTitles.add(jobject.getJSONObject(i).getString("title"));
										}   
									}
									TouchbaseConstants.killApp = false;
									Intent intent = new Intent(activity, FullScreenImageView.class); 
									intent.putStringArrayListExtra("imageurls", listdata); 
									intent.putStringArrayListExtra("titles", listTitles); 
									intent.putExtra("imgPos",filePosition);
									// Any exception while building the lists or starting the
									// viewer is swallowed, so the tap then opens nothing.
									activity.startActivity(intent);
								}catch (Exception e) {
									
								}
								
							}
						});
						
						
						holder.searchContainer.addView(searchImageAdd);
						
					}else{
						
						View searchImageAdd = inflater.inflate(R.layout.image_search_layout, null);
						holder.searchImageView = (ImageView)searchImageAdd.findViewById(R.id.searchImageDisplay);
						holder.searchImageTitle = (TextView) searchImageAdd.findViewById(R.id.searchImageTitle);
						
						String title = searchedFiles.getJSONObject(position).getString("title");
						String imageToDisplay = searchedFiles.getJSONObject(position).getString("fileUrl");
						final String filePosition = searchedFiles.getJSONObject(position).getString("position");
						final String albumName = searchedFiles.getJSONObject(position).getString("albumname");
						
						// Picasso loads the local file off the main thread and scales it to 500 by
						// 250 pixels before it reaches the ImageView.
						Picasso.with(activity).load(new File(imageToDisplay)).resize(500, 250).into(holder.searchImageView);
						holder.searchImageView.setOnClickListener(new OnClickListener() {	
							
							@Override
							public void onClick(View v) {
								
								try{
									// Same album rebuild as for video entries in an album: paths
									// and titles go into two lists kept in step by index, and the
									// viewer receives both with the start position.
									String strArrayValue = SearchHandler.searchGalleryDetails.get(albumName).toString();
									JSONArray jobject = new JSONArray(strArrayValue);
									ArrayList<String> listdata=new ArrayList<String>();
									ArrayList<String> listTitles = new ArrayList<String>();
									
									if(jobject != null){
										for (int i=0;i<jobject.length();i++){ 
											listdata.add(jobject.getJSONObject(i).getString("path"));
											listTitles.add(jobject.getJSONObject(i).getString("title"));
										}   
									}
									TouchbaseConstants.killApp = false;
									Intent intent = new Intent(activity, FullScreenImageView.class); 
									intent.putStringArrayListExtra("imageurls", listdata); 
									intent.putStringArrayListExtra("titles", listTitles); 
									intent.putExtra("imgPos",filePosition);
									activity.startActivity(intent);	
								}catch (Exception e) {
									
								}
								
							}
						});
						
						holder.searchImageTitle.setText(title);
						
						holder.searchContainer.addView(searchImageAdd);
					
					}
				
				}else if(featureType.equals("Info")){
					
					holder.searchContainer.removeAllViews();
					View searchInfoAdd = inflater.inflate(R.layout.infosearchlayout, null);
					holder.searchInfoIcon = (ImageView)searchInfoAdd.findViewById(R.id.searchInfoIcon);
					holder.searchInfoTitle = (TextView)searchInfoAdd.findViewById(R.id.searchInfoTitle);
					
					final String content = searchedFiles.getJSONObject(position).getString("content");
					final String title = searchedFiles.getJSONObject(position).getString("title");
					
					// The Info icon is read from the folder chosen in the constructor, so it
					// changes with the "showtrialconfirmation" preference.
					Bitmap bitmap = BitmapFactory.decodeFile(iconUrls+"/info.png");
					holder.searchInfoIcon.setImageBitmap(bitmap);
					holder.searchInfoTitle.setText(title);
					// The tap does not start an activity; it writes the title and content into
					// MainActivity's static info views, shows them, and hides the search button,
					// search field, push feature view and search list.
					holder.searchInfoIcon.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							TouchbaseConstants.killApp = false;
							
							MainActivity.txtInfoTitle.setVisibility(View.VISIBLE);
							MainActivity.infoCloseButtonPanel.setVisibility(View.VISIBLE);
							MainActivity.infoTextViewpanel.setVisibility(View.VISIBLE);
							
							MainActivity.txtInfoTitle.setText(title);
							// "!@#$%" marks line breaks in the stored content
							MainActivity.txtInfoFullScreenTextView.setText(content.replace("!@#$%", "\n"));
							
							MainActivity.btnSearch.setVisibility(View.GONE);
							MainActivity.txtSearch.setVisibility(View.GONE);
							MainActivity.pushFeature.setVisibility(View.GONE);
							MainActivity.searchList.setVisibility(View.GONE);
						}
					});
					holder.searchContainer.addView(searchInfoAdd);
					vi.setMinimumHeight(holder.searchContainer.getHeight());
				}else if(featureType.equals("PDF")){
					
					holder.searchContainer.removeAllViews();
					View searchPdfAdd = inflater.inflate(R.layout.pdf_search_layout, null);
					holder.searchPdfIcon = (ImageView)searchPdfAdd.findViewById(R.id.searchPdfIcon);
					holder.searchPdfTitle = (TextView)searchPdfAdd.findViewById(R.id.searchPdfTitle);
					
					final String title = searchedFiles.getJSONObject(position).getString("title");
					Bitmap bitmap = BitmapFactory.decodeFile(iconUrls+"/feature_pdf.png");
					holder.searchPdfIcon.setImageBitmap(bitmap);
					holder.searchPdfIcon.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
							try{
								TouchbaseConstants.killApp = false;
								// The PDF path is read from the array at tap time using the row's
								// position, not when the row is bound.
								String strPdfUrl = searchedFiles.getJSONObject(position).getString("filePath");
								// Path and title are stored in preferences too; commit writes them
								// before the viewer starts, so the viewer can read them back from
								// there as well as from the extras.
								SharedPreferences touchbasePreference = activity.getSharedPreferences("touchbasePreference", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = touchbasePreference.edit();
								editor.putString("pdfToSend", strPdfUrl);
								editor.putString("fileName", title);
								editor.commit();
								TouchbaseConstants.killApp = false;
								Intent intent = new Intent(activity, MuPDFActivity.class); 
								intent.setAction(Intent.ACTION_VIEW);
								// The path is given both as the intent data with the PDF MIME type
								// and as the "pdfUrl" extra.
								intent.setDataAndType(Uri.parse(strPdfUrl),"application/pdf");
								intent.putExtra("pdfUrl", strPdfUrl);
								intent.putExtra("fileName", title);
								// The cc, bcc, message and subject extras are always sent empty
								// from search results.
								intent.putExtra("cc", "");
								intent.putExtra("bcc", "");
								intent.putExtra("message", "");
								intent.putExtra("subject", "");
								activity.startActivity(intent); 
							}catch (Exception e) {
								
							}
						}
					});
					
					holder.searchPdfTitle.setText(title);
					holder.searchContainer.addView(searchPdfAdd);
					
				}else if(featureType.equals("Video")){
					holder.searchContainer.removeAllViews();
					
					String videoFilePath = searchedFiles.getJSONObject(position).getString("videoFilePath");
					final String videoThumbPath = searchedFiles.getJSONObject(position).getString("videoThumbPath");
					final String title = searchedFiles.getJSONObject(position).getString("title");
					
					View searchVideoAdd = inflater.inflate(R.layout.video_searchlayout, null);
					
					// Category decides the tap: "uploaded" and "embeded" both open
					// FullScreenVideoViewActivity with the same set of extras, and any other
					// category does nothing.
					final String category = searchedFiles.getJSONObject(position).getString("category");
					holder.searchVideoThumbImage = (ImageView)searchVideoAdd.findViewById(R.id.searchVideoThumbImage);
					holder.searchVideoPlayImage = (ImageView) searchVideoAdd.findViewById(R.id.searchPlayVideoImage);
					holder.searchVideoTitle = (TextView) searchVideoAdd.findViewById(R.id.searchVideoTitle);
					
					Bitmap bitmap = BitmapFactory.decodeFile(videoThumbPath);
					holder.searchVideoThumbImage.setImageBitmap(bitmap);
					
					holder.searchVideoTitle.setText(title);
					final String videoPath = videoFilePath;
					
					holder.searchVideoPlayImage.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
							if(category.equals("uploaded")){
								try{
									
									TouchbaseConstants.killApp = false;
									// The "url" key is read only at tap time, so a missing key
									// there just stops the launch inside the try block.
									String webVideoUrl = searchedFiles.getJSONObject(position).getString("url");
									
									Intent intent = new Intent(activity, FullScreenVideoViewActivity.class);
									intent.putExtra("videoUrl", videoPath);
									intent.putExtra("thumbUrl", videoThumbPath);
									intent.putExtra("title", title);
									intent.putExtra("category", category);
									intent.putExtra("url", webVideoUrl);
									activity.startActivity(intent);
									
								}catch (Exception e) {
									
								}
							}else if(category.equals("embeded")){
								try{
									TouchbaseConstants.killApp = false;
									final String embededUrl = searchedFiles.getJSONObject(position).getString("url");
									
									Intent intent = new Intent(activity, FullScreenVideoViewActivity.class);
									intent.putExtra("videoUrl", videoPath);
									intent.putExtra("thumbUrl", videoThumbPath);
									intent.putExtra("title", title);
									intent.putExtra("url", embededUrl);
									intent.putExtra("category", category);
									activity.startActivity(intent);
									
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
					
					holder.searchContainer.addView(searchVideoAdd);
					
				}else if(featureType.equals("Single website")){
					
					holder.searchContainer.removeAllViews();
					View searchWebsiteAdd = inflater.inflate(R.layout.websitesearchlayout, null);
					
					holder.searchWebsiteImage = (ImageView)searchWebsiteAdd.findViewById(R.id.searchWebsiteIcon);
					holder.searchWebsiteTitle = (TextView)searchWebsiteAdd.findViewById(R.id.searchWebsiteTitle);
					
					// The site address is sent under the "embededVideoUrl" extra, the same key
					// that embedded videos use for the web view activity.
					final String url = searchedFiles.getJSONObject(position).getString("url");
					final String title = searchedFiles.getJSONObject(position).getString("title");
					
					Bitmap bitmap = BitmapFactory.decodeFile(iconUrls+"/website.png");
					holder.searchWebsiteImage.setImageBitmap(bitmap);
					
					holder.searchWebsiteTitle.setText(title);
					holder.searchContainer.addView(searchWebsiteAdd);
					
					// This listener is set after the layout is added to the container; the order
					// does not matter because the view reference is already held.
					holder.searchWebsiteImage.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							TouchbaseConstants.killApp = false;
							Intent intent = new Intent(activity, FullscreenWebViewActivity.class); 
							intent.putExtra("embededVideoUrl", url);
							activity.startActivity(intent);
						}
					});
				}
			}else{
				// No-match branch: the container is cleared so that a recycled result row shows
				// only the no-match text.
				holder.searchContainer.removeAllViews();
				View searchNoMatchFound = inflater.inflate(R.layout.search_nomatchfound_layout, null);
				holder.searchNoMatchFound = (TextView)searchNoMatchFound.findViewById(R.id.searchNoMatchFoundTitle);
				holder.searchContainer.addView(searchNoMatchFound);
			}
		}catch (Exception e) {

		}
		return vi;
	}
	
	/**
	 * Only searchContainer is fixed per row; the other fields are repointed on each bind at the
	 * children of the layout just inflated, and fields of branches not taken keep stale
	 * references.
	 */
	class ViewHolder {
		
		ImageView searchVideoThumbImage, 
										searchImageView, searchInfoIcon, 
										searchPdfIcon, searchWebsiteImage, searchVideoPlayImage;
		
		TextView searchVideoTitle, searchImageTitle, searchInfoTitle, 
											searchPdfTitle, searchWebsiteTitle, searchNoMatchFound;
		
		LinearLayout searchContainer;
		
	}

}
