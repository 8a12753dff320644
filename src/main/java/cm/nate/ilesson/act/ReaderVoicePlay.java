/*
 * Plays a lesson's pages in a ViewPager. In reading mode it also records the reader's voice to one
 * fixed file, replays that file with a progress bar and shares it. The "item" extra picks the
 * layout. Listening mode only toggles pause and continue through the adapter. Other modes add a
 * record panel whose buttons become active once a recording starts, or at once if an earlier
 * recording file exists. Replaying the recording goes through Player, which reports the end to
 * onCompletion. While it plays, a background thread estimates progress and posts it to the
 * handler. The fields playing, time, length and progress_run are shared between that thread and
 * the UI thread.
 */
package cm.nate.ilesson.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.ReaderVoiceAdapter;
import cm.nate.ilesson.voice.Player;
import cm.nate.ilesson.voice.Recorder;

import java.io.File;

/**
 * 播放界面
 */
public class ReaderVoicePlay extends Activity implements MediaPlayer.OnCompletionListener{
	public static final int UPDATE_PROGRESS=1;
	public String path;
	private boolean is_pause=false;
	/**
	 * This default is kept if the Intent carries no "item" extra.
	 */
	public int item=ReaderVoice.ITEM_LISTEN;
	private ReaderVoiceAdapter adapter;
	private ViewPager pager;
	private ImageView again;
	private ImageView play;
	private ImageView stop;
	private ImageView send;
	private Chronometer record_time;
	private ProgressBar play_progress;
	private RelativeLayout reader_voice_icon_container;
	private ImageView record;
	private View record_container;
	private String recorder_path;
	private Recorder recorder;
	/**
	 * Estimated playback position in milliseconds. It starts at 100, not 0, and is reset to 100 at
	 * each playback start and on completion. Each progress tick adds 200.
	 */
	private volatile int time=100;
	/**
	 * Starts at 1 so the division in updateProgress never divides by zero before a duration is
	 * known. Starting playback replaces it with player.getDuration().
	 */
	private int length=1;
	private volatile boolean playing;
	/** Counts the progress threads; only the newest one runs on. */
	private volatile int progress_run;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent=getIntent();
		this.path=intent.getStringExtra("path");
		this.item=intent.getIntExtra("item",ReaderVoice.ITEM_LISTEN);
		// In listening mode only the views bound in setupView exist, and record_time,
		// play_progress and the recorder buttons stay null. So the record-panel code paths must
		// only run in the other modes.
		if(this.item==ReaderVoice.ITEM_LISTEN){
			setContentView(R.layout.act_reader_voice_play);
		}else{
			setContentView(R.layout.act_reader_voice_record);//设置布局
			findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReaderVoicePlay.this.finish();
				}
			});
			record_time=(Chronometer) findViewById(R.id.record_time);
			play_progress=(ProgressBar) findViewById(R.id.reader_voice_play_progress);
			reader_voice_icon_container=(RelativeLayout) findViewById(R.id.reader_voice_icon_container);
			
			record_container=findViewById(R.id.reader_voice_record_container);
			
			record=(ImageView) findViewById(R.id.record);
			stop=(ImageView) findViewById(R.id.stop);
			play=(ImageView) findViewById(R.id.play);
			again=(ImageView) findViewById(R.id.again);
			send=(ImageView) findViewById(R.id.send);
			
			record.setOnClickListener(click);
			// The recording path is fixed and reused across visits. If an earlier recording
			// exists, play and share work at once, while stop and again wait for a new recording.
			recorder_path=FileTool.getDir(this, "/.resource_not_delete")+"/recorder.mp3";
			File file=new File(recorder_path);
			if(file.exists()){
				send.setImageResource(R.drawable.reader_voice_collection_alive);
				play.setImageResource(R.drawable.reader_voice_play_alive);
				send.setOnClickListener(click);
				play.setOnClickListener(click);
			}
		}
		setupView();
	}

	private void setupView() {
		listen_pause=(ImageView) findViewById(R.id.listen_pause);
		if (item==ReaderVoice.ITEM_READER) {
			TextView title_name=(TextView) findViewById(R.id.reader_voice_play_title_name);
			title_name.setText("读 书");
		}
		listen_start=(ImageView) findViewById(R.id.listen_start);
		listen_pause.setOnClickListener(click);
		listen_start.setOnClickListener(click);
		listen_start_container=findViewById(R.id.listen_start_container);
		listen_start_container.setOnClickListener(click);
		pager=(ViewPager) findViewById(R.id.reader_voice_page);
		// The adapter receives this activity and the mode, and it also listens for page changes,
		// so it sees every page switch.
		adapter=new ReaderVoiceAdapter(this,path,this.item);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(adapter);
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReaderVoicePlay.this.finish();
			}
		});
	}
	
	/**
	 * Called at the end of startRecord. It enables all four recorder buttons, so they only respond
	 * after a recording has begun.
	 */
	public void setupRecorder(){
		record_time.setVisibility(View.VISIBLE);
		record_time.start();
		stop.setImageResource(R.drawable.reader_voice_stop_alive);
		stop.setEnabled(true);
		play.setImageResource(R.drawable.reader_voice_play_alive);
		again.setImageResource(R.drawable.reader_voice_again_alive);
		send.setImageResource(R.drawable.reader_voice_collection_alive);
		stop.setOnClickListener(click);
		play.setOnClickListener(click);
		again.setOnClickListener(click);
		send.setOnClickListener(click);
	}
	
	/**
	 * The Handler is created on the UI thread, so progress values sent from the polling thread are
	 * applied to the bar on the main thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_PROGRESS:
				// arg1 is progress in thousandths of length. The last tick can overshoot: with
				// length 5000, time goes from 4900 to 5100 and arg1 becomes 1020. ProgressBar
				// clamps this to its maximum.
				play_progress.setProgress(msg.arg1);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Setting playing to false makes the polling thread leave its loop at its next check.
		// Resetting time prepares the next playback.
		playing=false;
		time=100;
		play_progress.setVisibility(View.GONE);
	}
	
	/**
	 * Polls every 200 ms and advances the estimate by the sleep time, not by the player's
	 * position. It ends when playing turns false (stop or completion), the estimate reaches
	 * length or a newer playback starts its own thread.
	 */
	public void updateProgress(){
		// Each call claims a new id. For example, if a second playback starts, progress_run goes
		// from 1 to 2, and thread 1 exits at its next loop check instead of posting alongside
		// thread 2.
		final int run_id=++progress_run;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int interval=200;
				while(playing&&time<length&&run_id==progress_run){
					time+=interval;
					// Example: length 4000 and time 1100 give 1000 * 1100 / 4000 = 275.
					int progress=(int) (1000*(time*1.0/length));
					handler.obtainMessage(UPDATE_PROGRESS, progress, 0).sendToTarget();
					try {
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						// An interrupt is only logged, and the loop goes on with its next check.
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	public void startRecord(){
		ViewGroup.LayoutParams lp=reader_voice_icon_container.getLayoutParams();
		// The icon container is widened to 300dp while recording. stopRecord narrows it back to
		// 260dp.
		lp.width=Tools.dip2px(ReaderVoicePlay.this, 300);
		reader_voice_icon_container.setLayoutParams(lp);
		
		record_time.setVisibility(View.VISIBLE);
		// Resetting the base makes the chronometer count from zero for each new recording.
		record_time.setBase(SystemClock.elapsedRealtime());
		record_time.start();
		record.setImageResource(R.drawable.reader_voice_record_selected);
		// The record button stays disabled until stopRecord, so a second start cannot overlap a
		// running one.
		record.setEnabled(false);
		recorder=Recorder.newInstance();
		recorder.start(recorder_path);
		setupRecorder();
	}
	
	public void stopRecord(){
		ViewGroup.LayoutParams lp=reader_voice_icon_container.getLayoutParams();
		lp.width=Tools.dip2px(ReaderVoicePlay.this, 260);
		reader_voice_icon_container.setLayoutParams(lp);
		
		record.setImageResource(R.drawable.reader_voice_record_alive);
		record.setEnabled(true);
		record_time.stop();
		record_time.setVisibility(View.GONE);
		Tools.showToastShort(this, "录音结束!");
		// stopRecord is also reached from "again" when nothing is recording. The layout reset and
		// the toast still happen then, and only the release is skipped.
		if(recorder!=null){
			recorder.release();
			recorder=null;
		}
	}
	
	private View.OnClickListener click=new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {//录音处理按钮
			switch (v.getId()) {
			case R.id.listen_pause:
				switch (item) {
				case ReaderVoice.ITEM_LISTEN:
					if(is_pause){
						do_continue();
					}else{
						do_pause();
					}
					break;
				case ReaderVoice.ITEM_READER:
					// In reading mode this button opens and closes the record panel instead of
					// pausing.
					int visibility=record_container.getVisibility();
					// This toggles the record panel open or closed.
					if(View.GONE==visibility){
						record_container.setVisibility(View.VISIBLE);
						listen_pause.setImageResource(R.drawable.reader_voice_record_icon_selected);
						Animation anim=AnimationUtils.loadAnimation(ReaderVoicePlay.this, R.anim.right_to_center);
						record_container.startAnimation(anim);
					}else{
						Animation anim=AnimationUtils.loadAnimation(ReaderVoicePlay.this, R.anim.center_to_right);
						record_container.startAnimation(anim);
						record_container.setVisibility(View.GONE);
						listen_pause.setImageResource(R.drawable.reader_voice_record_icon);
					}
					break;
				default:
					break;
				}
				break;
			case R.id.listen_start_container:
				// A tap anywhere on the overlay is forwarded to listen_start, so both resume
				// playback the same way.
				listen_start.performClick();//触发继续播放
				break;
			case R.id.listen_start:
				do_continue();
				break;
			case R.id.record:// 录音中键
				// Any earlier recorder is released before startRecord replaces the field, so its
				// resources are not left held.
				if (recorder!=null) recorder.release();
				startRecord();
				Tools.showToastShort(ReaderVoicePlay.this, "录音开始!");
				break;
			case R.id.stop://录音 终止
				// The stop button ends both a replay and a recording that is in progress.
				if (playing) Player.newInstance().finish();
				playing=false;
				stop.setImageResource(R.drawable.reader_voice_stop_selected);
				stop.setEnabled(false);
				if (recorder!=null) {
					stopRecord();
				}
				break;
			case R.id.play://录音 播放
				stop.setImageResource(R.drawable.reader_voice_stop_selected);
				stop.setEnabled(false);
				// A recording in progress is stopped first, so the file is finished before Player
				// opens it.
				if (recorder!=null) {
					stopRecord();
				}
				// While a replay runs, further taps are ignored instead of restarting it.
				if (!playing) {
					Player player=Player.newInstance();
					player.registerListener(ReaderVoicePlay.this);
					player.play(recorder_path);
					// The polling loop compares this value with time, which advances by
					// milliseconds slept.
					ReaderVoicePlay.this.length=player.getDuration();
					playing=true;
					time=100;
					play_progress.setVisibility(View.VISIBLE);
					updateProgress();
				}
				break;
			case R.id.again://录音 重新录音
				// Ends any replay and recording, then starts a new recording that writes to the
				// same recorder_path.
				if (playing) Player.newInstance().finish();
				playing=false;
				stopRecord();
				startRecord();
				break;
			case R.id.send://分享 录音
				File file=new File(recorder_path);
				// Sharing is skipped when no recording file exists yet.
				if(file.exists()){
					Tools.shareFile(ReaderVoicePlay.this, file);
				}
				break;
			default:
				break;
			}
		}
	};
	
	private ImageView listen_pause;
	private View listen_start_container;
	private ImageView listen_start;
	public void next(){
		int current=pager.getCurrentItem();
		pager.setCurrentItem(current+1);
	}
	public void do_pause(){
		// is_pause drives both the listen_pause toggle and the lifecycle checks in onResume and
		// onPause.
		is_pause=true;
		adapter.do_pause();
		listen_start_container.setVisibility(View.VISIBLE);
		listen_pause.setBackgroundResource(R.drawable.reader_voice_title_btn);
	}
	public void do_continue(){
		is_pause=false;
		adapter.do_continue();
		listen_start_container.setVisibility(View.GONE);
		listen_pause.setBackgroundResource(R.drawable.translate);
	}

	@Override
	protected void onResume() {
		// Any pause is undone on return to the screen, including one the user chose before
		// leaving.
		if (item==ReaderVoice.ITEM_LISTEN&&is_pause) {
			do_continue();
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if (item==ReaderVoice.ITEM_LISTEN&&!is_pause) {
			do_pause();
		}
		// Leaving the screen for good ends a playback of the recording, before the next screen
		// can start its own.
		if (isFinishing()&&playing) {
			Player.newInstance().finish();
			playing=false;
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// A recording still running when the screen is destroyed is released here.
		if (recorder!=null) {
			recorder.release();
		}
		// The adapter is finished only in listening mode.
		if (item==ReaderVoice.ITEM_LISTEN) {
			adapter.finish();
		}
		super.onDestroy();
	}
}
