/*
 * Runs a dictation drill over a list of Hot items passed in the launching intent: each item's
 * English text is shown, its audio can be played from the given folder, and the typed answer is
 * graded against the item's Chinese text with five star images. onCreate reads the extras,
 * setupView binds the views, and initView wires the listeners and shows the first item through
 * next(). The check button alternates between grading and advancing, so index and checkcount
 * together hold the drill's position.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.entity.Hot;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.voice.Player;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PlayerListen extends Activity {
	
	private ArrayList<Hot> hots;
	private Hot hot;
	private ProgressBar progress;
	private TextView question_txt;	
	private ImageView question_voice;
	
	private View correct_container;
	private TextView correct_txt;			// 正确答案显示
	private ImageView correct_voice;		// 正确答案播放
	
	private ImageView one, two, three, four, five;	// 星星
	private EditText input;
	private Button check;							// 检测按钮
	/**
	 * Position of the next item to load; next() reads hots.get(index) and then increments, so the
	 * shown item is hots.get(index - 1).
	 */
	private int index;
	private String path;
	/**
	 * Its parity decides whether the check button grades (even) or advances (odd).
	 */
	private int checkcount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_player_listen);
		path = this.getIntent().getStringExtra("path");
		// May be null; initView then skips wiring, leaving only the back button active.
		hots = (ArrayList<Hot>) this.getIntent().getSerializableExtra("content");
		if(hots!=null && !hots.isEmpty()){
			hot = hots.get(0);
		}
		setupView();
		initView();
	}
	
	private void setupView() {
		findViewById(R.id.listen_back).setOnClickListener(click);
		one = (ImageView) findViewById(R.id.one);
		two = (ImageView) findViewById(R.id.two);
		three = (ImageView) findViewById(R.id.three);
		four = (ImageView) findViewById(R.id.four);
		five = (ImageView) findViewById(R.id.five);
		input = (EditText) findViewById(R.id.input);
		progress = (ProgressBar)findViewById(R.id.progressBar);
		question_txt = (TextView) findViewById(R.id.question_txt);
		question_voice = (ImageView) findViewById(R.id.question_voice);
		correct_container = findViewById(R.id.correct_container);
		correct_txt = (TextView) findViewById(R.id.answer_txt_correct);
		correct_voice = (ImageView) findViewById(R.id.answer_voice_correct);
		check = (Button) findViewById(R.id.check);
	}
	
	private void initView(){
		// With an empty list, progress max becomes 0 and next() hits the end case at once, since
		// size 0 equals index 0.
		if(hots != null){
			progress.setMax(hots.size());
			next();
			question_voice.setOnClickListener(click);
			correct_voice.setOnClickListener(click);
			check.setOnClickListener(click);
			correct_txt.setOnClickListener(click);
		}
	}
	
	private void next() {
		// All items used: hot stays on the last item, so its audio and answer still work.
		if(hots.size() == index){
			Tools.showToastShort(this, "你完成听写了，最后一题了！");
		}else{
			// Progress is one-based: at index 0 it shows 1 of hots.size().
			progress.setProgress(index+1);
			hot = hots.get(index++);
			String en = hot.getDetail().getContent_en();
			// Items with no English text are skipped by recursing; each skip advances index, so
			// trailing empty items end in the finish toast.
			if(en==null || "".equals(en)){
				next();
				return;
			}	// 跳过空题目
			question_txt.setText(en);
			correct_txt.setText(hot.getDetail().getContent_zh());
		}
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.listen_back:
				finish();
				break;
			case R.id.question_voice:
				Player.newInstance().play(path+"/voice/"+hot.getDetail().getVoice_en()+".mp3");
				break;
			case R.id.check:
				// First tap (count 0) reveals the answer and grades; the second tap (count 1)
				// clears the input, grades the empty text to show all stars unselected, hides the
				// answer and loads the next item.
				if(checkcount%2==0){
					correct_container.setVisibility(View.VISIBLE);
					check();
					check.setText("下一题");
				}else{
					input.setText("");
					check();
					check.setText("检 测");
					correct_container.setVisibility(View.GONE);
					next();
				}
				checkcount++;
				break;
			case R.id.answer_voice_correct:
				Player.newInstance().play(path+"/voice/"+hot.getDetail().getVoice_zh()+".mp3");
				break;
			case R.id.answer_txt_correct:
				correct_container.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	private void check(){
		String inputTxt = input.getText().toString().trim();
		String correct = hot.getDetail().getContent_zh();
		// Strips these five Chinese punctuation marks so the user need not type them; no other
		// marks are removed.
		correct = correct.replace("。", "");
		correct = correct.replace("，", "");
		correct = correct.replace("“", "");
		correct = correct.replace("！", "");
		correct = correct.replace("？", "");
		// Exact match sets all five stars, empty input resets all five, a substring of the answer
		// sets the first four, anything else sets the first two.
		if(correct.trim().equals(inputTxt)){
			one.setImageResource(R.drawable.listen_xin_selected);
			two.setImageResource(R.drawable.listen_xin_selected);
			three.setImageResource(R.drawable.listen_xin_selected);
			four.setImageResource(R.drawable.listen_xin_selected);
			five.setImageResource(R.drawable.listen_xin_selected);
		}else if ("".equals(inputTxt)){
			one.setImageResource(R.drawable.listen_xin);
			two.setImageResource(R.drawable.listen_xin);
			three.setImageResource(R.drawable.listen_xin);
			four.setImageResource(R.drawable.listen_xin);
			five.setImageResource(R.drawable.listen_xin);
		}else if (correct.contains(inputTxt)) {
			one.setImageResource(R.drawable.listen_xin_selected);
			two.setImageResource(R.drawable.listen_xin_selected);
			three.setImageResource(R.drawable.listen_xin_selected);
			four.setImageResource(R.drawable.listen_xin_selected);
		}else {
			one.setImageResource(R.drawable.listen_xin_selected);
			two.setImageResource(R.drawable.listen_xin_selected);
		}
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
		// Stops playback when the screen leaves the foreground.
		Player.newInstance().finish();
	}
	
}
