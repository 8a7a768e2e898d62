/*
 * Robolectric tests of four dashboard features. The gallery album row opens full-screen slides and
 * forwards one, and the info slot shows its text. The video list plays and forwards a clip, and
 * the documents list opens the viewer and forwards a checked PDF. They check started intents and
 * their extras, analytics rows, and files written under the content folder, using the installed
 * content's folders such as 1249/233 for the gallery album.
 */
package com.ixbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.brivavan.R;
import com.ixbedor.database.DBHandler;
import com.ixbedor.views.EmailActivity;
import com.ixbedor.views.FullScreenImageView;
import com.ixbedor.views.VideoActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeatureTest {

	/**
	 * populateItems lays out the list's rows so that getChildAt returns a view for the position.
	 */
	static View row(Activity activity, int list, int position) {
		ListView listView = (ListView) activity.findViewById(list);
		shadowOf(listView).populateItems();
		return listView.getChildAt(position);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void galleryShowsTheAlbumPagesAndRecordsItsSlidesAndForwardsOne() {
		Activity main = Host.dashboard();
		Host.tap(main, R.id.btnfeature1);
		// The progress bar is hidden once the gallery fragment has loaded its list.
		assertEquals(View.GONE, main.findViewById(R.id.pdfProgressBar).getVisibility());
		View album = row(main, R.id.gallery_list, 0);
		assertEquals("Highlights", ((TextView) album.findViewById(R.id.txtGalleryAlbumName)).getText().toString());
		// Tapping the album picture starts FullScreenImageView, which Host.next then brings up.
		album.findViewById(R.id.imgGalleryAlbum).performClick();
		Activity slides = Host.next(main);
		assertEquals(FullScreenImageView.class, slides.getClass());
		assertEquals("Slide 1", text(slides, R.id.txtGalleryFullScreenTitle));
		((ViewPager) slides.findViewById(R.id.fullScreenImagePager)).setCurrentItem(1);
		// Paging to index 1 changes the title to the second slide's.
		assertEquals("Slide 2", text(slides, R.id.txtGalleryFullScreenTitle));
		// The last analytics row must record the slide just shown: album name, file name and
		// title.
		Cursor shown = new DBHandler(slides).getTotalRecordsTable("select feature_album_name, item_name, item_title from analytics");
		assertTrue(shown.moveToLast());
		// Fields are joined by single spaces, so the title Team at work keeps its own spaces in
		// the expected text.
		assertEquals("Highlights slide2.png Team at work", shown.getString(0) + " " + shown.getString(1) + " " + shown.getString(2));

		slides.findViewById(R.id.btnGalleryFullScreenForward).performClick();
		Intent mail = shadowOf(slides).getNextStartedActivity();
		assertEquals(EmailActivity.class.getName(), mail.getComponent().getClassName());
		// Forwarding writes a copy under the content folder's temp directory, named by the slide's
		// title with the file's extension, and passes that copy's path as imageUrl.
		File copy = new File(Host.folder(), "temp/Team at work.png");
		assertEquals(copy.getAbsolutePath(), mail.getStringExtra("imageUrl"));
		assertTrue(copy.isFile());

		// A slide whose file is gone still opens the mail screen.
		new File(Host.folder(), "1249/233/slide2.png").delete();
		// The first mail intent was already taken by getNextStartedActivity, so the one read below
		// comes from this second tap.
		slides.findViewById(R.id.btnGalleryFullScreenForward).performClick();
		assertEquals(EmailActivity.class.getName(), shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void infoShowsTheFeatureTextWithLineBreaks() {
		Activity main = Host.dashboard();
		Host.tap(main, R.id.btnfeature3);
		assertEquals("About us", text(main, R.id.txtHeading));
		// The two sentences must be separated by a real newline character.
		assertEquals("We help sales teams present their content offline.\nCall us any time for a demo.", text(main, R.id.txtContent));
	}

	@Test
	public void videosListTheClipPlayItAndForwardItsUrl() {
		Activity main = Host.dashboard();
		// Videos are in the second slot set, so pushbtn is tapped before the first slot.
		Host.tap(main, R.id.pushbtn);
		Host.tap(main, R.id.btnfeature1);
		View clip = row(main, R.id.video_list, 0);
		assertEquals("Product demo", ((TextView) clip.findViewById(R.id.txtVideoName)).getText().toString());
		// The duration shows as minutes and seconds, here three seconds.
		assertEquals("00:03", ((TextView) clip.findViewById(R.id.txtVideoDuration)).getText().toString());

		clip.findViewById(R.id.playVideoImage).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		// The player gets a local path under the content folder, not a link.
		assertEquals(Host.folder() + "/1253/2/Videos/243.mp4", play.getStringExtra("videoUrl"));
		// Starting the player from that intent must succeed.
		Host.start(VideoActivity.class, play);

		clip.findViewById(R.id.btnForward).performClick();
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(EmailActivity.class.getName(), mail.getComponent().getClassName());
		// Forwarding passes a link containing the same relative path, as httpVideoUrls.
		assertTrue(mail.getStringExtra("httpVideoUrls").contains("1253/2/Videos/243.mp4"));
	}

	@Test
	public void documentsOpenInTheViewerAndForwardTheCheckedOne() {
		Activity main = Host.dashboard();
		Host.tap(main, R.id.btnfeature2);
		// Counted before opening, to check that viewing a document adds exactly one row.
		int rows = Host.analyticsRows(main);
		row(main, R.id.listPdf, 0).findViewById(R.id.rowtouch).performClick();
		Activity viewer = Host.next(main);
		assertEquals(MuPDFActivity.class, viewer.getClass());
		assertEquals("Company brochure", viewer.getIntent().getStringExtra("fileName"));
		assertEquals(rows + 1, Host.analyticsRows(main));

		main.findViewById(R.id.btnForwardAllPdfs).performClick();
		// Lets the alert come up before it is read.
		Host.idle(100);
		// With nothing checked, forwarding shows an alert instead of starting the mail screen.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("No Document Selected"));

		((ToggleButton) row(main, R.id.listPdf, 1).findViewById(R.id.selectpdf)).setChecked(true);
		// Only the checked second row's file is forwarded.
		main.findViewById(R.id.btnForwardAllPdfs).performClick();
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(EmailActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals(Arrays.asList(Host.folder() + "/1252/4/pricelist.pdf"), mail.getStringArrayListExtra("pdfUrls"));
		// Subject and cc arrive as extras, which EmailActivity uses in place of the stored
		// settings.
		assertEquals("Price list", mail.getStringExtra("subject"));
		assertEquals("sales@brightdeck.example", mail.getStringExtra("cc"));
	}
}
