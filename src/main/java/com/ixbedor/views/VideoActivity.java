/*
 * Plays the path from the videoUrl extra in the videoplayer layout's VideoView, starting at once.
 */
package com.ixbedor.views;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.brivavan.R;

/**
 * Plays the local file in "videoUrl" full screen, looping when "videoloop" is "yes".
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);
		// Only the exact text yes turns looping on; a missing extra gives false.
		final boolean loop = "yes".equals(getIntent().getStringExtra("videoloop"));
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				// Looping is set on the MediaPlayer passed to this callback, once the video is
				// prepared.
				player.setLooping(loop);
			}
		});
		videoView.setVideoPath(getIntent().getStringExtra("videoUrl"));
		videoView.start();
	}
}
