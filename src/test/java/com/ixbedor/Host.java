package com.ixbedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Android's part in the runs: starts what the app asks for, as the system would. */
public class Host {

	/** Starts the activity the given one asked for last, or returns null when it asked for none. */
	public static Activity next(Activity from) {
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity started = Robolectric.buildActivity(target, intent).setup().get();
			ShadowLooper.idleMainLooper();
			return started;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Launches the app's launcher activity and follows every activity it starts in turn. */
	public static Activity launch() {
		Activity top = Robolectric.buildActivity(com.ixbedor.views.BlankBackgroundActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		for (Activity next = next(top); next != null; next = next(top)) {
			top = next;
		}
		return top;
	}
}
