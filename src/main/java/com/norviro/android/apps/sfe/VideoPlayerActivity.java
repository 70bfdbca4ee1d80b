package com.norviro.android.apps.sfe;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a downloaded brand video shown during a doctor visit. The local file path arrives as the
 * String extra "zipFile"; the screen closes when playback ends.
 */
public class VideoPlayerActivity extends AbstractAsyncActivity {

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);

		mVideoView = (VideoView) findViewById(R.id.video_player_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		mVideoView.setVideoPath(getIntent().getStringExtra("zipFile"));
		mVideoView.start();
	}
}
