/*
 * Shows the pages of a unit or chapter, passed in the launching Intent, as swipeable images and
 * plays each page's paragraph audio files one after another, while a side panel records the user's
 * voice to one file that can be played back or shared. Audio goes through Player with this
 * activity as completion listener: onCompletion either advances paragraph_index and calls play
 * again, or, when flag_record marks a playback of the recording, resets the progress state. When a
 * page's paragraphs run out, play moves the pager on, and onPageSelected loads the new page's
 * paragraphs and starts at index 0. Recording playback shares the playing, time and length fields
 * with a background progress thread that posts to the UI handler.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.entity.Chapter;
import cm.nate.ilesson.entity.Page;
import cm.nate.ilesson.entity.Paragraph;
import cm.nate.ilesson.entity.Unit;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.ZhPageImageView;
import cm.nate.ilesson.voice.Player;
import cm.nate.ilesson.voice.Recorder;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ChinesePlayer extends Activity implements OnCompletionListener,
		OnPageChangeListener {
	private RelativeLayout reader_voice_icon_container;
	/**
	 * Estimated elapsed playback time of the recording, starting at 100 and reset to 100 before
	 * each playback; volatile because the progress thread adds to it while the UI thread resets
	 * it.
	 */
	private volatile int time = 100;
	private ViewPager pager;
	private Chapter chapter;
	private ArrayList<Page> pages;
	private Unit unit;
	private ArrayList<Paragraph> paragraphs;
	public String path;
	/**
	 * Index into paragraphs of the paragraph playing now; it may sit at paragraphs.size() at the
	 * end of the last page, or at -1 after onPageSelected skips an autoplay.
	 */
	private int paragraph_index;
	private ProgressBar play_progress;
	/**
	 * Page views cached by pager position so instantiateItem can reuse them unless they have been
	 * recycled.
	 */
	private HashMap<Integer, View> views;
	/**
	 * Duration of the recording from Player.getDuration; it starts at 1 so the progress division
	 * never divides by zero before a playback.
	 */
	private int length = 1;
	public final static int UPDATE_PROGRESS = 1;
	private ImageView listen_pause, record, stop, again, play, send;
	private TextView name;
	private boolean flag_record;
	private View record_container;
	private int current_page_index;
	/**
	 * True only while the recording is played back with a progress bar; starting lesson audio,
	 * stop, completion and onPause clear it, which ends the progress loop.
	 */
	private volatile boolean playing;
	/** Counts the progress threads; only the newest one runs on. */
	private volatile int progress_run;
	private Chronometer record_time;
	private Recorder recorder;
	private String recorder_path;

	/**
	 * Receives UPDATE_PROGRESS messages from the progress thread and applies arg1 to the
	 * ProgressBar here, since the bar cannot be touched from the background thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ChinesePlayer.UPDATE_PROGRESS:
				play_progress.setProgress(msg.arg1);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ChinesePlayer.this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 应用运行时，保持屏幕高亮
		setContentView(R.layout.act_pt_zh_player);
		Intent intent = this.getIntent();
		// Only one of unit and chapter is expected; setupView reads unit first and falls back to
		// chapter, so chapter must be present when unit is absent.
		unit = (Unit) intent.getSerializableExtra("unit");
		chapter = (Chapter) intent.getSerializableExtra("chapter");
		path = intent.getStringExtra("path");
		views = new HashMap<Integer, View>();
		setupView();
	}

	private void setupView() {

		findViewById(R.id.reader_voice_play_title_image).setOnClickListener(
				click);
		findViewById(R.id.study_menu).setOnClickListener(click);
		findViewById(R.id.chapter_name).setOnClickListener(click);
		findViewById(R.id.bottom_container).setOnClickListener(click);
		name = (TextView) findViewById(R.id.chapter_name);
		listen_pause = (ImageView) findViewById(R.id.listen_pause);
		listen_pause.setOnClickListener(click);
		pager = (ViewPager) findViewById(R.id.reader_voice_page);
		pager.setOnPageChangeListener(this); // 注册事件
		// Without an id extra the study menu is hidden; a unit also hides it below, so the menu
		// shows only for a chapter with an id.
		int id = getIntent().getIntExtra("id", -1);
		if (id == -1)
			findViewById(R.id.study_menu).setVisibility(View.GONE);

		if (unit != null) {
			pages = unit.getPages(); // 获取内容
			name.setText(unit.getName()); // 大标题
			// 普通学习不显示菜单
			findViewById(R.id.study_menu).setVisibility(View.GONE);
		} else {
			pages = chapter.getPages(); // 获取当前页面的内容
			name.setText(chapter.getTitle()); // 大标题
		}
		// Page 0's paragraphs are loaded here because onPageSelected is not called for the first
		// page, and onResume's play needs them.
		if (pages != null && !pages.isEmpty())
			paragraphs = pages.get(0).getParagraphs(); // 获取段落内容
		pager.setAdapter(new PagesAdapter()); // 设置适配器

		// 录音界面
		record_time = (Chronometer) findViewById(R.id.record_time);
		play_progress = (ProgressBar) findViewById(R.id.reader_voice_play_progress);
		reader_voice_icon_container = (RelativeLayout) findViewById(R.id.reader_voice_icon_container);
		record_container = findViewById(R.id.reader_voice_record_container);
		record = (ImageView) findViewById(R.id.record);
		stop = (ImageView) findViewById(R.id.stop);
		play = (ImageView) findViewById(R.id.play);
		again = (ImageView) findViewById(R.id.again);
		send = (ImageView) findViewById(R.id.send);
		record.setOnClickListener(click);
		// One fixed file is shared by recording, playback and sharing, so a new recording takes
		// the place of the last one.
		recorder_path = FileTool
				.getDir(ChinesePlayer.this, "/.resource_not_delete")
				+ "/recorder.mp3";
		File file = new File(recorder_path);
		// 录音后，就能播放
		if (file.exists()) {
			send.setImageResource(R.drawable.reader_voice_collection_alive);
			play.setImageResource(R.drawable.reader_voice_play_alive);
			send.setOnClickListener(click);
			play.setOnClickListener(click);
		}
	}

	private void install() {
		Tools.install(this, "ilesson-scanner.apk");

	}

	public void startRecord() {
		// Any lesson audio, or a playback of the recording, is stopped before recording starts.
		Player.newInstance().finish();
		playing = false;
		// The icon container widens from 260dp to 300dp while recording to make room for the
		// chronometer; stopRecord sets it back.
		LayoutParams lp = reader_voice_icon_container.getLayoutParams();
		lp.width = Tools.dip2px(this, 300);
		reader_voice_icon_container.setLayoutParams(lp);
		record_time.setVisibility(View.VISIBLE);
		record_time.setBase(SystemClock.elapsedRealtime());
		record_time.start();
		record.setImageResource(R.drawable.reader_voice_record_selected);
		record.setEnabled(false);
		recorder = Recorder.newInstance();
		recorder.start(recorder_path);
		// Enables stop, play, again and send once a recording exists.
		setupRecorder();
	}

	/**
	 * The UI reset and toast run even with no active recorder; only the release is guarded by the
	 * null check.
	 */
	public void stopRecord() {
		LayoutParams lp = reader_voice_icon_container.getLayoutParams();
		lp.width = Tools.dip2px(this, 260);
		reader_voice_icon_container.setLayoutParams(lp);
		record.setImageResource(R.drawable.reader_voice_record_alive);
		record.setEnabled(true);
		record_time.stop();
		record_time.setVisibility(View.GONE);
		Tools.showToastShort(ChinesePlayer.this, "录音结束!");
		if (recorder != null)
			recorder.release();
		recorder = null;
	}

	public void setupRecorder() {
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
	 * The progress value is in thousandths of length. With time 100 and length 2000, the first
	 * tick makes time 300 and progress 150. The last tick can overshoot: at length 1000 and time 900,
	 * progress becomes 1100. With length still 1 or a duration of 0, the loop never runs. A newer playback's
	 * thread ends the older one.
	 */
	public void updateProgress() {
		// Capturing a fresh id makes every older progress loop fail its run_id check on its next
		// pass and exit.
		final int run_id = ++progress_run;
		new Thread(new Runnable() {

			@Override
			public void run() {
				int interval = 200;
				while (playing && time < length && run_id == progress_run) {
					time += interval;
					// With length 2000 and time 500, progress is 1000 * 500 / 2000 = 250.
					int progress = (int) (1000.0 * (1.0 * time / length));
					handler.obtainMessage(UPDATE_PROGRESS, progress, 0).sendToTarget();
					try {
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}).start();
	}

	/**
	 * Dispatches every click in the screen by view id.
	 */
	OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.study_menu:
				try {
					Intent intent = new Intent();
					// Opens a menu screen by an implicit action; if no installed app handles it,
					// startActivity throws, and the catch shows a toast and offers to install the
					// scanner package.
					intent.setAction("com.lesson1234.scanner.act.Menu");
					intent.putExtra("id",
							ChinesePlayer.this.getIntent()
									.getIntExtra("id", -1));
					intent.putExtra("cp", ChinesePlayer.this.getIntent()
							.getIntExtra("cp", -1));
					intent.putExtra("subject", 0);
					startActivity(intent);
				} catch (Exception e) {
					Tools.showToastLong(ChinesePlayer.this,
							"请安装 爱功课·微家教,获得更多功能!");
					install();
					e.printStackTrace();
				}
				break;
			case R.id.reader_voice_play_title_image:
				ChinesePlayer.this.finish();
				break;
			case R.id.chapter_name:
			case R.id.bottom_container:
				// Opens the study screen with the same unit, chapter and path extras this activity
				// received.
				Intent intent_study = new Intent();
				intent_study.setClass(ChinesePlayer.this,
						ChinesePlayerStudy.class);
				intent_study.putExtra("unit", unit);
				intent_study.putExtra("chapter", chapter);
				intent_study.putExtra("path", path);
				startActivity(intent_study);
				overridePendingTransition(R.anim.right_to_center,
						R.anim.center_to_left);
				break;
			case R.id.listen_pause:// 录音容器
				int visibility = record_container.getVisibility();
				if (View.GONE == visibility) {
					record_container.setVisibility(View.VISIBLE);
					listen_pause
							.setImageResource(R.drawable.reader_voice_record_icon_selected);
					Animation right_to_center = AnimationUtils.loadAnimation(
							ChinesePlayer.this, R.anim.right_to_center);
					record_container.startAnimation(right_to_center);
				} else {
					// The panel is hidden only in onAnimationEnd, so the slide-out animation is
					// visible before it disappears.
					final Animation center_to_right = AnimationUtils
							.loadAnimation(ChinesePlayer.this,
									R.anim.center_to_right);
					record_container.startAnimation(center_to_right);
					center_to_right
							.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									record_container.setVisibility(View.GONE);
									listen_pause
											.setImageResource(R.drawable.reader_voice_record_icon);
								}
							});
				}
				break;
			case R.id.record:
				// Releases any earlier recorder before startRecord replaces the field with a new
				// one.
				if (recorder != null)
					recorder.release();
				startRecord();
				Tools.showToastShort(ChinesePlayer.this, "录音开始!");
				break;
			case R.id.stop:
				playing = false;
				stop.setImageResource(R.drawable.reader_voice_stop_selected);
				stop.setEnabled(false);
				if (recorder != null)
					stopRecord();
				break;
			case R.id.play:
				// Marks the coming completion as the end of the recording's playback, so
				// onCompletion resets the progress instead of moving to the next paragraph.
				flag_record = true;
				stop.setImageResource(R.drawable.reader_voice_stop_selected);
				stop.setEnabled(false);
				if (recorder != null)
					stopRecord();
				// A click while the recording is already playing is ignored.
				if (!playing) {
					Player player = Player.newInstance();
					player.registerListener(ChinesePlayer.this); // 监听器
					player.play(recorder_path);
					// length is read right after play starts, and time is reset to 100 to match,
					// before the progress thread begins.
					length = player.getDuration();
					playing = true;
					time = 100;
					play_progress.setVisibility(View.VISIBLE);
					updateProgress();
				}
				break;
			case R.id.again:
				playing = false;
				// Ends the current recording and starts a new one into the same file.
				stopRecord();
				startRecord();
				break;
			case R.id.send:
				File file = new File(recorder_path);
				if (file.exists())
					Tools.shareFile(ChinesePlayer.this, file);
				break;
			}
		}
	};

	class PagesAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Leaving pages have their images recycled; the view stays in the map and is rebuilt
			// on return.
			View view = views.get(position);
			container.removeView(view);
			ZhPageImageView image = (ZhPageImageView) view;
			if (!image.isRecycled())
				image.recycle();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZhPageImageView image = (ZhPageImageView) views.get(position);
			Page page = pages.get(position);
			if (image == null) {
				image = new ZhPageImageView(ChinesePlayer.this, path, page);
				image.setResource();
				views.put(position, image);
			}
			// A cached view whose image was recycled is replaced with a fresh one, just as a
			// missing view is created.
			if (image.isRecycled) {
				image = new ZhPageImageView(ChinesePlayer.this, path, page);
				image.setResource();
				views.put(position, image);
			}
			container.addView(image);
			return image;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// After the recording's playback the progress bar is hidden; after lesson audio the next
		// paragraph plays, and play turns the page when the index passes the end.
		if (flag_record) {
			playing = false;
			time = 100;
			play_progress.setVisibility(View.GONE);
		} else {
			paragraph_index++;
			play();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Autoplay is skipped when the user swipes forward while the previous page's last
		// paragraph is still sounding: with 3 paragraphs and index 2 playing, paragraph_index
		// becomes -1, and when the audio ends onCompletion raises it to 0 and plays the new page's
		// first paragraph.
		boolean need_play = true;
		boolean is_playing = Player.newInstance().isPlaying();
		// pages.get(position - 1) is only reached when position is current_page_index + 1, so the index is
		// never below zero here.
		if (current_page_index + 1 == position && is_playing
				&& pages.get(position - 1).getParagraphs().size() == paragraph_index + 1)
			need_play = false;
		current_page_index = position;
		paragraph_index = 0;
		flag_record = false;
		if (pages != null && !pages.isEmpty()) {
			paragraphs = pages.get(position).getParagraphs(); // 获取段落内容
			if (need_play)
				play();
			else
				paragraph_index--;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Tools.showToastLong(this, "上下划动切换段落！");
		// Starts the current paragraph's file again, since onPause finished the player.
		play();
	}

	/**
	 * Moves on one paragraph; play turns to the next page once the index passes the page's last
	 * paragraph.
	 */
	public void next() {
		paragraph_index++;
		play();
	}

	/**
	 * From the first paragraph this turns back one page, and onPageSelected then resets
	 * paragraph_index to 0, so playback resumes at that page's first paragraph, not its last.
	 */
	public void previous() {
		if (paragraph_index > 0) {
			paragraph_index--;
			play();
		} else {
			if (current_page_index > 0) {
				current_page_index--;
				pager.setCurrentItem(current_page_index, true);
			}
		}
	}

	/**
	 * Does nothing when the current page has no paragraphs; on the last page past its end,
	 * paragraph_index is held at paragraphs.size() so nothing plays.
	 */
	private void play() {
		if (paragraphs != null && !paragraphs.isEmpty())
			if (paragraphs.size() <= paragraph_index) {
				// 翻到下一页；已是最后一页时停在末尾
				if (current_page_index < pages.size() - 1) {
					current_page_index++;
					pager.setCurrentItem(current_page_index, true);
				} else
					paragraph_index = paragraphs.size();
			} else {
				// Lesson audio takes the player over from a playback of the recording.
				flag_record = false;
				playing = false;
				Player player = Player.newInstance();
				player.registerListener(this);
				// The audio file path is the content path joined directly with the paragraph's
				// voice name.
				player.play(path + paragraphs.get(paragraph_index).getVoice());
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Releases the recorder and finishes the player so nothing records or sounds in the
		// background; clearing playing ends the progress thread.
		if (recorder != null)
			recorder.release();
		Player.newInstance().finish();
		playing = false;
	}
}
