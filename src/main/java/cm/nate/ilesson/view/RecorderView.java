/*
 * Builds a recording bar from the record_bar layout and drives a Recorder and a Player through
 * five image buttons that share one click listener. startRecord widens the bar, starts the timer
 * and creates a Recorder writing to one fixed file, then setupRecorder enables stop, play, again
 * and send; stopRecord shrinks the bar and releases the recorder. Playback reads the same file,
 * while a background thread estimates progress from the clip length as long as the volatile
 * playing flag is true. That thread posts each value to a handler, which updates the bar on the
 * thread that created the view.
 */
package cm.nate.ilesson.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cm.nate.ilesson.R;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.voice.Player;
import cm.nate.ilesson.voice.Recorder;

import java.io.File;

public class RecorderView extends RelativeLayout implements MediaPlayer.OnCompletionListener{
	private Activity cx;
	private ImageView record;
	private ImageView stop;
	private ImageView play;
	private ImageView again;
	private ImageView send;
	private ProgressBar play_progress;//播放进度条
	private FrameLayout reader_voice_icon_container;//左右移动控件 
	private Chronometer record_time;//录音计时器
	public static final int UPDATE_PROGRESS = 0x01;
	/**
	 * Estimated playback position in milliseconds, advanced by the progress thread and reset to
	 * 100 before each playback and on completion.
	 */
	private volatile int time = 100;
	/**
	 * Clip length from Player.getDuration, the divisor for progress; it starts at 1 before any
	 * playback.
	 */
	private int length = 1;
	private volatile boolean playing;//正在播放录音
	private Recorder recorder;//录音器
	private String recorder_path;//录音文件路径
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the view, which lets
	 * the progress thread change play_progress only through messages.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_PROGRESS:
				play_progress.setProgress(msg.arg1);
				break;
			}
		};
	};
	
	OnClickListener click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.record:
				// Releases any earlier recorder before startRecord replaces it with a new one
				// writing to the same path.
				if(recorder!=null){
					recorder.release();
				}
				startRecord();
				Tools.showToastShort(cx, "录音开始!");
				break;
				
			case R.id.stop:
				// Clearing playing ends the progress thread's loop on its next check.
				playing = false;
				stop.setImageResource(R.drawable.reader_voice_stop_selected);
				stop.setEnabled(false);
				if(recorder!=null){
					stopRecord();
				}
				break;
				
			case R.id.play:
				stop.setImageResource(R.drawable.reader_voice_stop_selected);
				stop.setEnabled(false);
				// Any recorder created so far goes through stopRecord first, which restores the
				// 260dp width and releases it before its file is played.
				if(recorder!=null){
					stopRecord();
				}
				// A click during playback is ignored; playing is set here and cleared by stop,
				// again or onCompletion.
				if(!playing){
					Player player = Player.newInstance();
					player.registerListener(RecorderView.this);
					player.play(recorder_path);
					length = player.getDuration();
					// A stop during the last playback left time where it was.
					time = 100;
					playing = true;
					play_progress.setVisibility(View.VISIBLE);
					updateProgress();
				}
				break;
				
			case R.id.again:
				playing = false;
				// Releases the current recorder, then records over the same file from the start.
				stopRecord();
				startRecord();
				break;
			
			case R.id.send:
				File recording = new File(recorder_path);
				// Shares the recording only if the file is on disk, so a click before any
				// recording does nothing.
				if(recording.exists()){
					Tools.shareFile(cx, recording);
				}
				break;
			
			}
		}
	};


	@SuppressLint("NewApi")
	public RecorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The cast throws ClassCastException unless the view is built with an Activity context,
		// and the same holds for each constructor.
		cx = (Activity) context;
		init();
	}

	public RecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cx = (Activity) context;
		init();
	}

	public RecorderView(Context context) {
		super(context);
		cx = (Activity) context;
		init();
	}
	
	
	private void init(){
		View view= LayoutInflater.from(cx).inflate(R.layout.record_bar, null);
		record_time = (Chronometer) view.findViewById(R.id.record_time);
		play_progress = (ProgressBar) view.findViewById(R.id.reader_voice_play_progress);
		reader_voice_icon_container = (FrameLayout) view
				.findViewById(R.id.reader_voice_record_container);
		
		record = (ImageView) view.findViewById(R.id.record);
		stop = (ImageView) view.findViewById(R.id.stop);
		play = (ImageView) view.findViewById(R.id.play);
		again = (ImageView) view.findViewById(R.id.again);
		send = (ImageView) view.findViewById(R.id.send);
		// Only record listens at first; play and send are wired below only when an earlier
		// recording exists, and setupRecorder wires the rest once recording starts.
		record.setOnClickListener(click);
		
		File file;
		// Every recording overwrites this single file, which is why play and send can be enabled
		// at startup when it already exists.
		recorder_path = FileTool.getDir(cx, "/.resource_not_delete")+ "/recorder.mp3";
		file = new File(recorder_path);
		if(file.exists()){
			send.setImageResource(R.drawable.reader_voice_collection_alive);
			play.setImageResource(R.drawable.reader_voice_play_alive);
			send.setOnClickListener(click);
			play.setOnClickListener(click);
		}
		
		addView(view);
	}
	
	
	public void startAnimation(final boolean flag) {
		Animation animation;
		if (flag) {
			animation = AnimationUtils.loadAnimation(cx, R.anim.right_to_center);
		} else {
			animation = AnimationUtils.loadAnimation(cx, R.anim.center_to_right);
		}
		reader_voice_icon_container.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the hiding animation removes the view from layout, and only once it ends,
				// so the slide stays visible.
				if (!flag)
					setVisibility(View.GONE);
			}
		});
	}
	
	public void startRecord(){
		// Widens the bar and its row of buttons to 300dp while recording, so the timer has room
		// beside the buttons, and stopRecord sets both back to 260dp.
		// getLayoutParams returns null until the view is attached, so call this only after
		// attachment.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = Tools.dip2px(cx, 300);
		findViewById(R.id.reader_voice_icon_container).getLayoutParams().width = params.width;
		setLayoutParams(params);
		record_time.setVisibility(View.VISIBLE);
		record_time.setBase(SystemClock.elapsedRealtime());
		record_time.start();
		record.setImageResource(R.drawable.reader_voice_record_selected);
		record.setEnabled(false);
		// The new Recorder writes to recorder_path, which init sets.
		recorder = Recorder.newInstance();
		recorder.start(recorder_path);
		setupRecorder();
		
	}
	
	public void stopRecord(){
		// getLayoutParams is used directly here as in startRecord, so the view must be attached.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = Tools.dip2px(cx, 260);
		findViewById(R.id.reader_voice_icon_container).getLayoutParams().width = params.width;
		setLayoutParams(params);
		stop.setImageResource(R.drawable.reader_voice_stop_selected);
		stop.setEnabled(true);
		record_time.stop();
		record_time.setVisibility(View.GONE);
		Tools.showToastShort(cx, "录音结束!");
		if(recorder!=null){
			recorder.release();
		}
		
	}
	
	/**
	 * Runs from startRecord after the recorder starts; besides enabling the four buttons it starts
	 * the timer again, keeping the base startRecord set.
	 */
	public void setupRecorder() {
		record_time.setVisibility(View.VISIBLE);
		record_time.start();
		stop.setImageResource(R.drawable.reader_voice_stop_alive);
		play.setImageResource(R.drawable.reader_voice_play_alive);
		again.setImageResource(R.drawable.reader_voice_again_alive);
		send.setImageResource(R.drawable.reader_voice_collection_alive);
		stop.setOnClickListener(click);
		play.setOnClickListener(click);
		again.setOnClickListener(click);
		send.setOnClickListener(click);
		
	}
	
	public void updateProgress(){
		new Thread(new Runnable() {
			@Override
			public void run() {
					// Each 200 ms tick adds 200 to time and posts time/length in thousandths. For
					// a 2000 ms clip the posts are 150, 250 and so on up to 1050, sent when time
					// reaches 2100, after which the loop ends.
					while(playing){
						if(time>=length)
							break;
						time = time+200;
						int percent = (int)(1000*(1.0*time/length));
						handler.obtainMessage(UPDATE_PROGRESS, percent, 0).sendToTarget();
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
			}
		}).start();
	}
	
	
	/**
	 * Releases any recorder and calls finish on the Player that Player.newInstance returns.
	 */
	public void onPause(){
		if(recorder!=null){
			recorder.release();
		}
		Player.newInstance().finish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clearing playing stops the progress thread and lets the next play click start a new
		// playback.
		playing = false;
		time = 100;
		play_progress.setVisibility(View.GONE);
	}
}
