/*
 * Runs a timed multiple-choice quiz for the subject id passed in the launching intent, fetching
 * questions through QuestionController and starting only on a 200 response with a non-empty parsed
 * list. startGame shuffles the questions, takes up to ten, shows the first and starts a one-second
 * timer. The timer's background ticks reach the UI only as messages to handler, which moves the
 * time bar or ends the round. Each answer button calls judge, which scores the current question by
 * the misses before it, then moves on through a posted change or ends with a dialog. The dialogs
 * either finish the activity or call resetGame and then startGame; that order clears the counters
 * and cancels the old timer before a new one begins.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.MusicTools.SoundPlayer;
import com.talmetra.arena.controller.QuestionController;
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.Question;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.arena.widget.VerticalProgressBar;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpStatus;

@EActivity(R.layout.arena_game_broad)
public class GameActivity extends Activity {

	@ViewById
	protected ProgressBar pbar;

	@ViewById
	protected LinearLayout questionBoard;

	@ViewById
	protected TextView questionNumber;

	@ViewById
	protected TextView questiontext;

	@ViewById
	protected Button aswA;

	@ViewById
	protected Button aswB;

	@ViewById
	protected Button aswC;

	@ViewById
	protected Button aswD;

	@ViewById
	protected VerticalProgressBar timeProgress;

	/**
	 * The questions in play: a subList view over mData, not a copy.
	 */
	private List<Question> mGameData;

	private List<Question> mData;

	// 进度条的默认起始位置
	private static final int POSITION_DEFAULT = 0;

	// 题型总数量
	private static final int MAX_POSITION = 10;

	// 时间总量
	private static final int TOTALPROGRESS = 50; // *秒时间

	// 只是个简单的变量，起始位置
	private int progressBarValue = POSITION_DEFAULT;

	// 当前题目的position值，0~9
	private int cPosition = 0;

	// 题目数量的默认起始值
	private static final int NUMBER_DEFAULT = 0;

	/**
	 * Set when time runs out; resetGame() clears it.
	 */
	private boolean timeUp = false;

	// 正确题目数
	private int totalRight = 0;
	
	private int mAllScore = 0;
	
	/**
	 * Wrong answers on the current question so far; it indexes scores, and change() sets it back
	 * to 0 for each new question.
	 */
	private int misses = 0;
	
	/**
	 * Also the index of the last entry in scores, the 0 points given when a question is lost.
	 */
	private int MAX_CHANCE = 3;
	

	/**
	 * Points for a right answer by the misses before it: right first time 10, after one miss 8,
	 * after two 5.
	 */
	private int scores[] = { 10, 8, 5, 0 };
	
	private static final int MAX_RIGHT_NUM = 10;
	
	private static final int MAX_SCORE = 100;

	@ViewById
	protected TextView title_bar;

	@ViewById
	protected TextView topButtonLeft;

	// 设置进度
	private static final int SETPROGRESS = 2;
	// 超时
	private static final int TIMEOUT = 3;

	private static final int CHANGE_ITEM = 5;

	private Timer timer;

	private int subject_id = -1;

	/**
	 * Reaches change() only by way of a CHANGE_ITEM message, so the question switch runs as a
	 * later step on the main thread after judge has returned.
	 */
	private Runnable changeRunnable = new Runnable() {

		@Override
		public void run() {
			Message msg = Message.obtain();
			msg.what = CHANGE_ITEM;
			handler.sendMessage(msg);
			
		}
	};

	@AfterViews
	void init() {

		SoundPlayer.init(this);
		title_bar.setVisibility(View.GONE);
		topButtonLeft.setVisibility(View.VISIBLE);
		topButtonLeft.setText("其他擂台");
		timeProgress.setMax(TOTALPROGRESS);
		// Without the extra the id stays -1, nothing is loaded and no game starts.
		subject_id = getIntent().getIntExtra("LEITAI_SUBJECT_ID", -1);
		if (-1 != subject_id) {
			loadGameData(subject_id);
		}

	}

	private void resetGame() {
		questionNumber.setText("");
		misses = 0;
		mAllScore = 0;
		timeUp = false;
		progressBarValue = POSITION_DEFAULT;
		totalRight = 0;
		cPosition = 0;
		if(timer != null){
			timer.cancel();
		}
	}

	private void change() {
		misses = 0;
		initItems(mGameData.get(cPosition));
	}

	private void initItems(Question mQuestion) {
		questiontext.setText(mQuestion.getQuestionDetail());
		aswA.setText("A." + mQuestion.getItemA());
		aswB.setText("B." + mQuestion.getItemB());
		aswC.setText("C." + mQuestion.getItemC());
		aswD.setText("D." + mQuestion.getItemD());

	}

	private void startGame() {
		// The shuffle reorders mData in place, so each restart draws a different ten (or all of
		// them, when the server sent fewer).
		Collections.shuffle(mData);
		// Math.min keeps the range valid when fewer than ten questions came back, so a list of 4
		// plays 4.
		mGameData = mData.subList(0, Math.min(MAX_POSITION, mData.size()));
		initItems(mGameData.get(0));
		System.out.println("size:" + mGameData.size());
		// A daemon timer whose task runs off the main thread, which is why every UI change it
		// causes goes through handler.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// With delay 0 and a 1000 ms period, the ticks send progress 0 through 49 over the
				// first 49 seconds. The tick at 50 seconds finds the value equal to TOTALPROGRESS
				// and sends TIMEOUT instead.
				if (progressBarValue == TOTALPROGRESS) {
					handler.sendEmptyMessage(TIMEOUT);
				} else {
					Message msg = Message.obtain();
					msg.obj = progressBarValue;
					msg.what = SETPROGRESS;
					handler.sendMessage(msg);
					progressBarValue++;
				}
			}

		}, 0, 1000);
	}

	/**
	 * 自定义一个Handler，集中处理进度条的进度变化以及超时
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SETPROGRESS:
				int newProgress = (Integer) msg.obj;
				timeProgress.setProgress(newProgress);
				break;
			case TIMEOUT:
				// Cancelling here stops further ticks from sending TIMEOUT again while the dialog
				// is up, and timeUp then keeps the all-right dialog from showing.
				timer.cancel();
				timeUp = true;
				showTimeOverDialog();
				break;
			case CHANGE_ITEM:
				change();
				break;
			}
		}
	};

	/**
	 * 在此处弹出对话框
	 */
	public void showTimeOverDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示；");
		builder.setMessage("时间已到，不服再来？");
		builder.setPositiveButton("不服", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 重置游戏
				resetGame();
				startGame();
			}
		});
		builder.setNegativeButton("服了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 结束游戏
				finish();
			}
		});
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	private void showGameOverDialog(){
		// The clock stops before the dialog opens, so the time cannot run out while the player
		// decides.
		timer.cancel();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示：");
		builder.setMessage("您打擂成绩差强人意，是否再来");
		builder.setPositiveButton("再来", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 重置游戏
				resetGame();
				startGame();
			}
		});
		builder.setNegativeButton("下回", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 结束游戏
				finish();
			}
		});
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	private void showAllRightDialog(){
		// After a timeout nothing is shown here.
		if(!timeUp){
			timer.cancel();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示：");
			builder.setMessage("好塞雷啊，你太棒了!");
			builder.setPositiveButton("承让承让", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 现在休息
					finish();
				}
			});
			builder.setCancelable(false);
			Dialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clearing the field as well lets onDestroy skip a second cancel.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the activity ends, its timer ends with it.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void judge(String tag) {
		// The stored answer must be non-null and is matched exactly, case included, against the
		// button letter.
		String answer = mGameData.get(cPosition).getItemAnswer();
		boolean isRight = answer.equals(tag);
		if(isRight){
			SoundPlayer.playsound(R.raw.arena_rightsounds);
			totalRight++;
			// misses stays below 3 here because a third miss closes the question, so the index
			// stays within scores.
			mAllScore += scores[misses];
			// Positions run 0 to mGameData.size() - 1, the last of the questions drawn.
			if(cPosition < mGameData.size() - 1){
				cPosition++;
				// The switch is posted rather than run directly, and change() also clears misses
				// for the new question.
				handler.post(changeRunnable);
			}else{
				// The all-right dialog needs every one of the questions answered on the first
				// try: all right and 10 points each.
				if(totalRight >= mGameData.size() && mAllScore == mGameData.size() * scores[0]){
					showAllRightDialog();	
				}
				else{
					showGameOverDialog();
				}
			}
		}else{
			SoundPlayer.playsound(R.raw.arena_wrongsound);
			misses++;
			// The third miss closes the question with scores[3], 0 points, and advances, or ends
			// the game on the last question.
			if(misses >= MAX_CHANCE){
				mAllScore += scores[MAX_CHANCE];
				if(cPosition < mGameData.size() - 1){
					cPosition++;
					handler.post(changeRunnable);
				}else
					showGameOverDialog();
			}
		}
		// The display is one-based: cPosition 0 shows 1.
		questionNumber.setText(cPosition + 1 + "");
	}

	@Click
	void aswA() {
		judge("A");
	}

	@Click
	void aswB() {
		judge("B");
	}

	@Click
	void aswC() {
		judge("C");
	}

	@Click
	void aswD() {
		judge("D");
	}

	private void loadGameData(int subjectId) {
		QuestionController questionController = new QuestionController();
		questionController.fetchCDayQuestions(loadQuestionHandler, subjectId);
	}

	/**
	 * pbar is shown for the duration of the request.
	 */
	private AsyncHttpResponseHandler loadQuestionHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			pbar.setVisibility(View.VISIBLE);
			super.onStart();
		}

		@Override
		public void onFinish() {
			pbar.setVisibility(View.GONE);
			super.onFinish();
		}

		@Override
		public void onSuccess(String content) {

		}

		@Override
		public void onSuccess(int statusCode, String content) {
			// Any status other than 200, or a null or empty parse, leaves the game unstarted, and
			// onFinish still hides pbar.
			if (statusCode == HttpStatus.SC_OK) {
				mData = QuestionDataUtil.parseQuestionList(content);
				if (mData != null && mData.size() > 0) {
					questionBoard.setVisibility(View.VISIBLE);
					startGame();
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// A failed load ends the activity once the toast is shown.
			ToastUtil.showShort(GameActivity.this, "数据加载失败");
			finish();
			super.onFailure(error, content);
		}

	};

}
