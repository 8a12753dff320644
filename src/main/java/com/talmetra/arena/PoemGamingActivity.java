/*
 * Runs a multiple-choice quiz on today's poem and scores it. init wires the four radio buttons to
 * judge, starts the sound players and requests the poem; getPoemHandler stores it in mPoemEntry,
 * and back code 0 leads through initPoemQuestion to startGame. judge scores each choice and either
 * advances cPosition and posts changeRunnable, which after a delay has the handler call change for
 * the next question, or ends the round with showGameEndDialog. From the end panel the player can
 * replay through resetGame then startGame, submit the score for a ranking list, or share it.
 * Score, misses, right count and position are shared fields that resetGame must zero before
 * another round.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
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
import com.talmetra.arena.MusicTools.Mediaplayer;
import com.talmetra.arena.MusicTools.SoundPlayer;
import com.talmetra.arena.controller.PoemController;
import com.talmetra.arena.controller.QuestionController;
import com.talmetra.arena.json.PoemJsonParser;
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.ListTopModel;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.module.PoemQuestion;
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
public class PoemGamingActivity extends Activity{
	
	/**
	 * Built lazily in ScoreSelect, the first time a nonzero score is submitted.
	 */
	private QuestionController mQuestionController;
	private PoemController mPoemController;
	/**
	 * Null until the poem request succeeds; topButtonRight passes it to the detail screen and is
	 * only made visible after it is set.
	 */
	private PoemEntry mPoemEntry;
	
	/**
	 * Index into gameData of the question on screen, kept below questionCount by judge.
	 */
	private int cPosition = POSITION_DEFAULT;
	private int progressBarValue = 0;
	/**
	 * Right answers this round; showGameEndDialog compares it with questionCount.
	 */
	private int totalRight = NUMBER_DEFAULT;
	private int mAllScore = NUMBER_DEFAULT;
	/**
	 * Wrong tries on the current question, used as the index into scores; change puts it back to
	 * 0.
	 */
	private int misses = NUMBER_DEFAULT;
	/**
	 * With 1, a single wrong answer ends the question, so a right answer is always scored at
	 * misses 0.
	 */
	private int MAX_CHANCE = 1;
	
	/**
	 * Points indexed by misses: 10 for a first-try answer, and scores[MAX_CHANCE] = 0 once the
	 * chances are used up. Raising MAX_CHANCE needs MAX_CHANCE+1 entries here.
	 */
	private int[] scores = { 10, 0 };
	
	/**
	 * Id passed to showDialog and removeDialog for the share dialog.
	 */
	private final static int DIALOG = 1;
	private final static int SETPROGRESS = 2;
    private final static int TIMEOUT = 3;
    
    private final static int TOTALPROGRESS = 50;
    /**
     * Message code the handler turns into a call to change.
     */
    private final static int CHANGE_ITEM = 5;
    private final static int POSITION_DEFAULT = 0;
    private final static int NUMBER_DEFAULT = 0;
    /**
     * Ten questions at 10 points each give MAX_SCORE = 100. A round asks questionCount questions:
     * ten, or all of gameData when it holds fewer, so judge and change read indices below it.
     */
    private final static int MAX_RIGHT_NUM = 10;
    
    private int questionCount = 10;
    private final static int MAX_SCORE = 100;
	
	/**
	 * The poem's question list, shuffled in place by startGame.
	 */
	private List<PoemQuestion> gameData;

	@ViewById
	LinearLayout gameArea;
	
	@ViewById
    RelativeLayout gameEnd;
	
	@ViewById
	TextView title_bar;
	
	@ViewById
	TextView backSelect;
	
	@ViewById
	TextView topButtonLeft;
	
	@ViewById
	TextView topButtonRight;
	
	@ViewById
	LinearLayout starContainer;
	
	@ViewById
	TextView questionTitle;
	
	@ViewById
	RadioButton answerA;
	
	@ViewById
	RadioButton answerB;
	
	@ViewById
	RadioButton answerC;
	
	@ViewById
	RadioButton answerD;
	
	@ViewById
    RelativeLayout questionContainner;
	
	@ViewById
	RadioGroup questionBoard;
	
	@ViewById
	TextView questionNumber;
	
	@ViewById
	TextView timeText;
	
	@ViewById
	TextView selfSort;
	
	@ViewById
    TextView scoreText;
	
	@ViewById
	TextView ScoreSelect;
	
	@ViewById
	TextView recordSelect;
	
	@ViewById
	TextView userHint;
	
	private AnimationController animationController;

	//开始游戏的时间
	private long startTime;
	
	/**
	 * Fixed in init and sent with the score in ScoreSelect.
	 */
	private int gradeID;
	private int semesterID;
	/**
	 * Milliseconds from startTime to the end of the round, shown in seconds and submitted with the
	 * score.
	 */
	private long useTime;
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player started in init, so the background music does not outlive the screen.
		Mediaplayer.ReleaseMediaplayer();
	}

	
	
	/**
	 * AndroidAnnotations calls this once the ViewById fields are injected, so every view used here
	 * is non-null.
	 */
	@AfterViews
	void init(){
		topButtonLeft.setVisibility(View.VISIBLE);
		title_bar.setVisibility(View.GONE);
		animationController=new AnimationController();
		topButtonRight.setBackgroundResource(R.drawable.arena_poem_detail_btn);
		
		//监听事件
		answerA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					judge("A");
				}
			}});
		
		answerB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					judge("B");
				}
			}});
		
		answerC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					judge("C");
				}
			}});
		
		answerD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					judge("D");
				}
			}});
		
		topButtonLeft.setText("唐诗擂台");
		gradeID = 1;
		semesterID = 0;
		// The players are set up before loadPoem, whose success path starts the background music.
		SoundPlayer.init(this);
		Mediaplayer.init(this);
		loadPoem();
	}
	
	@Click
	void topButtonRight(){
		// Opens the poem detail screen, the class being resolved through ClassUtils.getAAClass,
		// with the loaded poem under "POEM_BODY".
		Intent mIntent = new Intent(this, ClassUtils.getAAClass(PoemActivity.class));
		mIntent.putExtra("POEM_BODY", mPoemEntry);
		startActivity(mIntent);
	}
	
	/**
	 * Shows a loading view keyed by soleCode from onStart to onFinish; only the two-argument
	 * onSuccess acts on the reply.
	 */
	private AsyncHttpResponseHandler getPoemHandler = new AsyncHttpResponseHandler(){

		final long soleCode = ClassUtils.getSoleCode(PoemGamingActivity.class);
		
    	@Override
    	public void onStart() {
    		LoadingView.showLoading(PoemGamingActivity.this, soleCode);
    		super.onStart();
    	}
    	
    	@Override
    	public void onFinish() {
    		LoadingView.hideLoading(soleCode);
    		super.onFinish();
    	}
    	
    	@Override
    	public void onSuccess(int statusCode, Header[] headers,
    			String content) {
    		super.onSuccess(statusCode, headers, content);
    	}
    	
    	@Override
    	public void onSuccess(int statusCode, String content) {
    		// Only a 200 reply that parses to a poem with back code 0 starts the game; any other
    		// reply leaves the screen unchanged and shows no message.
    		if(statusCode == HttpStatus.SC_OK){
    			PoemEntry mPoem = PoemJsonParser.parseTodayPoemEntry(content);
    			if(mPoem != null){
    				mPoemEntry = mPoem;
    				switch (mPoemEntry.getBack_code()) {
					case 0:
						initPoemQuestion();
						break;
					default:
						break;
					}
    			}
    		}
    	}

		@Override
		public void onFailure(Throwable error, String content) {
			// A failed request shows a toast and closes the screen, since there is nothing to
			// play.
			ToastUtil.showShort(PoemGamingActivity.this, "数据加载失败");
			finish();
			super.onFailure(error, content);
		}

		@Override
		public void onSuccess(String response) {
			
		}
    };
	
	private void loadPoem(){
		if(mPoemController == null){
			mPoemController = new PoemController();
		}
		mPoemController.getTodayPoem(getPoemHandler);
	}
	
	private void initPoemQuestion(){
		// A poem without questions has no round to play, as startGame needs at least one.
		if (mPoemEntry.getmAnswers() == null || mPoemEntry.getmAnswers().isEmpty()) {
			ToastUtil.showShort(this, "暂无题目数据");
			finish();
			return;
		}
		topButtonRight.setVisibility(View.VISIBLE);
		// The music starts only once there are questions to show.
		Mediaplayer.PlayBackgroundMusic();
		gameArea.setVisibility(View.VISIBLE);
		gameData = mPoemEntry.getmAnswers();
		startGame();
	}
	
	@Click
	void recordSelect(){
		showDialog(DIALOG);
	}	
	
	/**
	 * removeDialog drops the dialog, so the next showDialog rebuilds it through onCreateDialog;
	 * the clicked view's id picks the share target.
	 */
	View.OnClickListener clicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			removeDialog(DIALOG);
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

			default:
				break;
			}
		}
	};

	/**
	 * Every id gets the same share dialog, since DIALOG is the only one shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return makeDialog();
	}

	private Dialog makeDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.about_dialog, null);
		view.findViewById(R.id.about_share_friend).setOnClickListener(clicked);
		view.findViewById(R.id.about_share_timeline).setOnClickListener(
				clicked);
		view.findViewById(R.id.about_share_other).setOnClickListener(clicked);
		dialog.setContentView(view);
		return dialog;
	}
	
	/**
	 * Sends a plain-text share, with the current mAllScore built into the message, through the
	 * system chooser.
	 */
	public void share() {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "爱功课电子书包");
		intent.putExtra(
				Intent.EXTRA_TEXT,
				"小伙伴们， "
				+ "我正在玩爱功课电子书包的唐诗擂台,"
				+ "获得成绩 "
				+ mAllScore
				+ " 分,你想来挑战我吗？"
				+" http://www.app.example/phone.html");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	/**
	 * flag 0 sends to a chat session and any other value to the timeline; the current time in
	 * milliseconds is used as the transaction tag, and the app icon as the thumbnail.
	 */
	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getString(R.string.about_wx_address);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getString(R.string.about_wx_title);
		msg.description = "小伙伴们， "
				+ "我正在玩爱功课电子书包的唐诗擂台,"
				+ "获得成绩"
				+ mAllScore
				+ " 分。你想来挑战我吗？";

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.sendReq(req);
	}
	
	/**
	 * A score of 0 is not submitted, only reported in a toast; otherwise subject, grade, semester,
	 * user id, useTime and score go to the server.
	 */
	@Click
    void ScoreSelect(){
		if(mAllScore != 0){
			if(mQuestionController == null){
				mQuestionController = new QuestionController();
			}
			mQuestionController.submitUserScore(submitScoreHandler, 
					Constant.POEM_SUBJECT_ID, gradeID, semesterID, 
					SharedUtils.getUserID(this), useTime, mAllScore);
		}else{
			ToastUtil.showShort(this, "当前分数为0");
		}
    }
	
	/**
	 * onStart disables the submit button so the score cannot be sent twice while the request runs;
	 * onFailure and resetGame enable it again.
	 */
	private AsyncHttpResponseHandler submitScoreHandler = new AsyncHttpResponseHandler(){
		
		final long soleCode = ClassUtils.getSoleCode(GamingActivity.class);
		
		@Override
		public void onStart() {
			ScoreSelect.setEnabled(false);
			LoadingView.showLoading(PoemGamingActivity.this, soleCode);
			super.onStart();
		}
        
    	@Override
    	public void onFinish() {
    		LoadingView.hideLoading(soleCode);
    		super.onFinish();
    	}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String content) {
			super.onSuccess(statusCode, headers, content);
			if(statusCode == HttpStatus.SC_OK){
				ListTopModel mListTopModel = QuestionDataUtil.parseListTopModel(content);
				if(mListTopModel != null){
					switch (mListTopModel.errorCode) {
					case 0:
						// Error code 0 opens the ranking screen with the parsed list and closes
						// this one; other codes show nothing.
						Intent mIntent = new Intent(PoemGamingActivity.this, ClassUtils.getAAClass(UserTopActivity.class));
						mIntent.putExtra("LEITAI_TOP_MODELS", mListTopModel);
						startActivity(mIntent);
						finish();
						break;
					default:
						break;
					}
				}else{
					ToastUtil.showShort(PoemGamingActivity.this, "获取排名失败");
				}
			}else{
				ToastUtil.showShort(PoemGamingActivity.this, "获取排名失败");
			}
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

		@Override
		public void onSuccess(String response) {
			
		}
	};
	
	/**
	 * resetGame must run before startGame, so that judge begins at position 0 with the score and
	 * counters zeroed.
	 */
	@Click
    void againSelect(){
		gameEnd.setVisibility(View.GONE);
		resetGame();
		startGame();
    }
	
	@Click
	void backSelect(){
		finish();
	}
	
	/**
	 * Re-enables the answers that showGameEndDialog disabled and clears the stars from the last
	 * round.
	 */
	private void resetGame(){
		ScoreSelect.setEnabled(true);
		answerA.setEnabled(true);
		answerB.setEnabled(true);
		answerC.setEnabled(true);
		answerD.setEnabled(true);
		starContainer.removeAllViews();
		questionNumber.setText("1");
		misses = 0;
		mAllScore = NUMBER_DEFAULT;
		progressBarValue = NUMBER_DEFAULT;
		totalRight = NUMBER_DEFAULT;
		cPosition = POSITION_DEFAULT;
	}
	
	/**
	 * startTime is taken here, so useTime covers the whole round, including the replay case.
	 */
	private void startGame(){
		startTime=System.currentTimeMillis();
		// Shuffles gameData in place, so each round, including a replay, asks the first ten
		// questions (or all, when there are fewer) in a new order.
		Collections.shuffle(gameData);
		// Example: 14 questions give 10, and 6 questions give 6.
		questionCount = Math.min(MAX_RIGHT_NUM, gameData.size());
		initItems(gameData.get(POSITION_DEFAULT));
		questionNumber.setText("1");
	}
	
	/**
	 * Disabling the buttons stops further choices from reaching judge once the round is over.
	 */
	private void showGameEndDialog(){
		answerA.setEnabled(false);
		answerB.setEnabled(false);
		answerC.setEnabled(false);
		answerD.setEnabled(false);
		useTime = System.currentTimeMillis()-startTime;
		// Integer division drops the remainder, e.g. 12345 ms shows as 12.
		timeText.setText(useTime/1000 + "秒");
		selfSort.setText(String.valueOf(mAllScore));
		gameEnd.setVisibility(View.VISIBLE);
		// Example: with questionCount 10 and totalRight 7, the hint reports 3 questions not
		// answered right.
		if(totalRight >= questionCount){
			userHint.setText("小伙伴您太厉害了，全对了！！");
		}else{
			userHint.setText("本次攻擂还有" + (questionCount - totalRight) + "道题没有答对哦，再接再厉！");
		}
	}
	
	/**
	 * Created as an activity field on the main thread, so change runs there and can touch the
	 * views.
	 */
	private Handler handler  = new  Handler(){  
	    public  void  handleMessage(Message msg) {
	        switch  (msg.what) {
		        case CHANGE_ITEM:
		             change();
		             break;
		        default:
		        	break;
	        }
	    }
	};
	
	/**
	 * Answers stay disabled while the next question scales in, so a tap cannot be judged against a
	 * half-shown question.
	 */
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
	
	private Runnable changeRunnable = new Runnable() {
		
		@Override
		public void run() {
			// The delay lets the right or wrong sound play before CHANGE_ITEM swaps in the next
			// question, without holding up the main thread.
			Message message=Message.obtain();
			message.what=CHANGE_ITEM;
		    handler.sendMessageDelayed(message, 500);
		}
	};
	
	/**
	 * cPosition was already advanced in judge, so this shows the next question. misses resets so
	 * its first answer scores 10 again.
	 */
	private void change(){
		// Starts the scale-in on the question block; the listener above locks the answers for its
		// length.
		animationController.scaleIn(questionContainner, 500, 0, mAnimationListener);
		misses=0;
    	initItems(gameData.get(cPosition));
	}
	
	
	/**
	 * Fills the title and all four options from one question; options with blank text are hidden.
	 */
	private void initItems(PoemQuestion mQuestion) {
		questionTitle.setText(mQuestion.getQuestion_content());
		initAnswerItem(mQuestion.getItem_a(), answerA);
		initAnswerItem(mQuestion.getItem_b(), answerB);
		initAnswerItem(mQuestion.getItem_c(), answerC);
		initAnswerItem(mQuestion.getItem_d(), answerD);
	}
	
	/**
	 * itemStr must not be null, as it is trimmed before the test. INVISIBLE rather than GONE keeps
	 * each option in place, e.g. a question with three options shows A to C and leaves D's slot
	 * empty.
	 */
	private void initAnswerItem(String itemStr, RadioButton mRadioButton){
		questionBoard.clearCheck();
		if(!TextUtils.isEmpty(itemStr.trim())){
			mRadioButton.setVisibility(View.VISIBLE);
			mRadioButton.setText(itemStr);
		}else{
			mRadioButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The stored answer and the tag are compared in lower case, so an answer of "b" matches a tap
	 * on B.
	 */
	private void judge(String tag) {
		String answer = gameData.get(cPosition).getAnswer().toLowerCase();
		boolean isRight = answer.equals(tag.toLowerCase());
		if (isRight) {
			SoundPlayer.playsound(R.raw.arena_rightsounds);
			totalRight++;
			// misses is 0 on a first try, which adds 10. Later tries add scores[misses].
			mAllScore += scores[misses];
			// Every question but the last adds a star and advances. The last ends the round, so
			// at most questionCount - 1 stars appear.
			if(cPosition < questionCount -1){
				cPosition++;
				handler.post(changeRunnable);
				insertStar(true);
			}else{
				if(totalRight >= MAX_RIGHT_NUM && mAllScore == MAX_SCORE){
					showGameEndDialog();
				}else{
					showGameEndDialog();
				}
			}
		} else {
			// A wrong choice plays the wrong sound and counts a miss; with MAX_CHANCE 1 this ends
			// the question, adds scores[1] = 0 and adds a dark star unless it was the last
			// question.
			SoundPlayer.playsound(R.raw.arena_wrongsound);
			misses++;
			if (misses >= MAX_CHANCE) {
				mAllScore += scores[MAX_CHANCE];
				if(cPosition < questionCount -1){
					cPosition++;
					handler.post(changeRunnable);
					insertStar(false);
				}else{
					showGameEndDialog();
				}
			}
		}
		// Shows 1-based numbering. On the last question cPosition stays questionCount - 1, so
		// this shows "10" in a round of ten.
		questionNumber.setText(String.valueOf(cPosition+1));
	}
	
	/**
	 * Adds one star to the row: red for a right answer, dark for a question that ran out of
	 * chances.
	 */
	private void insertStar(boolean tag){
		  ImageView im=new ImageView(this);
		  if(tag){
			  im.setImageResource(R.drawable.arena_star_red);
		  }else{
			  im.setImageResource(R.drawable.arena_star_dark);
		  }
		  starContainer.addView(im);
	}

}
