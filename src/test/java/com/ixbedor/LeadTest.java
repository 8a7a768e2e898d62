/*
 * Drives the lead-capture screens end to end under Robolectric: each test opens the leads feature
 * from a dashboard, takes pictures through the camera flow, then checks the rows written to the
 * leads and leadnotes tables, the picture grid, and what the server recorded from an upload. The
 * static helpers chain together. leads opens the feature, snap adds one capture, and open and note
 * act on a grid cell. upload waits for the server's reply alert, and rows reads the tables through
 * DBHandler. Helpers that only tap return the activity they were given, so calls can nest.
 */
package com.ixbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavan.R;
import com.ixbedor.camera.CameraActivity;
import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.database.DBHandler;
import com.ixbedor.views.FullScreenLeadViewActivity;
import com.ixbedor.widgets.LeadUploadDialogBox;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeadTest {

	/**
	 * Each call builds a new DBHandler over the given activity and returns its cursor for the
	 * query exactly as written; callers then read columns by name through getColumnIndex.
	 */
	static Cursor rows(Activity activity, String query) {
		return new DBHandler(activity).getTotalRecordsTable(query);
	}

	/** Opens the Leads feature on the dashboard's second page. */
	static Activity leads(Activity main) {
		// pushbtn must come first: it brings up the page that holds btnfeature2.
		Host.tap(main, R.id.pushbtn);
		Host.tap(main, R.id.btnfeature2);
		return main;
	}

	/**
	 * Robolectric does not lay out adapter views by itself, so populateItems creates the
	 * GridView's children from its adapter; without it getChildAt returns null. The grid is looked
	 * up again on every call, so each count reflects the adapter's current data.
	 */
	static GridView grid(Activity main) {
		GridView grid = (GridView) main.findViewById(R.id.capture_imggrid);
		shadowOf(grid).populateItems();
		return grid;
	}

	/** The device's media store: it takes in files on external storage, under their own names. */
	public static class MediaStoreStandIn extends android.content.ContentProvider {
		/**
		 * Only call does any work here. It hands back the EXTRA_STREAM parcelable from extras, or,
		 * when there are no extras, a file Uri built from the path in arg; query, insert, delete
		 * and update answer with null or 0.
		 */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, extras != null ? extras.getParcelable(Intent.EXTRA_STREAM) : Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded, which setupContentProvider needs
			// before snap can use it.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps Snap; the device's camera answers with a picture where it was asked to, or is cancelled. */
	static void snap(Activity main, boolean take) throws Exception {
		// The provider is registered under MediaStore.AUTHORITY before Snap is tapped, so the
		// capture flow finds something answering for the media store.
		org.robolectric.Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		Context app = RuntimeEnvironment.getApplication();
		// The permission grant and the GPS last-known fix give the saved lead coordinates; the
		// first test expects them back as the strings "12.97" and "77.59".
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(12.97);
		fix.setLongitude(77.59);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		// Snap must start CameraActivity, which in turn asks for ACTION_IMAGE_CAPTURE with an
		// EXTRA_OUTPUT location; the test then plays the camera app's part.
		main.findViewById(R.id.snapin).performClick();
		Activity camera = Host.next(main);
		assertEquals(CameraActivity.class, camera.getClass());
		ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		if (take) {
			// When take is true, a real PNG from the project's assets is copied to the requested
			// output path, replacing any file there, so the later isFile check on filepath passes;
			// the relative source path is resolved from the working directory.
			Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.copy(Paths.get("../src/main/assets/TrialAssets/1249/233/slide2.png"), Paths.get(output.getPath()),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		// The result is delivered with the same capture intent. RESULT_CANCELED must add no row,
		// and in both cases CameraActivity must finish itself before main is resumed.
		shadowOf(camera).receiveResult(capture.intent, take ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
		assertTrue(camera.isFinishing());
		Host.resume(main);
	}

	/**
	 * position counts the grid's children, so grid(main) populates it first; tapping that cell's
	 * image must open FullScreenLeadViewActivity.
	 */
	static Activity open(Activity main, int position) {
		grid(main).getChildAt(position).findViewById(R.id.ivImageView).performClick();
		Activity lead = Host.next(main);
		assertEquals(FullScreenLeadViewActivity.class, lead.getClass());
		return lead;
	}

	static void note(Activity lead, String text) {
		// A note goes in through the panel: btnAddNotes, then the text, then btnSave;
		// leadViewKeepsNotes shows that Save with empty text only raises a toast.
		lead.findViewById(R.id.btnAddNotes).performClick();
		((EditText) lead.findViewById(R.id.txtNotes)).setText(text);
		lead.findViewById(R.id.btnSave).performClick();
	}

	@Test
	public void snapRecordsTheTakenPictureAndNothingWhenCancelled() throws Exception {
		// One taken picture should give exactly one leads row: status "0", the lead feature id,
		// the GPS fix as text, an existing file and a non-empty capture time. A cancelled capture
		// afterwards must leave the count at one.
		Activity main = leads(Host.dashboard());
		snap(main, true);
		Cursor lead = rows(main, "select * from leads");
		assertEquals(1, lead.getCount());
		lead.moveToFirst();
		assertEquals("0", lead.getString(lead.getColumnIndex("status")));
		assertEquals(TouchbaseConstants.leadFeatureId, lead.getString(lead.getColumnIndex("feature_id")));
		// This pins the constant itself, so a change to it fails here and not only as a mismatch
		// with the stored row.
		assertEquals("1256", TouchbaseConstants.leadFeatureId);
		assertEquals("12.97", lead.getString(lead.getColumnIndex("latitude")));
		assertEquals("77.59", lead.getString(lead.getColumnIndex("longitude")));
		assertTrue(new File(lead.getString(lead.getColumnIndex("filepath"))).isFile());
		assertTrue(lead.getString(lead.getColumnIndex("capturedtime")).length() > 0);
		assertEquals(1, grid(main).getAdapter().getCount());

		snap(main, false);
		assertEquals(1, rows(main, "select * from leads").getCount());
	}

	@Test
	public void leadViewKeepsNotes() throws Exception {
		Activity main = leads(Host.dashboard());
		snap(main, true);
		Activity lead = open(main, 0);
		// Saving with no text must be refused before a real note is saved; the single and double
		// quotes in the note check that it is stored and shown exactly as typed.
		lead.findViewById(R.id.btnAddNotes).performClick();
		lead.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter some note.", ShadowToast.getTextOfLatestToast());
		note(lead, "Met at the 'expo' stand, said \"call me\"");
		ListView notes = (ListView) lead.findViewById(R.id.notesListView);
		assertEquals(1, notes.getAdapter().getCount());
		View row = notes.getAdapter().getView(0, null, notes);
		assertEquals("Met at the 'expo' stand, said \"call me\"", ((TextView) row.findViewById(R.id.txtLeadNoteText)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.txtCapturedTime)).getText().length() > 0);

		// Closing and reopening the same lead rebuilds the note list, which must still hold the
		// one note.
		lead.findViewById(R.id.btnLeadsCloseButton).performClick();
		assertEquals(1, ((ListView) open(main, 0).findViewById(R.id.notesListView)).getAdapter().getCount());
	}

	@Test
	public void deleteModeRemovesTheSelectedPicturesWithTheirNotes() throws Exception {
		Activity main = leads(Host.dashboard());
		snap(main, true);
		snap(main, true);
		// Only the lead in cell 0 gets a note, so deleting that lead must take its note with it
		// and leave the other lead alone.
		note(open(main, 0), "First lead");
		// btnArchieveLeads puts the grid into select mode, shown by the slogan changing; Delete
		// with nothing selected only toasts.
		main.findViewById(R.id.btnArchieveLeads).performClick();
		assertEquals(main.getString(R.string.text_select_image), ((TextView) main.findViewById(R.id.txtSlogan)).getText().toString());
		main.findViewById(R.id.btnDeleteLeads).performClick();
		assertEquals("No image is selected.", ShadowToast.getTextOfLatestToast());

		GridView grid = grid(main);
		grid.getChildAt(0).findViewById(R.id.ivImageView).performClick();
		// The grid reuses the selected row's view for the other lead, which is not selected.
		View reused = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
		assertEquals(View.GONE, reused.findViewById(R.id.smallcheckImage).getVisibility());
		// Position 0 is bound back into the reused view before Delete is tapped. Afterwards one
		// lead and no notes remain, so the lead deleted was the one selected in cell 0, the one
		// with the note.
		grid.getAdapter().getView(0, reused, grid);
		main.findViewById(R.id.btnDeleteLeads).performClick();
		assertEquals(1, grid(main).getAdapter().getCount());
		assertEquals(1, rows(main, "select * from leads").getCount());
		assertEquals(0, rows(main, "select * from leadnotes").getCount());
	}

	@Test
	public void uploadSendsNewLeadsAndNotesAndGetsTheNotesBack() throws Exception {
		// The trial dashboard has no leads, so Upload stops at a toast and opens nothing.
		Activity trial = leads(Host.dashboard());
		trial.findViewById(R.id.btnUploadLeads).performClick();
		assertEquals("No Lead to upload", ShadowToast.getTextOfLatestToast());

		ContentServer server = Host.server();
		// Uploads need a provisioned account. before marks where this run's entries start in
		// server.leads, so sent is the lead this upload created.
		Activity main = leads(Host.enter(ServerTest.provision(server, "pat@acme.example")));
		snap(main, true);
		note(open(main, 0), "Wants a quote");
		Host.resume(main);
		int before = server.leads.size();
		Activity upload = upload(main);
		ContentServer.Lead sent = server.leads.get(before);
		assertEquals(1, sent.notes.size());
		assertEquals("Wants a quote", sent.notes.get(0).getString("note_text"));
		Cursor lead = rows(main, "select * from leads");
		lead.moveToFirst();
		// After the upload the local row moves to status "1" and stores the server's image name as
		// imageid, and no note is left with status '0'.
		assertEquals("1", lead.getString(lead.getColumnIndex("status")));
		assertEquals(sent.imageName, lead.getString(lead.getColumnIndex("imageid")));
		assertEquals(0, rows(main, "select * from leadnotes where status == '0'").getCount());
		// Accepting the result alert must finish LeadUploadDialogBox.
		ServerTest.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(upload.isFinishing());

		// A note added later goes with the next upload, as typed.
		note(open(main, 0), "Café on Monday");
		Host.resume(main);
		upload(main);
		// The second upload adds to the same server lead rather than creating a new one, so
		// sent.notes grows to two; the accented text checks that it arrives unchanged.
		assertEquals(2, sent.notes.size());
		assertEquals("Café on Monday", sent.notes.get(1).getString("note_text"));

		// The server lists the notes; a feature-list download brings back the one missing here, once.
		new DBHandler(main).deleteRecordDatabase("leadnotes", "note == 'Wants a quote'");
		server.addPicture("pat@acme.example", "Booth");
		Activity start = Host.open();
		Host.waitFor(() -> start.getString(R.string.text_update_available).equals(ServerTest.alert()));
		ServerTest.answer(DialogInterface.BUTTON_POSITIVE);
		Host.await(Host.next(start));
		assertEquals(2, rows(main, "select * from leadnotes").getCount());
	}

	/**
	 * Taps Upload, expects LeadUploadDialogBox, then waits for an alert whose message starts with
	 * "Lead"; callers treat that as the end of the exchange with the server.
	 */
	static Activity upload(Activity main) {
		main.findViewById(R.id.btnUploadLeads).performClick();
		Activity upload = Host.next(main);
		assertEquals(LeadUploadDialogBox.class, upload.getClass());
		Host.waitFor(() -> ServerTest.alert() != null && ServerTest.alert().startsWith("Lead"));
		return upload;
	}
}
