package cm.nate.ilesson.voice;

import android.media.MediaRecorder;

/**
 * Records the microphone into a file that Player can play back.
 */
public class Recorder {

	private static Recorder instance;

	private MediaRecorder recorder;

	public static synchronized Recorder newInstance() {
		if (instance == null) {
			instance = new Recorder();
		}
		return instance;
	}

	public synchronized void start(String path) {
		release();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	/** Stops and frees the recorder; a second call does nothing. */
	public synchronized void release() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// Stopped before any sound was taken.
			}
			recorder.release();
			recorder = null;
		}
	}
}
