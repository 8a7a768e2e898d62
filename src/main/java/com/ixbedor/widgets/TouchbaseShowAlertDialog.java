/*
 * Builds and shows a non-cancellable alert whose buttons depend on kind. For logout and update it
 * offers Yes and No. Yes on logout clears the touchbasePreference settings and opens
 * LandingPageActivity with status provision, and Yes on update opens it with status update. No on
 * update opens EnterDashboardActivity with status startapplication. Each of these also finishes
 * the current activity. Any other kind gets one OK button, which finishes the activity only for
 * exit and leadcapture.
 */
package com.ixbedor.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixbedor.views.EnterDashboardActivity;
import com.ixbedor.views.LandingPageActivity;

/**
 * An alert whose buttons act by kind: "ok", "registerok" and "pdfalert" close it, "exit" and
 * "leadcapture" close the activity, "logout" and "update" ask first.
 */
public class TouchbaseShowAlertDialog {

	Activity activity;
	/**
	 * kind must not be null, since showDialog calls equals on it.
	 */
	String title, message, kind;

	public TouchbaseShowAlertDialog(Activity activity, String title, String message, String kind) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.kind = kind;
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setCancelable(false);
		if (kind.equals("logout") || kind.equals("update")) {
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (kind.equals("logout")) {
						// commit writes synchronously, so the settings are gone before the landing
						// screen starts.
						activity.getSharedPreferences("touchbasePreference", Context.MODE_PRIVATE).edit().clear().commit();
					}
					openActivity(LandingPageActivity.class, kind.equals("logout") ? "provision" : "update");
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// No on logout only closes the dialog.
					if (kind.equals("update")) {
						openActivity(EnterDashboardActivity.class, "startapplication");
					}
				}
			});
		} else {
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (kind.equals("exit") || kind.equals("leadcapture")) {
						activity.finish();
					}
				}
			});
		}
		builder.show();
	}

	void openActivity(Class<?> target, String status) {
		Intent intent = new Intent(activity, target);
		intent.putExtra("status", status);
		activity.startActivity(intent);
		// Finishing after the start takes the calling activity off the back stack.
		activity.finish();
	}
}
