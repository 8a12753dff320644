/*
 * Runs a multiple-choice quiz screen that measures elapsed time. init reads the subject from the
 * intent and asks QuestionController for questions; getQuestionHandler stores them in gameData and
 * calls startGame. Each checked radio button feeds judge, which scores the pick and opens the
 * answer panel, and nextQuestion then either advances cPosition through change or, after the last
 * question, shows the end panel with time and score. From the end panel the player can replay the
 * same list reshuffled, submit the score so submitScoreHandler opens a ranking screen, or share
 * the score through a dialog. cPosition, misses, mAllScore and the visibility of QuestionNext are
 * the state these handlers share, and questions must be loaded before any answer is judged.
 */
package com.talmetra.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.GamingActivity;
import com.talmetra.arena.MusicTools.SoundPlayer;
import com.talmetra.arena.UserTopActivity;
import com.talmetra.arena.controller.QuestionController;
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.arena.module.ListQuestionModule;
import com.talmetra.arena.module.ListTopModel;
import com.talmetra.arena.module.Question;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.AnimationController;
import com.talmetra.arena.tools.Constant;
import com.talmetra.pay.utils.ClassUtils;
import com.talmetra.arena.tools.SharedUtils;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.arena.widget.LoadingView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

@EActivity(R.layout.arena_game_board_layout)
public class SGamingActivity extends Activity {

	/**
	 * DIALOG is the id given to showDialog and removeDialog; onCreateDialog ignores its id
	 * argument, so it builds the share dialog for any id.
	 */
	private static final int DIALOG = 1;
	private static final int NUMBER_DEFAULT = 0;

	// UI shows
	@ViewById
	RadioGroup questionBoard;
	@ViewById
	LinearLayout gameArea;
	@ViewById
	RelativeLayout gameEnd;

	@ViewById
	RelativeLayout questionContainner;
	@ViewById
	ImageView answerIcon;
	@ViewById
	ImageView answerRule;
	@ViewById
	TextView userHint;
	@ViewById
	TextView selfSort;
	@ViewById
	TextView timeText;
	@ViewById
	TextView scoreText;
	@ViewById
	TextView questionTitle;
	@ViewById
	TextView questionNumber;

	@ViewById
	RadioButton answerA;
	@ViewById
	RadioButton answerB;
	@ViewById
	RadioButton answerC;
	@ViewById
	RadioButton answerD;

	@ViewById
	TextView topButtonLeft;
	@ViewById
	TextView title_bar;
	@ViewById
	TextView ScoreSelect;

	@ViewById
	View QuestionNext;
	@ViewById
	TextView tipText;
	@ViewById
	TextView nextQuestion;
	@ViewById
	TextView detailText;
	@ViewById
	TextView answerTitleShow;
	@ViewById
	TextView answerAShow;
	@ViewById
	TextView answerBShow;
	@ViewById
	TextView answerCShow;
	@ViewById
	TextView answerDShow;

	@ViewById
	TextView recordSelect;
	@ViewById
	TextView backSelect;
	@ViewById
	LinearLayout starContainer;

	/**
	 * questionCount is static, so all instances of this activity share it, and it keeps the last
	 * loaded list size until getQuestionHandler sets it again.
	 */
	private static int questionCount = NUMBER_DEFAULT;
	private static final int POSITION_DEFAULT = 0;
	private static int MAX_RIGHT_NUM = questionCount;
	// game value
	private int cPosition = POSITION_DEFAULT;
	private int progressBarValue = 0;
	private int totalRight = 0;
	private int mAllScore = 0;
	private int misses = 0;
	/**
	 * MAX_CHANCE is both the number of wrong picks allowed and the index into scores used for a
	 * failed question, so scores needs at least MAX_CHANCE + 1 entries.
	 */
	private int MAX_CHANCE = 1;
	private int[] scores = { 10, 0 };

	// TOOL
	private AnimationController animationController;
	private QuestionController mQuestionController;

	private ItemModel mItemModel;
	private int gradeID, semesterID;

	private Question mCurrentQuestion;
	private List<Question> gameData;

	/**
	 * startTime is set by startGame. useTime is computed only when the end panel appears, is in
	 * milliseconds, and is the duration sent with the score.
	 */
	private long startTime, useTime;

	View.OnClickListener clicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The cached dialog is discarded after every choice, so the next showDialog(DIALOG)
			// builds a fresh one.
			removeDialog(DIALOG);
			// Value 0 sends to a chat session, 1 to the timeline, and the third view uses the
			// system share intent.
			switch (v.getId()) {
			case R.id.about_share_friend:
				wechatShare(0);
				break;
			case R.id.about_share_timeline:
				wechatShare(1);
				break;
			case R.id.about_share_other:
				share();
				break;
			}
		}
	};

	@Click
	void nextQuestion() {
		// Hiding the answer panel also reopens judge, which ignores picks while QuestionNext is
		// visible.
		QuestionNext.setVisibility(View.GONE);
		// Positions run from 0 to questionCount - 1. With 10 questions, pressing this at position 9
		// ends the game instead of advancing.
		if (cPosition < questionCount - 1) {
			cPosition++;
			change();
		} else {
			showGameEndDialog();
		}
	}

	/**
	 * Fills the answer panel from mCurrentQuestion and shows each option row only when its text is
	 * non-empty. At the last position the button label becomes "完成" (done), and resetGame sets it
	 * back to "下一题" (next question).
	 */
	private void showQuestionNext(boolean right, int score) {
		if (cPosition == questionCount - 1) {
			nextQuestion.setText("完成");
		}
		QuestionNext.setVisibility(View.VISIBLE);

		String noteStr = mCurrentQuestion.getNote();
		// With no note, the panel shows "答案为：" (the answer is) followed by the stored answer
		// letter.
		if (TextUtils.isEmpty(noteStr)) {
			detailText.setText("答案为：" + mCurrentQuestion.getItemAnswer());
		} else {
			detailText.setText(noteStr);
		}

		String titleText = mCurrentQuestion.getQuestionDetail();
		if (!TextUtils.isEmpty(titleText)) {
			answerTitleShow.setVisibility(View.VISIBLE);
			answerTitleShow.setText(titleText);
		} else {
			answerTitleShow.setVisibility(View.GONE);
		}

		String answerAText = mCurrentQuestion.getItemA();
		if (!TextUtils.isEmpty(answerAText)) {
			answerAShow.setVisibility(View.VISIBLE);
			answerAShow.setText(answerAText);
		} else {
			answerAShow.setVisibility(View.GONE);
		}

		String answerBText = mCurrentQuestion.getItemB();
		if (!TextUtils.isEmpty(answerBText)) {
			answerBShow.setVisibility(View.VISIBLE);
			answerBShow.setText(answerBText);
		} else {
			answerBShow.setVisibility(View.GONE);
		}

		String answerCText = mCurrentQuestion.getItemC();
		if (!TextUtils.isEmpty(answerCText)) {
			answerCShow.setVisibility(View.VISIBLE);
			answerCShow.setText(answerCText);
		} else {
			answerCShow.setVisibility(View.GONE);
		}

		String answerDText = mCurrentQuestion.getItemD();
		if (!TextUtils.isEmpty(answerDText)) {
			answerDShow.setVisibility(View.VISIBLE);
			answerDShow.setText(answerDText);
		} else {
			answerDShow.setVisibility(View.GONE);
		}

		// The score appears only for a right answer; a wrong one gets an encouragement line and
		// the wrong-answer images.
		if (right) {
			answerRule.setImageResource(R.drawable.arena_user_right_role);
			answerIcon.setImageResource(R.drawable.arena_right_icon);
			tipText.setText(Html.fromHtml("好棒哦~~，本次得分<font color=red>" + score + "</font>分，再接再厉！"));
		} else {
			tipText.setText("没关系，请继续加油哦！");
			answerRule.setImageResource(R.drawable.arena_user_wrong_role);
			answerIcon.setImageResource(R.drawable.arena_wrong_icon);
		}
	}

	@AfterViews
	void init() {
		topButtonLeft.setVisibility(View.VISIBLE);
		title_bar.setVisibility(View.GONE);
		ScoreSelect.setVisibility(View.GONE);

		animationController = new AnimationController();

		// Each listener acts only when its button becomes checked. clearCheck in initAnswerItem
		// fires these listeners with isChecked false, so clearing the group never counts as an
		// answer.
		answerA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					judge("A");
				}
			}
		});
		answerB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					judge("B");
				}
			}
		});
		answerC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					judge("C");
				}
			}
		});
		answerD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					judge("D");
				}
			}
		});

		// The intent must carry an ItemModel under "LEITAI_ITEM_MODEL" inside a bundle of the same
		// name. Its class id is the grade the questions are loaded and the score is sent under. The
		// semester id falls back to 0 when absent.
		mItemModel = (ItemModel) getIntent().getBundleExtra("LEITAI_ITEM_MODEL").get("LEITAI_ITEM_MODEL");
		topButtonLeft.setText(mItemModel.getSubjectName());
		gradeID = mItemModel.getClassID();
		semesterID = getIntent().getIntExtra("LEITAI_LEMETER_ID", NUMBER_DEFAULT);
		// Only the subject matching Constant.GUOXUE_SUBJECT_ID swaps in its own background; every
		// other subject keeps the layout's.
		if (mItemModel.getSubjectID() == Constant.GUOXUE_SUBJECT_ID) {
			gameArea.setBackgroundResource(R.drawable.arena_guoxue_bg);
		}

		// The sound player is set up here, before any answer can reach judge and its playsound
		// calls.
		SoundPlayer.init(this);
		loadQuestion();

	}

	@Click
	void recordSelect() {
		// The managed dialog API calls onCreateDialog on the first show for DIALOG and reuses that
		// dialog until removeDialog drops it.
		showDialog(DIALOG);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return makeDialog();
	}

	/**
	 * The inflated layout has no parent; each of its three share views is wired to the clicked
	 * listener.
	 */
	private Dialog makeDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View outerView = getLayoutInflater().inflate(R.layout.about_dialog, null);
		outerView.findViewById(R.id.about_share_friend).setOnClickListener(clicked); // 微信好友
		outerView.findViewById(R.id.about_share_timeline).setOnClickListener(clicked); // 微信朋友圈
		outerView.findViewById(R.id.about_share_other).setOnClickListener(clicked); // 其他
		dialog.setContentView(outerView);
		return dialog;
	}

	/**
	 * Sends plain text with the subject name and the current mAllScore through ACTION_SEND;
	 * FLAG_ACTIVITY_NEW_TASK starts the receiving app in a new task.
	 */
	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "爱功课电子书包");
		intent.putExtra(Intent.EXTRA_TEXT, "小伙伴们， 我正在玩爱功课电子书包的" + mItemModel.getSubjectName() + ",获得成绩 " + mAllScore + " 分,你想来挑战我吗？ http://www.app-site.example/phone.html");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * flag 0 targets a one-to-one chat session and any other value the timeline. The message
	 * carries the web address and title from string resources, a description with the subject and
	 * mAllScore, and the app icon as thumbnail. The transaction field is the current time in
	 * milliseconds and tags this request.
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getString(R.string.about_wx_address);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getString(R.string.about_wx_title);
		msg.description = "小伙伴们， 我正在玩爱功课电子书包的" + mItemModel.getSubjectName() + ",获得成绩" + mAllScore + " 分。你想来挑战我吗？";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.sendReq(req);
	}

	@Click
	void ScoreSelect() {
		// A score of 0 is never submitted; a toast says the current score is 0 instead.
		if (mAllScore != 0)
		{
			if (mQuestionController == null) {
				mQuestionController = new QuestionController();
			}

			// Sends subject id, gradeID, semesterID, the stored user id, useTime and mAllScore;
			// the reply is handled by submitScoreHandler.
			mQuestionController.submitUserScore(submitScoreHandler, mItemModel.getSubjectID(), gradeID, semesterID, SharedUtils.getUserID(this), useTime, mAllScore);
		} else {
			ToastUtil.showShort(this, "当前分数为0");
		}

	}

	/**
	 * Replays the already loaded gameData: resetGame clears the score and stars, then startGame
	 * reshuffles and shows the first question. Nothing is fetched again.
	 */
	@Click
	void againSelect() {
		gameEnd.setVisibility(View.GONE);
		resetGame();
		startGame();

	}

	private void resetGame() {
		// ScoreSelect is enabled again here because submitScoreHandler disables it once a
		// submission starts.
		ScoreSelect.setEnabled(true);
		answerA.setEnabled(true);
		answerB.setEnabled(true);
		answerC.setEnabled(true);
		answerD.setEnabled(true);
		starContainer.removeAllViews();
		questionNumber.setText("1");
		misses = 0;
		mAllScore = 0;
		progressBarValue = 0;
		totalRight = 0;
		cPosition = 0;
		nextQuestion.setText("下一题");
	}

	private void startGame() {
		startTime = System.currentTimeMillis();
		// The shuffle works in place on gameData, so cPosition indexes the shuffled order for the
		// rest of the round. The first question is shown without the scale animation that change
		// uses.
		Collections.shuffle(gameData);
		mCurrentQuestion = gameData.get(0);
		initItems(mCurrentQuestion);
		questionNumber.setText("1");
	}

	private void showGameEndDialog() {
		// The options are disabled so no answer is judged while the end panel is up.
		answerA.setEnabled(false);
		answerB.setEnabled(false);
		answerC.setEnabled(false);
		answerD.setEnabled(false);
		useTime = System.currentTimeMillis() - startTime;
		// Integer division drops the fraction: 45300 ms shows as 45 seconds.
		timeText.setText(useTime / 1000 + "秒");
		selfSort.setText(mAllScore + "");
		// The maximum shown is questionCount * 10, so 8 questions show 80.
		scoreText.setText(questionCount * 10 + "");

		gameEnd.setVisibility(View.VISIBLE);
		// The hint switches at a raw score of 60, not a percentage: with 8 questions the player
		// needs 6 right, with 5 questions even a perfect 50 gets the weaker hint.
		if (mAllScore >= 60) {
			userHint.setText("小朋友，你的安全意识很好哦，赞一个！");
		} else {
			userHint.setText("小朋友，你的安全意识不够，要多学习哦！");
		}
	}

	/**
	 * misses is reset before the new question is shown, so every question starts from the full
	 * score.
	 */
	private void change() {
		misses = 0;
		mCurrentQuestion = gameData.get(cPosition);
		initItems(mCurrentQuestion);
		// The scale-in takes 500 ms; mAnimationListener disables the options while it runs and
		// enables them again when it ends.
		animationController.scaleIn(questionContainner, 500, 0, mAnimationListener);
	}

	private void initItems(Question mQuestion) {
		questionTitle.setText(mQuestion.getQuestionDetail());
		initAnswerItem(mQuestion.getItemA(), answerA);
		initAnswerItem(mQuestion.getItemB(), answerB);
		initAnswerItem(mQuestion.getItemC(), answerC);
		initAnswerItem(mQuestion.getItemD(), answerD);
	}

	/**
	 * content must not be null, since trim is called on it. An empty option is made INVISIBLE
	 * rather than GONE, so the other buttons keep their places.
	 */
	private void initAnswerItem(String content, RadioButton mRadioButton) {
		// Clearing the group before a new question means a selection left from the previous one
		// cannot carry over.
		questionBoard.clearCheck();
		if (!TextUtils.isEmpty(content.trim())) {
			mRadioButton.setVisibility(View.VISIBLE);
			mRadioButton.setText(content);
		} else {
			mRadioButton.setVisibility(View.INVISIBLE);
		}

	}

	private void loadQuestion() {
		if (mQuestionController == null) {
			mQuestionController = new QuestionController();
		}
		// The class id is sent as the grade, with the semester id read in init; the result arrives
		// in getQuestionHandler.
		mQuestionController.loadQuestionByParams(getQuestionHandler, mItemModel.getSubjectID(), mItemModel.getClassID(), semesterID);
	}

	// 判断答案
	private void judge(String tag) {
		// One wrong pick ends the question because MAX_CHANCE is 1. A first-try right answer adds
		// scores[0] = 10 and a wrong one adds scores[1] = 0, so ten questions all right give 100.
		// misses must stay below scores.length, since it indexes the array. A closed question, its
		// answer panel showing, takes no more answers.
		if (QuestionNext.getVisibility() == View.VISIBLE) {
			return;
		}
		// Both sides are lowercased, so a stored answer "b" matches the tag "B".
		String answer = gameData.get(cPosition).getItemAnswer().toLowerCase();
		boolean isRight = answer.equals(tag.toLowerCase());
		if (isRight) {
			SoundPlayer.playsound(R.raw.arena_rightsounds);
			totalRight++;
			int cScore = scores[misses];
			mAllScore += cScore;
			insertStar(true);
			showQuestionNext(true, cScore);
		} else {
			SoundPlayer.playsound(R.raw.arena_wrongsound);
			misses++;
			// With a larger MAX_CHANCE, a wrong pick below the limit would only play the sound and
			// leave the question open for another try.
			if (misses >= MAX_CHANCE) {
				mAllScore += scores[MAX_CHANCE];
				showQuestionNext(false, 0);
				insertStar(false);
			}
		}
		// The displayed number is 1-based, so position 0 shows 1.
		questionNumber.setText((cPosition + 1) + "");
	}

	/**
	 * Adds one star per closed question, red for right and dark for wrong; resetGame removes them
	 * all.
	 */
	private void insertStar(boolean tag) {
		ImageView im = new ImageView(this);
		if (tag) {
			im.setImageResource(R.drawable.arena_star_red);
		} else {
			im.setImageResource(R.drawable.arena_star_dark);
		}
		starContainer.addView(im);
	}

	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			answerA.setEnabled(false);
			answerB.setEnabled(false);
			answerC.setEnabled(false);
			answerD.setEnabled(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			answerA.setEnabled(true);
			answerB.setEnabled(true);
			answerC.setEnabled(true);
			answerD.setEnabled(true);
		}
	};

	/**
	 * ScoreSelect stays disabled after a successful submission and is enabled again only on
	 * failure or by resetGame, so a round's score is sent at most once from this screen unless a
	 * request fails.
	 */
	private AsyncHttpResponseHandler submitScoreHandler = new AsyncHttpResponseHandler() {
		// soleCode pairs the showLoading call in onStart with the hideLoading call in onFinish.
		long soleCode = ClassUtils.getSoleCode(GamingActivity.class);

		@Override
		public void onStart() {
			ScoreSelect.setEnabled(false);
			LoadingView.showLoading(SGamingActivity.this, soleCode);
			super.onStart();
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			super.onSuccess(statusCode, headers, content);

			if (statusCode == HttpStatus.SC_OK) {
				ListTopModel mListTopModel = QuestionDataUtil.parseListTopModel(content);
				if (mListTopModel != null) {

					// Only errorCode 0 opens the ranking screen, passing the parsed model under
					// "LEITAI_TOP_MODELS"; other codes show nothing.
					switch (mListTopModel.errorCode) {
					case 0:
						Intent mIntent = new Intent(SGamingActivity.this, ClassUtils.getAAClass(UserTopActivity.class));
						mIntent.putExtra("LEITAI_TOP_MODELS", mListTopModel);
						SGamingActivity.this.startActivity(mIntent);
						break;
					default:
						break;
					}
				} else {
					ToastUtil.showShort(SGamingActivity.this, "获取排名失败");
				}

			} else {
				// Any status other than 200 shows "获取排名失败" (failed to get ranking), the same toast
				// as an unparsable body.
				ToastUtil.showShort(SGamingActivity.this, "获取排名失败");
			}

		}

		@Override
		public void onSuccess(String content) {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ScoreSelect.setEnabled(true);
			super.onFailure(error, content);
		}

	};

	/**
	 * Any status other than 200 or a request failure closes the activity with a toast. A null
	 * parse result is ignored without a toast, leaving no game on screen.
	 */
	private AsyncHttpResponseHandler getQuestionHandler = new AsyncHttpResponseHandler() {
		long soleCode = ClassUtils.getSoleCode(GamingActivity.class);

		@Override
		public void onStart() {
			LoadingView.showLoading(SGamingActivity.this, soleCode);
			super.onStart();
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			super.onSuccess(statusCode, headers, content);

			if (statusCode == HttpStatus.SC_OK) {
				ListQuestionModule mListQuestionModule = QuestionDataUtil.parseListQuestionModule(content);
				if (mListQuestionModule != null) {

					switch (mListQuestionModule.errorCode) {
					case 0:
						// A null or empty list closes the activity. A non-zero errorCode leaves the
						// screen as it is, with gameArea still in its layout visibility.
						gameData = mListQuestionModule.getmList();
						if (gameData != null && !gameData.isEmpty()) {
							// questionCount must be set before startGame, because navigation and
							// the final score text depend on it.
							questionCount = gameData.size();
							gameArea.setVisibility(View.VISIBLE);
							startGame();
						} else {
							ToastUtil.showShort(SGamingActivity.this, "暂无题目数据");
							SGamingActivity.this.finish();
						}
						break;
					default:
						break;

					}
				}
			} else {

				ToastUtil.showShort(SGamingActivity.this, "数据加载失败");
				SGamingActivity.this.finish();
			}

		}

		@Override
		public void onSuccess(String content) {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
		}

		// finish runs before super.onFailure, so the activity is already closing when the base
		// handler sees the error.
		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.showShort(SGamingActivity.this, "数据加载失败");
			SGamingActivity.this.finish();
			super.onFailure(error, content);
		}

	};

	/**
	 * Leaves the game at any point; no score is submitted on the way out.
	 */
	@Click
	void backSelect() {
		SGamingActivity.this.finish();
	}
}
