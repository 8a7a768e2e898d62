/*
 * Launches the system camera as soon as it is created, asking it to write to a new file under the
 * content folder's Leads directory. On return it either stores a leads row for that file or
 * deletes the file, and finishes either way. The row holds the lead feature id, the file path, the
 * last known coordinates from GpsTracker, a geocoded first address line when a location exists,
 * the capture time and status '0'. It is inserted through DBHandler.
 */
package com.ixbedor.camera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.database.DBHandler;
import com.ixbedor.maps.GpsTracker;
import com.ixbedor.util.GetTouchbaseFolderPath;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Asks the device camera for a lead picture in the content folder and records it as a new leads
 * row with status '0'. A cancelled capture records nothing.
 */
public class CameraActivity extends Activity {

	/**
	 * Request code checked in onActivityResult, so only this capture's result is recorded.
	 */
	static final int CAPTURE_LEAD = 1;
	File leadFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File leadFolder = new File(GetTouchbaseFolderPath.getFolderPath(this) + "/Leads");
		leadFolder.mkdirs();
		// The current time in milliseconds names the file, so captures taken at different
		// milliseconds get separate files.
		leadFile = new File(leadFolder, "lead_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(leadFile));
		startActivityForResult(intent, CAPTURE_LEAD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three checks must hold. A wrong request code, a cancel, or a camera that wrote no
		// file each lead to deletion instead.
		if (requestCode == CAPTURE_LEAD && resultCode == RESULT_OK && leadFile.isFile()) {
			GpsTracker gpsTracker = new GpsTracker(this);
			ContentValues values = new ContentValues();
			values.put("feature_id", TouchbaseConstants.leadFeatureId);
			values.put("filepath", leadFile.getAbsolutePath());
			// With no location these are 0, stored as the text "0.0".
			values.put("latitude", String.valueOf(gpsTracker.getLatitude()));
			values.put("longitude", String.valueOf(gpsTracker.getLongitude()));
			values.put("address", gpsTracker.canGetLocation() ? getAddress(gpsTracker) : "");
			// Month and day are unpadded, and the hour uses a 12-hour clock with an AM/PM marker.
			values.put("capturedtime", new SimpleDateFormat("M/d/yyyy h:mm:ss aa").format(new Date()));
			values.put("status", "0");
			new DBHandler(this).insertValuesInTouchbaseTable("leads", values);
		} else {
			// Deleting a file that was never written just returns false.
			leadFile.delete();
		}
		finish();
	}

	String getAddress(GpsTracker gpsTracker) {
		try {
			// Asks for at most one result, and any exception from the geocoder yields the empty
			// string below.
			List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(gpsTracker.getLatitude(),
					gpsTracker.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
		}
		return "";
	}
}
