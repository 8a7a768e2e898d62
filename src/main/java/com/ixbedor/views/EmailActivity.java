package com.ixbedor.views;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands one mail to the device's mail app and closes. Files come as "imageUrl" or "pdfUrls" and are
 * attached; links come as "imageVideoUrl" or "httpVideoUrls" and go in the text. "cc", "bcc",
 * "subject" and "message" come from the extras, or else from the Email setting values.
 */
public class EmailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		SharedPreferences touchbasePreference = getSharedPreferences("touchbasePreference", MODE_PRIVATE);
		String cc = extraOr(intent, "cc", touchbasePreference.getString("emailcc", ""));
		String subject = extraOr(intent, "subject", touchbasePreference.getString("emailsubject", ""));
		String body = extraOr(intent, "message", touchbasePreference.getString("emailbody", ""));

		ArrayList<Uri> attachments = new ArrayList<Uri>();
		if (intent.hasExtra("imageUrl")) {
			attachments.add(Uri.fromFile(new File(intent.getStringExtra("imageUrl"))));
		}
		if (intent.hasExtra("pdfUrls")) {
			for (String path : intent.getStringArrayListExtra("pdfUrls")) {
				attachments.add(Uri.fromFile(new File(path)));
			}
		}
		for (String link : new String[] { intent.getStringExtra("imageVideoUrl"), intent.getStringExtra("httpVideoUrls") }) {
			if (link != null) {
				body = body + "\n" + link.trim();
			}
		}

		Intent mail = new Intent(attachments.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
		mail.setType(attachments.isEmpty() ? "text/plain" : "application/octet-stream");
		if (!cc.equals("")) {
			mail.putExtra(Intent.EXTRA_CC, cc.split("[,;]"));
		}
		String bcc = intent.getStringExtra("bcc");
		if (bcc != null && !bcc.equals("")) {
			mail.putExtra(Intent.EXTRA_BCC, bcc.split("[,;]"));
		}
		mail.putExtra(Intent.EXTRA_SUBJECT, subject);
		mail.putExtra(Intent.EXTRA_TEXT, body);
		if (attachments.size() > 1) {
			mail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
		} else if (attachments.size() == 1) {
			mail.putExtra(Intent.EXTRA_STREAM, attachments.get(0));
		}
		startActivity(Intent.createChooser(mail, "Send mail"));
		finish();
	}

	static String extraOr(Intent intent, String name, String fallback) {
		String value = intent.getStringExtra(name);
		return value == null ? fallback : value;
	}
}
