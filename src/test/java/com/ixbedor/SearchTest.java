/*
 * Exercises dashboard search. The test waits for the search handler to load its results, checks
 * the blank-query toast, then searches words that match each kind of content and taps a row's icon
 * to see which activity or panel opens. Rows come straight from the ListView's adapter via
 * getView, since nothing lays the list out.
 */
package com.ixbedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.brivavan.R;
import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.views.FullScreenImageView;
import com.ixbedor.views.FullScreenVideoViewActivity;
import com.ixbedor.views.FullscreenWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The Enter key-down on the box is what triggers the search; the list is looked up afterwards,
	 * so the caller reads whatever the search put there.
	 */
	static ListView search(Activity main, String word) {
		EditText box = (EditText) main.findViewById(R.id.txtSearch);
		box.setText(word);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return (ListView) main.findViewById(R.id.listSearch);
	}

	/** Taps the given view of result row n and returns the class of the activity it opened. */
	static Class<?> open(Activity main, ListView results, int n, int id) throws Exception {
		View row = results.getAdapter().getView(n, null, results);
		row.findViewById(id).performClick();
		// The class is read from the next activity started from main, so each call uses up one
		// started intent; a tap that starts nothing leaves it null and this line throws.
		return Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void findsEachKindOfContentAndOpensIt() throws Exception {
		TouchbaseConstants.searchHandler = null;
		Activity main = Host.dashboard();
		// Polls up to 100 × 50 ms = 5 s until a handler exists with at least 7 results. The
		// handler is nulled first, so one left over from an earlier test cannot end the wait
		// early.
		for (int wait = 0; wait < 100 && (TouchbaseConstants.searchHandler == null
				|| TouchbaseConstants.searchHandler.resultsJson.length() < 7); wait++) {
			Thread.sleep(50);
		}
		Host.tap(main, R.id.btnSearch);
		search(main, "");
		assertEquals("Field cannot be left blank!!", ShadowToast.getTextOfLatestToast());

		assertEquals(FullScreenImageView.class, open(main, search(main, "Overview"), 0, R.id.searchImageDisplay));
		assertEquals(MuPDFActivity.class, open(main, search(main, "brochure"), 0, R.id.searchPdfIcon));
		assertEquals(FullscreenWebViewActivity.class, open(main, search(main, "website"), 0, R.id.searchWebsiteIcon));

		ListView results = search(main, "demo");
		assertEquals(2, results.getAdapter().getCount());
		// The info icon opens a panel on main itself rather than an activity, so the panel's
		// visibility is checked on main.
		results.getAdapter().getView(0, null, results).findViewById(R.id.searchInfoIcon).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.infoTextViewpanel).getVisibility());
		assertEquals(FullScreenVideoViewActivity.class, open(main, results, 1, R.id.searchPlayVideoImage));

		// With no match the adapter still supplies a row at position 0, and its no-match title is
		// what shows.
		View none = search(main, "zebra").getAdapter().getView(0, null, null);
		assertEquals(View.VISIBLE, none.findViewById(R.id.searchNoMatchFoundTitle).getVisibility());
		assertEquals("No match found", ((TextView) none.findViewById(R.id.searchNoMatchFoundTitle)).getText().toString());
	}
}
