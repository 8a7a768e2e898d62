package com.ixbedor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.brivavan.R;
import com.ixbedor.views.EnterDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallOpensTheEnterScreen() {
		Activity top = Host.launch();
		assertEquals(EnterDashboardActivity.class, top.getClass());
		assertEquals("Version 1.0", ((TextView) top.findViewById(R.id.txtVersionNo)).getText().toString());
	}
}
