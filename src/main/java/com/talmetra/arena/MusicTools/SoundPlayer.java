/*
 * Plays short feedback sounds from one static SoundPool shared by the whole process. init must run
 * before playsound or Releasesoundplayer, because it creates the pool and the map from raw
 * resource id to loaded sample id; a static flag turns playback on or off.
 */
package com.talmetra.arena.MusicTools;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cm.nate.ilesson.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
	private static Context context;
	private static SoundPool soundPool;
	private static Map<Integer, Integer> soundMap;
	private static boolean playflag = true;

	public static void init(Context ctx) {
		context = ctx;
		// Max streams of one, so at most one sound plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); 
		soundMap = new HashMap<Integer, Integer>();
		soundMap.put(R.raw.arena_wrongsound,
				soundPool.load(context, R.raw.arena_wrongsound, 1));
		soundMap.put(R.raw.arena_rightsounds,
				soundPool.load(context, R.raw.arena_rightsounds, 1));
	}

	public static void playsound(int rID) {
		if (playflag) {
			Integer soundID = soundMap.get(rID);
			if (null != soundID) {
				soundPool.play(soundID, 1f, 1f, 1, 0, 1f);
			}
		}
	}

	public static boolean getplayflag() {
		return playflag;
	}

	public static void setplayflag(boolean flag) {
		playflag = flag;
	}

	public static void Releasesoundplayer() {
		soundPool.release();
	}
}
