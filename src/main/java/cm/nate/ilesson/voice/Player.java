package cm.nate.ilesson.voice;

import android.media.MediaPlayer;

/**
 * The one shared player of voices: a file or an http url plays at a time, and one completion
 * listener is told when it ends.
 */
public class Player implements MediaPlayer.OnCompletionListener {

	private static Player instance;

	private MediaPlayer mp;
	private MediaPlayer.OnCompletionListener listener;

	protected Player() {
	}

	public static synchronized Player newInstance() {
		if (instance == null) {
			instance = new Player();
		}
		return instance;
	}

	/** Stops what plays and plays path; the duration is known when this returns. */
	public synchronized void play(String path) {
		release();
		mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.prepare();
			mp.setOnCompletionListener(this);
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	/** The listener of the current and the next plays. */
	public synchronized void registerListener(MediaPlayer.OnCompletionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		MediaPlayer.OnCompletionListener l = listener;
		if (l != null) {
			l.onCompletion(player);
		}
	}

	public synchronized boolean isPlaying() {
		return mp != null && mp.isPlaying();
	}

	/** In milliseconds; 0 when nothing is loaded. */
	public synchronized int getDuration() {
		return mp == null ? 0 : mp.getDuration();
	}

	public synchronized void do_pause() {
		if (mp != null && mp.isPlaying()) {
			mp.pause();
		}
	}

	public synchronized void do_continue() {
		if (mp != null && !mp.isPlaying()) {
			mp.start();
		}
	}

	/** Stops and frees the player, and forgets the listener. */
	public synchronized void finish() {
		release();
		listener = null;
	}

	private void release() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}
}
