package com.ixbedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivavan.R;
import com.ixbedor.views.BlankBackgroundActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Android's part in the runs: installs the app, starts what it asks for and gives windows focus. */
public class Host {

	/** Lets the main looper run the given time, as the device's clock would. */
	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	public static <T extends Activity> T start(Class<T> target, Intent intent) {
		// Every device has an id of its own.
		android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "5f3a9c0e1b2d4e67");
		org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(target, intent).setup()
				.windowFocusChanged(true);
		controllers.put(controller.get(), controller);
		idle(100);
		return controller.get();
	}

	static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> controllers = new java.util.HashMap<>();

	/** The activity comes back to the front when the one above it closes. */
	public static void resume(Activity activity) {
		controllers.get(activity).pause().resume();
		idle(100);
	}

	/** Starts the activity the given one asked for last, or returns null when it asked for none. */
	public static Activity next(Activity from) {
		idle(100);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app work until the condition holds; the app's requests run on threads of their own. */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			idle(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Waits for the app to start an activity, and starts it. */
	public static Activity await(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	/** Starts the launcher activity, as tapping the app's icon does. */
	public static Activity open() {
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return start(BlankBackgroundActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Starts the launcher activity, following every activity it starts in turn. */
	public static Activity launch() {
		Activity top = open();
		for (Activity next = await(top); next != null; next = next(top)) {
			top = next;
		}
		return top;
	}

	/** A fresh install: no database left from an earlier run. */
	public static Activity install() {
		controllers.clear();
		new File("data/data/com.brivavan/touchbaseData.db").delete();
		return launch();
	}

	/** Taps Enter on the enter screen and returns the dashboard. */
	public static Activity enter(Activity enterScreen) {
		enterScreen.findViewById(R.id.btnEnter).performClick();
		idle(1000);
		return next(enterScreen);
	}

	/** A fresh install entered through the enter screen, with the first-run tutorial offer put aside. */
	public static Activity dashboard() {
		Activity main = enter(install());
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** Taps the dashboard slot and lets the fragment it opens come up. */
	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle(500);
	}

	public static int analyticsRows(Activity activity) {
		return new com.ixbedor.database.DBHandler(activity).getTotalRecordsTable("select * from analytics").getCount();
	}

	public static String folder() {
		return com.ixbedor.util.GetTouchbaseFolderPath.getFolderPath(null);
	}

	/** The content server stand-in, on this machine; the run's hosts file points the app's server names at it. */
	public static contentserver.ContentServer server() {
		try {
			return contentserver.ContentServer.start(new File("../src/main/assets/TrialAssets"), new File("../src/main/assets/assets.txt"), 80);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
