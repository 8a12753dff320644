package com.talmetra.arena.MusicTools;

import android.content.Context;
import android.media.MediaPlayer;

import cm.nate.ilesson.R;

/**
 * The poem arena's background music, looped. init must run before PlayBackgroundMusic.
 */
public class Mediaplayer {

	private static Context context;
	private static MediaPlayer mediaPlayer;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static void PlayBackgroundMusic() {
		ReleaseMediaplayer();
		mediaPlayer = MediaPlayer.create(context, R.raw.arena_poem_bgmusic);
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
	}

	public static void ReleaseMediaplayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
