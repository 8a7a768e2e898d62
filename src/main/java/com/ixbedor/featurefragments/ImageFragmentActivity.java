/*
 * Shows one image gallery chosen by the FeatureId argument. onCreateView finds its views, then
 * calls loadData, which scans assets.txt in the Touchbase folder for an Images entry with that id,
 * copies its metadata into GalleryFeatureDetails, and sets isData when the entry has a non-empty
 * feature_details value. Only after that call returns does onCreateView choose between the gallery
 * heading with a GalleryAdapter and a no-images message.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbedor.adapters.GalleryAdapter;
import com.ixbedor.featuredetails.GalleryFeatureDetails;
import com.ixbedor.util.GetTouchbaseFolderPath;
import com.brivavan.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageFragmentActivity extends Fragment {
	/**
	 * Static, so each new view overwrites it, and every instance shares whichever list view was
	 * found last.
	 */
	public static  ListView listView;
	public static ProgressBar progressBar;
	GalleryAdapter galleryAdapter;
	TextView txtHeading;
	/**
	 * Starts false and only loadData changes it, to true; nothing here sets it back.
	 */
	Boolean isData = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View myFragmentView = inflater.inflate(R.layout.gallery, container, false);
		Bundle bundle = this.getArguments();

		txtHeading = (TextView) myFragmentView.findViewById(R.id.txtGalleryHeading);
		listView = (ListView) myFragmentView.findViewById(R.id.gallery_list);
		progressBar = (ProgressBar) myFragmentView.findViewById(R.id.pdfProgressBar);
		// A fragment created without arguments gets a null bundle and throws here, outside any
		// catch.
		String featureId  = bundle.getString("FeatureId");

		// Load gallery details
		loadData(featureId,getActivity());

		if (isData) {
			txtHeading.setText(GalleryFeatureDetails.galleryFeatureDispName);

			// Load Gallery 
			galleryAdapter = new GalleryAdapter(getActivity());
			listView.setAdapter(galleryAdapter);
		}
		else {
			txtHeading.setText("No images in this gallery");
		}
		return myFragmentView;
	}

	/**
	 * Only defers to the base class, as does onPause below.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	// Load gallery details from assets.txt
	void loadData(String featureId,Context context){
		File sdcardAssetsFile = new File(GetTouchbaseFolderPath.getFolderPath(context));
		try {
			File yourFile = new File(sdcardAssetsFile, "/assets.txt");
			FileInputStream stream = new FileInputStream(yourFile);
			String jString = null;
			try {
				FileChannel fc = stream.getChannel();
				MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
				// Maps the whole file read-only and decodes it with the platform default charset,
				// so the file must be written in that encoding.
				jString = Charset.defaultCharset().decode(bb).toString();
			}
			finally {
				stream.close();
			}

			JSONObject json  =new JSONObject(jString);
			JSONArray jsonArray =json.getJSONArray("response");
			for(int i =0;i< jsonArray.length();i++){
				// Every entry must carry all five keys, whatever its type: getString throws on a
				// missing one, the catch logs it and the scan stops, keeping any fields already
				// set.
				String _featureId = jsonArray.getJSONObject(i).getString("FeatureID");
				String featureType = jsonArray.getJSONObject(i).getString("FeatureType");
				String featureDisplayName = jsonArray.getJSONObject(i).getString("FeatureDispName");
				String featureIconUrl = jsonArray.getJSONObject(i).getString("feature_icon_url");
				String featureIconName = jsonArray.getJSONObject(i).getString("icon_name");

				// If several entries match, each overwrites the static fields, so the last one
				// wins.
				if(featureType.equals("Images") && _featureId.equals(featureId)){
					GalleryFeatureDetails.galleryFeatureId =_featureId;
					GalleryFeatureDetails.galleryFeatureType =featureType;
					GalleryFeatureDetails.galleryFeatureDispName =featureDisplayName;
					GalleryFeatureDetails.galleryFeatureIconUrl =featureIconUrl;
					GalleryFeatureDetails.galleryFeatureIconName =featureIconName;
					String featuredetails = jsonArray.getJSONObject(i).getString("feature_details").replace("!@#$%", "\n");
					// An empty feature_details string leaves isData false, so the heading reads
					// "No images in this gallery"; a value that is not an array makes getJSONArray
					// throw into the catch.
					if(!featuredetails.equals("") && jsonArray.getJSONObject(i).has("feature_details")){
						isData =true;
						GalleryFeatureDetails.galleryDetails = jsonArray.getJSONObject(i).getJSONArray("feature_details");
					}
				}
			}
		} catch (Exception e) {
			Log.d("Testing", "Error on Image Fragment : "+e.toString());
		}

	}


}
