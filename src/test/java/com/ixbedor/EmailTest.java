/*
 * Robolectric test of EmailActivity. Each forward call starts the activity with a set of extras,
 * checks that it finished, and unwraps the mail intent from the chooser it started. Email setting
 * values are stored in touchbasePreference first. The test then checks one image attachment, links
 * appended to the body, two PDFs sent as a multiple send, and extras taking the place of the
 * stored cc, subject and message.
 */
package com.ixbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixbedor.views.EmailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {

	/** Forwards with the given extras and returns the mail the app handed to the mail app. */
	static Intent forward(Intent extras) {
		// setClass aims the given extras at EmailActivity, so callers pass only extras.
		Activity email = Host.start(EmailActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), EmailActivity.class));
		assertTrue(email.isFinishing());
		Intent chooser = shadowOf(email).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail itself travels inside the chooser as EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void handsOneMailToTheMailApp() {
		// The Email setting values, as provisioning stores them.
		RuntimeEnvironment.getApplication().getSharedPreferences("touchbasePreference", 0).edit()
				.putString("emailcc", "team@brightdeck.example").putString("emailsubject", "From the team")
				.putString("emailbody", "Hello").commit();

		Intent mail = forward(new Intent().putExtra("imageUrl", "/sdcard/temp/Team.png"));
		// One attachment gives ACTION_SEND with a single stream, not a list.
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/temp/Team.png")), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		// The stored cc applies because this intent has no cc extra.
		assertEquals("team@brightdeck.example", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
		assertEquals("From the team", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		mail = forward(new Intent().putExtra("httpVideoUrls", "\nhttp://brightdeck.example/clip.mp4"));
		// The link is trimmed before it is appended, so its leading newline is dropped. The body
		// is the stored Hello, one newline, then the link.
		assertEquals("Hello\nhttp://brightdeck.example/clip.mp4", mail.getStringExtra(Intent.EXTRA_TEXT));

		mail = forward(new Intent().putExtra("imageVideoUrl", "http://brightdeck.example/clip2.mp4"));
		// Only the ending is checked, since the body starts with the stored text.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://brightdeck.example/clip2.mp4"));

		mail = forward(new Intent().putStringArrayListExtra("pdfUrls", new ArrayList<String>(Arrays.asList("/a.pdf", "/b.pdf"))));
		// Two attachments switch to ACTION_SEND_MULTIPLE with a stream list of size 2.
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertEquals(2, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		mail = forward(new Intent().putStringArrayListExtra("pdfUrls", new ArrayList<String>(Arrays.asList("/a.pdf")))
				.putExtra("cc", "one@brightdeck.example").putExtra("subject", "Price list").putExtra("message", "Attached"));
		assertEquals("one@brightdeck.example", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
		assertEquals("Price list", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// With a message extra, the stored body Hello is not used.
		assertEquals("Attached", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
