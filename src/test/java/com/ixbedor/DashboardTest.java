/*
 * Robolectric tests of the dashboard and the first-run tutorial, on a fresh install set up through
 * Host. They check the four slot labels and paging between slot sets with pushbtn. They also check
 * the three-page pager and its indicator, analytics rows added by a page change and by opening a
 * feature, the fragments that slots open, and both answers to the tutorial offer.
 */
package com.ixbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivavan.R;
import com.ixbedor.constants.TouchbaseHintsConstant;
import com.ixbedor.featurefragments.ImageFragmentActivity;
import com.ixbedor.featurefragments.RegisterUserFragmentActivity;
import com.ixbedor.views.MainActivity;
import com.ixbedor.views.TutorialActivity;
import com.ixbedor.views.TutorialConfirmationActivity;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/**
	 * Reads a view's text; the cast fails if the id is not a TextView.
	 */
	static String label(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void showsFourFeaturesPagesThemAndOpensOne() {
		Activity main = Host.dashboard();
		assertEquals("Gallery", label(main, R.id.lblfeature1));
		assertEquals("Documents", label(main, R.id.lblfeature2));
		assertEquals("About us", label(main, R.id.lblfeature3));
		assertEquals("Registration", label(main, R.id.lblfeature4));
		assertNotNull(((ImageButton) main.findViewById(R.id.btnfeature1)).getDrawable());

		// pushbtn shows the second set, which has two features, so the third slot is hidden; a
		// second tap brings back the first set with all four.
		Host.tap(main, R.id.pushbtn);
		assertEquals("Videos", label(main, R.id.lblfeature1));
		assertEquals("Leads", label(main, R.id.lblfeature2));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.feature3_layout).getVisibility());
		Host.tap(main, R.id.pushbtn);
		assertEquals("Gallery", label(main, R.id.lblfeature1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.feature4_layout).getVisibility());

		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager1);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((CirclePageIndicator) main.findViewById(R.id.titles)).getPageCount());
		// Counted before paging, so the assertions measure only rows added by this test's actions.
		int rows = Host.analyticsRows(main);
		pager.setCurrentItem(1);
		assertEquals(1, ((CirclePageIndicator) main.findViewById(R.id.titles)).getCurrentItem());
		// A page change adds exactly one analytics row.
		assertEquals(rows + 1, Host.analyticsRows(main));

		Host.tap(main, R.id.btnfeature1);
		// Opening a feature adds one more row, two since the count was taken.
		assertEquals(rows + 2, Host.analyticsRows(main));
		assertTrue(main.getFragmentManager().findFragmentByTag("imageFragment") instanceof ImageFragmentActivity);
	}

	@Test
	public void registrationItemOpensTheRegistrationForm() {
		Activity main = Host.dashboard();
		Host.tap(main, R.id.btnfeature4);
		assertTrue(main.getFragmentManager().findFragmentByTag("websiteFragment") instanceof RegisterUserFragmentActivity);
		assertNotNull(main.findViewById(R.id.btnregisteruser));
	}

	@Test
	public void tutorialRunsThroughItsFourSteps() {
		// Entering the dashboard on a fresh install makes it start the tutorial offer, which
		// Host.next brings up.
		Activity main = Host.enter(Host.install());
		Activity confirm = Host.next(main);
		assertEquals(TutorialConfirmationActivity.class, confirm.getClass());
		confirm.findViewById(R.id.btnLetsdoit).performClick();
		Activity step = Host.next(confirm);
		assertEquals(TutorialActivity.class, step.getClass());
		String[] fragments = { "imageFragment", "pdfFragment", "websiteFragment" };
		// On each step, Next returns to MainActivity, which opens the fragment for that position
		// and starts the tutorial again. Position maps to fragments[position - 1], so step 2
		// expects pdfFragment.
		for (int position = 1; position <= 3; position++) {
			step.findViewById(R.id.btnNextHint).performClick();
			main = Host.next(step);
			step = Host.next(main);
			assertEquals(TutorialActivity.class, step.getClass());
			assertEquals(position, TouchbaseHintsConstant.viewPosition);
			assertNotNull(main.getFragmentManager().findFragmentByTag(fragments[position - 1]));
		}
		// After three steps the button reads DONE. Tapping it finishes the tutorial and starts
		// MainActivity.
		assertEquals("DONE", ((Button) step.findViewById(R.id.btnNextHint)).getText().toString());
		step.findViewById(R.id.btnNextHint).performClick();
		assertTrue(step.isFinishing());
		assertEquals(MainActivity.class, Host.next(step).getClass());
	}

	@Test
	public void noThanksClosesTheTutorialOffer() {
		Activity confirm = Host.next(Host.enter(Host.install()));
		confirm.findViewById(R.id.btnNoThanks).performClick();
		// Declining finishes the offer screen without starting anything the test follows.
		assertTrue(confirm.isFinishing());
	}
}
