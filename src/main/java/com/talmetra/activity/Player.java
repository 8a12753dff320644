package com.talmetra.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video file or URL of the extra "path" full screen, with the platform's media
 * controls.
 */
public class Player extends Activity {
	private VideoView video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		FrameLayout root = new FrameLayout(this);
		video = new VideoView(this);
		root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setContentView(root);
		video.setMediaController(new MediaController(this));
		String path = getIntent().getStringExtra("path");
		if (path.startsWith("http://") || path.startsWith("https://")) {
			video.setVideoURI(Uri.parse(path));
		} else {
			video.setVideoPath(path);
		}
		video.start();
	}

	@Override
	protected void onPause() {
		video.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		video.stopPlayback();
		super.onDestroy();
	}
}
