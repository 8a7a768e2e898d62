/*
 * Checks two rules directly in app code, with no screens. The first is that the downloader refuses
 * a file name that climbs out of the album folder. The second is how many lead records count as
 * still needing upload.
 */
package com.ixbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixbedor.download.TouchbaseDownloader;
import com.ixbedor.featurehandlers.LeadCaptureHandler;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void downloaderRefusesNamesThatLeaveTheContentFolder() {
		// Host.server() is called before the download, and its result is not used here.
		Host.server();
		File album = new File(Host.folder(), "12/3");
		// The name "../../../escaped.png" would resolve outside album, so downloadFile must return
		// false and leave no file at that resolved path.
		assertFalse(new TouchbaseDownloader().downloadFile("http://brightdeck.example/taadd/content/FeatureIcons/info.png",
				"../../../escaped.png", album.getPath(), null));
		assertFalse(new File(album, "../../../escaped.png").exists());
	}

	@Test
	public void leadsToUploadAreNewOnesAndUploadedOnesWithNotes() throws Exception {
		JSONArray note = new JSONArray().put(new JSONObject().put("notetext", "Call").put("status", "0"));
		// There are four records: new with empty notes, uploaded with none, uploaded with a status
		// "0" note, and new with no notes key. The expected 3 is both new leads plus the uploaded
		// one with a pending note.
		LeadCaptureHandler.leadDatabaseRecords = new JSONArray()
				.put(new JSONObject().put("status", "0").put("notes", new JSONArray()))
				.put(new JSONObject().put("status", "1").put("notes", new JSONArray()))
				.put(new JSONObject().put("status", "1").put("notes", note))
				.put(new JSONObject().put("status", "0"));
		// A new lead counts with or without its notes array.
		assertEquals(3, LeadCaptureHandler.calculateTotalLeadToBeUpload());
	}
}
