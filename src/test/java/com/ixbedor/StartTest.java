/*
 * Checks the app's first and second start under Robolectric: the first must copy the bundled trial
 * content into Host.folder(), show EnterDashboardActivity with its version label and lead on to
 * MainActivity, and the second must reach EnterDashboardActivity again without copying.
 */
package com.ixbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brivavan.R;
import com.ixbedor.views.EnterDashboardActivity;
import com.ixbedor.views.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunCopiesTheTrialContentAndOpensTheEnterScreen() {
		Activity top = Host.install();
		assertEquals(EnterDashboardActivity.class, top.getClass());
		assertEquals("Version 1.0", ((TextView) top.findViewById(R.id.txtVersionNo)).getText().toString());
		for (String copied : new String[] { "assets.txt", "1249/233/slide1.png", "1253/2/Videos/243.mp4",
				"1253/2/VideoThumbs/243.jpg", "1252/4/brochure.pdf", "1254/1/background1.png", "FeatureIcons/images.png" }) {
			// Each path doubles as the assertion message, so a failing run names the file that was
			// not copied.
			assertTrue(copied, new File(Host.folder(), copied).isFile());
		}
		assertEquals(MainActivity.class, Host.enter(top).getClass());

		// The trial is marked as copied: a second start copies nothing and goes straight on.
		new File(Host.folder(), "1249/233/slide1.png").delete();
		Activity launcher = Host.open();
		assertEquals(View.GONE, launcher.findViewById(R.id.txtCheckForUpdate).getVisibility());
		assertEquals(EnterDashboardActivity.class, Host.await(launcher).getClass());
		// Deleting this file before the second start is what gives this check its meaning: a
		// repeated copy would have put it back.
		assertFalse(new File(Host.folder(), "1249/233/slide1.png").exists());
	}
}
