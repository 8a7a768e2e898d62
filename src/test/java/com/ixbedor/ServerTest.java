/*
 * Tests provisioning, trial sign-up, registration, update checks and sign-out against a
 * ContentServer made for each test instance. Helpers fill forms, tap buttons and read the latest
 * toast or alert dialog. provision chains landing, go and Host.await to leave the device
 * provisioned for an account, and LeadTest reuses provision, alert and answer. Checks look at the
 * touchbasePreference shared preferences, files under Host.folder(), and what the server recorded.
 */
package com.ixbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivavan.R;
import com.ixbedor.views.EnterDashboardActivity;
import com.ixbedor.views.FullScreenImageView;
import com.ixbedor.views.LandingPageActivity;
import com.ixbedor.views.MainActivity;
import com.ixbedor.widgets.UserRegistrationDialogBox;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	/**
	 * As a field initializer this runs for every test method, so each test starts with its own
	 * server before any helper is called.
	 */
	final ContentServer server = Host.server();

	/**
	 * Mode 0 is Context.MODE_PRIVATE; reads in this file pass "" as the default, so a flag that
	 * was never set compares as empty.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("touchbasePreference", 0);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Fills the fields in order, taps the button and checks the toast the last value names. */
	static void submit(Activity activity, int button, int[] fields, String... values) {
		// values holds one entry per field plus the expected toast, so it must be one longer than
		// fields. For example, the registration steps pass five fields and six values.
		for (int i = 0; i < fields.length; i++) {
			type(activity, fields[i], values[i]);
		}
		activity.findViewById(button).performClick();
		assertEquals(values[fields.length], ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Gives null while no dialog has been shown, so it can serve in waitFor conditions; otherwise
	 * it gives the latest dialog's message as text.
	 */
	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	static void answer(int button) {
		// Host.idle(100) runs after the click so the caller can check what the button did.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Host.idle(100);
	}

	/** From the trial's Registration item, "Already registered?" opens the provisioning screen. */
	static Activity landing() {
		Activity main = Host.dashboard();
		Host.tap(main, R.id.btnfeature4);
		main.findViewById(R.id.alreadyregistered).performClick();
		Activity landing = Host.next(main);
		assertEquals(LandingPageActivity.class, landing.getClass());
		// The intent extra is checked because LandingPageActivity is also started with "update"
		// and "downloadresume" later in this file.
		assertEquals("provision", landing.getIntent().getStringExtra("status"));
		return landing;
	}

	static Activity go(Activity landing, String email, String code) {
		type(landing, R.id.txtEmailId, email);
		type(landing, R.id.txtCode, code);
		landing.findViewById(R.id.btnGo).performClick();
		Host.idle(100);
		return landing;
	}

	/** Provisions this device for the account and returns the enter screen it ends on. */
	static Activity provision(ContentServer server, String email) throws Exception {
		// The account is added to the server first and its code typed in; Host.await waits for
		// landing to hand off, and the progress bar must then stand at 100.
		Activity landing = go(landing(), email, server.addAccount(email, "4321").code);
		Activity enter = Host.await(landing);
		assertEquals(100, ((ProgressBar) landing.findViewById(R.id.downlaodProgressBar)).getProgress());
		return enter;
	}

	@Test
	public void provisioningChecksTheFormAndDownloadsTheAccountsContent() throws Exception {
		// The form checks run in order: an empty code, a malformed email, then an account the
		// server does not know, whose alert is read once the code field is enabled again.
		Activity landing = go(landing(), "rep@acme.example", "");
		assertEquals("Please enter valid code.", ShadowToast.getTextOfLatestToast());
		go(landing, "not-an-email", "4321");
		assertEquals("Please enter valid EmailID.", ShadowToast.getTextOfLatestToast());
		go(landing, "nobody@acme.example", "1111");
		Host.waitFor(() -> landing.findViewById(R.id.txtCode).isEnabled());
		assertEquals(landing.getString(R.string.text_invalid_emailid), alert());

		// With a real account the download must complete. The three slides sit under
		// folder/FeatureID/album_id of the first feature's first album, the feature icon is
		// stored, and isProvisioned is "true".
		ContentServer.Account account = server.addAccount("rep@acme.example", "4321");
		go(landing, "rep@acme.example", "4321");
		assertEquals(EnterDashboardActivity.class, Host.await(landing).getClass());
		assertEquals(100, ((ProgressBar) landing.findViewById(R.id.downlaodProgressBar)).getProgress());
		JSONObject images = account.features.getJSONObject(0);
		String album = images.getJSONArray("feature_details").getJSONObject(0).getString("album_id");
		for (String file : new String[] { "slide1.png", "slide2.png", "slide3.png" }) {
			assertTrue(file, new File(Host.folder(), images.getString("FeatureID") + "/" + album + "/" + file).isFile());
		}
		assertTrue(new File(Host.folder(), "DFeatureIcons/images.png").isFile());
		assertEquals("true", prefs().getString("isProvisioned", ""));

		// Nothing provisioned past the first run: the launcher asks for provisioning.
		prefs().edit().clear().putString("isFirstTime", "true").commit();
		Activity again = Host.await(Host.open());
		assertEquals(LandingPageActivity.class, again.getClass());
		assertEquals("provision", again.getIntent().getStringExtra("status"));
	}

	@Test
	public void aFileThatCannotBeHadEndsTheDownload() throws Exception {
		Activity landing = landing();
		ContentServer.Account account = server.addAccount("sam@acme.example", "4321");
		// The first album's second picture is pointed at a file the server lacks, so the download
		// should stop part way.
		account.features.getJSONObject(0).getJSONArray("feature_details").getJSONObject(0).getJSONArray("album_details").getJSONObject(1)
				.put("url", "http://brightdeck.example/taadd/content/1249/233/missing.png");
		go(landing, "sam@acme.example", "4321");
		// The end of the attempt is taken as the latest wake lock being released. Progress must
		// then stay under 100, no next screen may start, and the failed slide must be absent.
		Host.waitFor(() -> org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock() != null
				&& !org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
		Host.idle(100);
		assertTrue(((ProgressBar) landing.findViewById(R.id.downlaodProgressBar)).getProgress() < 100);
		assertEquals(null, shadowOf(landing).getNextStartedActivity());
		JSONObject images = account.features.getJSONObject(0);
		String album = images.getJSONArray("feature_details").getJSONObject(0).getString("album_id");
		assertFalse(new File(Host.folder(), images.getString("FeatureID") + "/" + album + "/slide2.png").exists());
	}

	@Test
	public void trialSignUpChecksTheFormAndOpensAnAccount() {
		Activity landing = landing();
		assertEquals(View.GONE, landing.findViewById(R.id.signupPanel).getVisibility());
		landing.findViewById(R.id.btnSignUp).performClick();
		assertEquals(View.VISIBLE, landing.findViewById(R.id.signupPanel).getVisibility());
		// Each step is four field values plus the expected toast. Blank name, blank email,
		// malformed email, blank password and mismatched passwords are tried in that order, so
		// each row passes every earlier check.
		String[][] steps = { { "", "", "", "", "Field Name Cannot be left blank." },
				{ "Ann", "", "", "", "Field Email Id Cannot be left blank." },
				{ "Ann", "ann@", "", "", "Please enter valid Email ID." },
				{ "Ann", "ann@acme.example", "", "", "Field Password Cannot be left blank." },
				{ "Ann", "ann@acme.example", "secret", "other", "Password does not match." } };
		int[] fields = { R.id.txtSignUpName, R.id.txtSignUpEmailId, R.id.txtSignUpPassword, R.id.txtSignUpConfirmPassword };
		for (String[] step : steps) {
			submit(landing, R.id.btnSignUpNow, fields, step);
		}
		// Correcting the confirm password sends the sign-up. The server then holds a code for the
		// email and "N/A" as the organisation, and the splashcode view is shown.
		type(landing, R.id.txtSignUpConfirmPassword, "secret");
		landing.findViewById(R.id.btnSignUpNow).performClick();
		Host.waitFor(() -> landing.getString(R.string.text_registersuccessful).equals(alert()));
		assertEquals(View.VISIBLE, landing.findViewById(R.id.splashcode).getVisibility());
		assertTrue(server.codeOf("ann@acme.example") != null);
		assertEquals("N/A", server.signUpOf("ann@acme.example").get("org"));

		// Signing up a second time with the same email must bring up the already-used alert.
		landing.findViewById(R.id.btnSignUp).performClick();
		type(landing, R.id.txtSignUpName, "Ann");
		type(landing, R.id.txtSignUpEmailId, "ann@acme.example");
		type(landing, R.id.txtSignUpPassword, "secret");
		type(landing, R.id.txtSignUpConfirmPassword, "secret");
		landing.findViewById(R.id.btnSignUpNow).performClick();
		Host.waitFor(() -> landing.getString(R.string.text_emailalreadyused).equals(alert()));
	}

	@Test
	public void trialRegistrationRenamesTheTrialContentToTheNewAccount() throws Exception {
		Activity main = Host.dashboard();
		Host.tap(main, R.id.btnfeature4);
		// Here each step has six entries: the five registration fields, then the expected toast.
		String[][] steps = { { "", "", "", "", "", "Name cannot be left blank." },
				{ "Bo", "", "", "", "", "Email Address cannot be left blank." },
				{ "Bo", "bo@", "", "", "", "Please enter valid EmailID." },
				{ "Bo", "bo@acme.example", "a b", "", "", "Password shoud not contain spaces." },
				{ "Bo", "bo@acme.example", "ab", "", "", "Confirm Password cannot be left blank." },
				{ "Bo", "bo@acme.example", "ab", "a b", "", "Confirm Password shoud not contain spaces." },
				{ "Bo", "bo@acme.example", "ab", "ab", "", "Organization Name cannot be left blank." } };
		int[] fields = { R.id.txtusername, R.id.txtemailaddress, R.id.txtuserpassword, R.id.txtconfirmuserpassword, R.id.txtorganizationname };
		for (String[] step : steps) {
			submit(main, R.id.btnregisteruser, fields, step);
		}
		// The valid values include &, # and spaces so that the check below can see they reach the
		// server unchanged; they are joined with | for a single comparison.
		type(main, R.id.txtusername, "Bo Lee");
		type(main, R.id.txtuserpassword, "p&ss#1");
		type(main, R.id.txtconfirmuserpassword, "p&ss#1");
		type(main, R.id.txtorganizationname, "Acme & Sons");
		main.findViewById(R.id.btnregisteruser).performClick();
		Activity dialog;
		synchronized (server) { // the reply waits: the dialog as it opens
			dialog = Host.next(main);
			assertEquals(View.GONE, dialog.findViewById(R.id.btnregisteruser).getVisibility());
		}
		assertEquals(UserRegistrationDialogBox.class, dialog.getClass());
		TextView label = (TextView) dialog.findViewById(R.id.registerdialogtitle);
		Host.waitFor(() -> label.getText().toString().equals("Registration Completed."));
		java.util.Map<String, String> sent = server.signUpOf("bo@acme.example");
		assertEquals("Bo Lee|p&ss#1|Acme & Sons", sent.get("username") + "|" + sent.get("password") + "|" + sent.get("org"));

		// After registration, assets.txt holds the new account's features. The first feature id is
		// no longer "1249", the 1249 folder is gone, and slide1 is found under the new ids, so the
		// trial files were moved.
		String stored = new String(Files.readAllBytes(new File(Host.folder(), "assets.txt").toPath()));
		JSONObject newImages = new JSONObject(stored).getJSONArray("response").getJSONObject(0);
		String album = newImages.getJSONArray("feature_details").getJSONObject(0).getString("album_id");
		assertFalse(newImages.getString("FeatureID").equals("1249"));
		assertTrue(new File(Host.folder(), newImages.getString("FeatureID") + "/" + album + "/slide1.png").isFile());
		assertFalse(new File(Host.folder(), "1249").exists());
		assertEquals(newImages.getString("deviceid"), prefs().getString("deviceId", ""));
		assertEquals("true", prefs().getString("isProvisioned", ""));
		dialog.findViewById(R.id.btnregisteruser).performClick();
		assertEquals(EnterDashboardActivity.class, Host.next(dialog).getClass());

		// Starting the dialog again with its own intent repeats the request, which must now fail
		// as an already-registered email.
		Activity again = Host.start(UserRegistrationDialogBox.class, dialog.getIntent());
		TextView againLabel = (TextView) again.findViewById(R.id.registerdialogtitle);
		Host.waitFor(() -> againLabel.getText().toString().equals("Email already registered. Try another email id"));
	}

	@Test
	public void enterScreenRegistersTheDemoDeviceAndUploadsAnalytics() {
		Activity main = Host.dashboard();
		// The dashboard registers the demo device in the background, and the id it saved as
		// olddeviceid must then be among the server's demo devices.
		Host.waitFor(() -> prefs().getString("isuserregistered", "").equals("true"));
		assertTrue(server.demoDevices.contains(prefs().getString("olddeviceid", "")));
		// Opening feature 3 records analytics. The next launch must upload them, after which
		// analytics.txt is gone and no analytics row has status 0.
		Host.tap(main, R.id.btnfeature3);
		int before = server.analytics.size();
		Activity enter = Host.launch();
		assertEquals(EnterDashboardActivity.class, enter.getClass());
		Host.waitFor(() -> server.analytics.size() > before && !new File(Host.folder(), "analytics.txt").exists());
		assertEquals(0, new com.ixbedor.database.DBHandler(enter).getTotalRecordsTable("select * from analytics where status == 0").getCount());
	}

	@Test
	public void provisionedStartChecksForUpdatesAndResumesDownloads() throws Exception {
		provision(server, "lee@acme.example");
		assertEquals(EnterDashboardActivity.class, Host.launch().getClass());

		// Update available: the alert, then the update downloads the new picture.
		server.addPicture("lee@acme.example", "New arrival");
		Activity start = Host.open();
		// The added picture makes the next start show the update alert; accepting it opens the
		// landing screen with status "update".
		Host.waitFor(() -> start.getString(R.string.text_update_available).equals(alert()));
		answer(DialogInterface.BUTTON_POSITIVE);
		Activity update = Host.next(start);
		assertEquals("update", update.getIntent().getStringExtra("status"));
		assertEquals(EnterDashboardActivity.class, Host.await(update).getClass());
		// The new picture's file name is known, but not which feature and album folder it lands
		// in, so every album folder is scanned.
		boolean found = false;
		for (File feature : new File(Host.folder()).listFiles(File::isDirectory)) {
			for (File album : feature.listFiles(File::isDirectory)) {
				found |= new File(album, "added3_slide1.png").isFile();
			}
		}
		assertTrue(found);
		assertEquals(EnterDashboardActivity.class, Host.launch().getClass());

		// A cut-off download resumes.
		File picture = new File(Host.folder(), "DFeatureIcons/video.png");
		// With an icon deleted and isError set to "true", the next start must open the landing
		// screen with status "downloadresume", and that download must bring the icon back.
		picture.delete();
		prefs().edit().putString("isError", "true").commit();
		Activity resume = Host.await(Host.open());
		assertEquals("downloadresume", resume.getIntent().getStringExtra("status"));
		assertEquals(EnterDashboardActivity.class, Host.await(resume).getClass());
		assertTrue(picture.isFile());

		// Quick start pictures, whose close opens the dashboard.
		File assets = new File(Host.folder(), "assets.txt");
		// Replacing every "NO" with "YES" in assets.txt makes the next start open
		// FullScreenImageView, whose close button leads to MainActivity.
		Files.write(assets.toPath(), new String(Files.readAllBytes(assets.toPath())).replace("\"NO\"", "\"YES\"").getBytes());
		Activity quick = Host.await(Host.open());
		assertEquals(FullScreenImageView.class, quick.getClass());
		quick.findViewById(R.id.btnGalleryFullScreenClose).performClick();
		assertEquals(MainActivity.class, Host.next(quick).getClass());

		// No assets.txt: the feature list is fetched again.
		assets.delete();
		Host.open();
		// waitFor polls until assets.txt has been written again.
		Host.waitFor(assets::isFile);
	}

	@Test
	public void signOutClearsTheDeviceAndAsksForProvisioning() throws Exception {
		Activity main = Host.enter(provision(server, "kim@acme.example"));
		// A long click on pushbtn brings up the logout alert; confirming it clears isProvisioned
		// and opens the landing screen with status "provision".
		main.findViewById(R.id.pushbtn).performLongClick();
		Host.idle(100);
		assertEquals(main.getString(R.string.text_logout), alert());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", prefs().getString("isProvisioned", ""));
		Activity landing = Host.next(main);
		assertEquals(LandingPageActivity.class, landing.getClass());
		assertEquals("provision", landing.getIntent().getStringExtra("status"));
	}
}
