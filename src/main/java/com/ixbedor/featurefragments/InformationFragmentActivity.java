/*
 * Shows one information page picked by the FeatureId argument: onCreateView binds the heading and
 * content views first, because loadData writes straight into them while it scans assets.txt for an
 * Info entry with that id.
 */
package com.ixbedor.featurefragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbedor.util.GetTouchbaseFolderPath;
import com.brivavan.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationFragmentActivity extends Fragment 
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View myFragmentView = inflater.inflate(R.layout.info_activity, container, false);
		Bundle bundle = this.getArguments();

		txtHeading = (TextView) myFragmentView.findViewById(R.id.txtHeading);
		txtContent = (TextView) myFragmentView.findViewById(R.id.txtContent);
		// get accepts any value type stored under FeatureId and toString turns it into text; a
		// missing key or a missing arguments bundle throws here, outside the try.
		String featureId   = bundle.get("FeatureId").toString();

		// Load info details
		loadData(featureId,getActivity());

		return myFragmentView;
	}

	TextView txtHeading;
	TextView txtContent;

	// Load info details from assets.txt
	void loadData(String featureId,Context context){
		File sdcardAssetsFile = new File(GetTouchbaseFolderPath.getFolderPath(context));
		try {
			File yourFile = new File(sdcardAssetsFile, "/assets.txt");
			FileInputStream stream = new FileInputStream(yourFile);
			String jString = null;
			try {
				FileChannel fc = stream.getChannel();
				MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
				jString = Charset.defaultCharset().decode(bb).toString();
			}
			finally {
				stream.close();
			}

			JSONObject json  =new JSONObject(jString);
			JSONArray jsonArray =json.getJSONArray("response");
			for(int i =0;i< jsonArray.length();i++){
				String _featureId = jsonArray.getJSONObject(i).getString("FeatureID");
				String featureType = jsonArray.getJSONObject(i).getString("FeatureType");
				String featureDisplayName = jsonArray.getJSONObject(i).getString("FeatureDispName");
				// All four keys are read before the type check, so an entry of any type missing
				// one throws, and the empty catch silently ends the scan.
				String featureDetails = jsonArray.getJSONObject(i).getString("feature_details");

				if(featureType.equals("Info") && _featureId.equals(featureId)){
					txtHeading.setText(featureDisplayName);
					// The "!@#$%" marker becomes a line break, so "A!@#$%B" shows A and B on two
					// lines; with no matching entry, both views keep their layout text.
					txtContent.setText(featureDetails.replace("!@#$%", "\n"));
				}
			}
		} catch (Exception e) {}

	}




}
