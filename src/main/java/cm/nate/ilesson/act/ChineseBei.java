/*
 * Recitation screen that shows a title and text from intent extras, records the user's voice to a
 * fixed file, plays it back and shares it. Two flags drive the toggle buttons, and starting either
 * recording or playback first stops the other. Recording hides the text behind a looping image
 * animation and a chronometer, and stopRecord brings the text back through txtVisible. Pausing the
 * activity ends both, and player completion resets the play button.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.voice.Player;
import cm.nate.ilesson.voice.Recorder;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ChineseBei extends Activity implements MediaPlayer.OnCompletionListener {

	private ImageView record_image;

	private boolean flag_recording;

	private boolean flag_playing;

	private ImageView share;

	private LinearLayout time_container;

	private ImageView record_btn;

	private LinearLayout txt_container;

	private ImageView play_btn;

	private Chronometer time;

	private String voice;

	private AnimationDrawable recordAnimation;

	private Recorder recorder;

	private View top_container;

	private String recorder_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the user recites and records.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_bei);
		setupView();
		// Every take overwrites this same file, which play and share both read.
		recorder_path = FileTool
				.getDir(ChineseBei.this, "/.resource_not_delete")
				+ "/ilesson_recorder.mp3";
	}

	private void setupView() {
		findViewById(R.id.bei_back).setOnClickListener(click);
		findViewById(R.id.bei_back).setOnClickListener(click);
		TextView txt_title = (TextView) findViewById(R.id.bei_title);
		txt_title.setText(this.getIntent().getStringExtra("title"));
		top_container = findViewById(R.id.top_container);
		TextView txt_content = (TextView) findViewById(R.id.bei_txt);
		txt_content.setText(this.getIntent().getStringExtra("content"));
		txt_content.setScrollContainer(true);
		txt_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		voice = this.getIntent().getStringExtra("voice");
		record_image = (ImageView) findViewById(R.id.bei_record_image);
		// The image's drawable must be an AnimationDrawable, or the cast fails; non-one-shot makes
		// the frames loop until stopped.
		recordAnimation = (AnimationDrawable) record_image.getDrawable();
		recordAnimation.setOneShot(false);
		txt_container = (LinearLayout) findViewById(R.id.bei_txt_container);
		time_container = (LinearLayout) findViewById(R.id.bei_time_container);
		time = (Chronometer) findViewById(R.id.bei_time);
		record_btn = (ImageView) findViewById(R.id.bei_record_btn);
		play_btn = (ImageView) findViewById(R.id.bei_play_btn);
		share = (ImageView) findViewById(R.id.bei_share);
		share.setOnClickListener(click);
		record_btn.setOnClickListener(click);
		play_btn.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bei_back:
				ChineseBei.this.finish();
				break;
			case R.id.bei_share:
				// Sharing does nothing until a recording file exists at the fixed path, which may
				// be left from an earlier visit.
				File file = new File(recorder_path);
				if (file.exists()) {
					Tools.shareFile(ChineseBei.this, file);
				}
				break;
			case R.id.bei_record_btn:
				if (!flag_recording) {
					startRecord();
				} else {
					stopRecord();
				}
				break;
			case R.id.bei_play_btn:
				if (!flag_playing) {
					startPlay();
				} else {
					stopPlay();
				}
				break;
			}
		}

	};

	public void startRecord() {
		if (flag_playing) {
			stopPlay();
		}
		// A new Recorder is created for each take, and stopRecord releases it.
		recorder = Recorder.newInstance();
		recorder.start(recorder_path);
		flag_recording = true;
		// Resetting the base makes the chronometer count from zero for each take.
		time.setBase(SystemClock.elapsedRealtime());
		time.start();
		recordAnimation.start();
		record_btn.setImageResource(R.drawable.bei_record_pause_alive);
		play_btn.setVisibility(View.GONE);
		top_container.setBackgroundResource(R.drawable.study_item_bg_top);
		txt_container.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		time_container.setBackgroundResource(R.drawable.translate);
		// The fade swap runs only while the image is GONE, the state stopRecord leaves it in.
		if (record_image.getVisibility() == View.GONE) {
			record_image.setVisibility(View.VISIBLE);
			txt_container.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.bei_fade_out));
			record_image.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.fade_in));
			time_container.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}

	public void stopRecord() {
		flag_recording = false;
		// The chronometer stops but keeps showing the length of the take.
		time.stop();
		if (recorder != null) {
			recorder.release();
		}
		record_image.setVisibility(View.GONE);
		txtVisible();
		record_btn.setImageResource(R.drawable.bei_record_start_alive);
		play_btn.setVisibility(View.VISIBLE);
	}

	private void txtVisible() {
		top_container.setPadding(0, 0, 0, 0);
		txt_container.setVisibility(View.VISIBLE);
		record_image.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fade_out));
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.bei_fade_in);
		txt_container.startAnimation(anim);
		// The listener is attached after startAnimation but still fires when the fade-in ends, and
		// only then are the frame animation and the top background reset.
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				recordAnimation.stop();
				top_container.setBackgroundResource(R.drawable.translate);
			}
		});
		play_btn.setImageResource(R.drawable.bei_play_start_alive);
		time_container.setGravity(Gravity.CENTER);
		share.setVisibility(View.VISIBLE);
		time_container
				.setBackgroundResource(R.drawable.study_item_bg_top);
	}

	public void startPlay() {
		// stopRecord calls txtVisible, which resets the play icon, so the stop icon is set
		// afterwards at the end.
		flag_playing = true;
		if (flag_recording) {
			stopRecord();
		}
		Player.newInstance().play(recorder_path);
		// Registers this activity so onCompletion runs when the file finishes playing.
		Player.newInstance().registerListener(this);
		play_btn.setImageResource(R.drawable.bei_play_stop_alive);
	}

	public void stopPlay() {
		// Also called when nothing is playing, from onPause and onCompletion.
		Player.newInstance().finish();
		flag_playing = false;
		play_btn.setImageResource(R.drawable.bei_play_start_alive);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Ends a take or a playback with its buttons, as a tap would.
		if (flag_recording)
			stopRecord();
		stopPlay();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlay();
	}
}
