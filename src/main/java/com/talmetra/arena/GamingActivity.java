/*
 * Runs one round of a multiple-choice quiz for the subject passed in the launching intent. init
 * reads the intent, wires the four answer buttons to judge, and asks QuestionController for
 * questions; getQuestionHandler then shuffles them and starts a round of at most ten. Each tap is
 * scored by judge, which uses the miss count for the current question. A closed question shows the
 * answer panel, whose visibility also blocks further answers. nextQuestion then advances through
 * change or ends the round in showGameEndDialog. From the end panel the user can submit the score
 * and open the ranking screen, replay the same questions, or share the result through a dialog.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.talmetra.arena.MusicTools.SoundPlayer;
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
public class GamingActivity extends Activity {

    /**
     * Caps the round length; startGame takes the smaller of this and the number of loaded
     * questions.
     */
    private static final int MAX_RIGHT_NUM = 10;
    
    private static final int POSITION_DEFAULT = 0;

    /**
     * Also serves as the "nothing scored" value that ScoreSelect refuses to submit.
     */
    private static final int NUMBER_DEFAULT = 0;

    // 本轮题目数：最多十道，题目不足十道时为题目数
    private int questionCount = 10;
    
    /**
     * Single dialog id; onCreateDialog ignores the id and always builds the share dialog.
     */
    private static final int DIALOG = 1;

    // 当前答题位置
    private int cPosition = POSITION_DEFAULT;

    private int progressBarValue = 0;

    // 所有正确的题目数量
    private int totalRight = 0;

    // 该题目当前用户总分
    private int mAllScore = NUMBER_DEFAULT;

    /**
     * Wrong tries on the current question, reset by change and resetGame. judge stops at
     * MAX_CHANCE, so it stays in 0..2 and is always a valid index into scores.
     */
    private int misses = NUMBER_DEFAULT;

    /**
     * Set when a round starts; showGameEndDialog subtracts it from the current time to get useTime
     * in milliseconds, which ScoreSelect sends to the server.
     */
    private long startTime;
    
    private long useTime;

    /**
     * Wrong tries allowed before a question closes unanswered; also the index of the zero entry in
     * scores that a failed question adds.
     */
    private int MAX_CHANCE = 2;

    // 题目的基础分，按已答错次数取值
    private int[] scores = new int[] { 10, 5, 0 } ;

    /**
     * AndroidAnnotations resolves each view by an R.id that matches the field name, so renaming a
     * field needs the same change in the layout.
     */
    @ViewById
    TextView title_bar,
            topButtonLeft,
            scoreText,
            timeText,
            questionNumber,
            questionTitle,
            answerAShow,
            answerBShow,
            answerCShow,
            answerDShow,
            detailText,
            tipText,
            ScoreSelect,
            backSelect,
            recordSelect,
            userHint,
            selfSort,
            answerTitleShow,
            nextQuestion;

    @ViewById
    RadioButton answerA, answerB, answerC, answerD;

    @ViewById
    View QuestionNext;

    @ViewById
    ImageView answerIcon,answerRule;

    @ViewById
    LinearLayout starContainer,gameArea;

    @ViewById
    RelativeLayout gameEnd;

    @ViewById
    RadioGroup questionBoard;

    /**
     * Created lazily by loadQuestion or ScoreSelect, whichever runs first, and then shared by
     * both.
     */
    private QuestionController mQuestionController;

    private AnimationController animationController;

    /**
     * Questions from the server; startGame shuffles the list in place, and cPosition indexes into
     * it.
     */
    private List<Question> gameData;
    
    // 当前题目
    private Question mCurrentQuestion;
    
    @ViewById
    RelativeLayout questionContainner;
    
    /**
     * Comes from the launching intent; its subject id and name drive loading, score submission,
     * the title button and both share texts.
     */
    private ItemModel mItemModel;
    
    private int gradeID;
    
    private int semesterID;
    
    /**
     * Handles the three buttons of the share dialog. removeDialog runs first so the dialog is
     * dismissed and destroyed, and the next showDialog builds a fresh one through onCreateDialog.
     */
    View.OnClickListener clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            removeDialog(DIALOG);
            switch (v.getId()) {
                case R.id.about_share_timeline:
                    wechatShare(1);
                    break;

                case R.id.about_share_friend:
                    wechatShare(0);
                    break;

                case R.id.about_share_other:
                    share();
                    break;
            }
        }
    };
    
    /**
     * Submits the round's score. The button is disabled at start and enabled again only on
     * failure, so a round is submitted once unless the request fails.
     */
    private AsyncHttpResponseHandler submitScoreHandler = new AsyncHttpResponseHandler() {
        
        // Key that pairs this handler's showLoading with its hideLoading.
        final long soleCode = ClassUtils.getSoleCode(GamingActivity.class);

        @Override
        public void onStart() {
            
            ScoreSelect.setEnabled(false);
            
            LoadingView.showLoading(GamingActivity.this, soleCode);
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
                    
                    // Only error code 0 opens the ranking screen, carrying the parsed model as an
                    // extra; other codes do nothing visible.
                    switch (mListTopModel.errorCode) {
                        case 0:
                            
                            Intent mIntent = new Intent(GamingActivity.this, ClassUtils
                                    .getAAClass(UserTopActivity.class));
                            
                            mIntent.putExtra("LEITAI_TOP_MODELS", mListTopModel);
                            
                            startActivity(mIntent);

                            break;
                        
                        default:
                            break;
                    }
                    
                } else {
                    ToastUtil.showShort(GamingActivity.this, "获取排名失败");
                }
                
            } else {
                
                ToastUtil.showShort(GamingActivity.this, "获取排名失败");
                
            }
            
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
        }

        // Re-enabling the button lets the user retry after a network failure.
        @Override
        public void onFailure(Throwable error, String content) {
            ScoreSelect.setEnabled(true);
            super.onFailure(error, content);
        }

        @Override
        public void onSuccess(String content) {
        }
        
        
    };
    
    
    /**
     * Keeps the answer buttons disabled while the scale-in animation of the next question runs, so
     * no tap is judged on a half-shown question.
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
        public void onAnimationEnd(Animation animation) {
            answerA.setEnabled(true);
            answerB.setEnabled(true);
            answerC.setEnabled(true);
            answerD.setEnabled(true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    
    /**
     * Loads the questions. A non-200 status or a failure shows a toast and closes the screen. A
     * parse result of null, or a nonzero error code, only hides the loading view and leaves the
     * game area as it is.
     */
    private AsyncHttpResponseHandler getQuestionHandler = new AsyncHttpResponseHandler() {

        final long soleCode = ClassUtils.getSoleCode(GamingActivity.class);
        
        @Override
        public void onStart() {
            LoadingView.showLoading(GamingActivity.this, soleCode);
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

                ListQuestionModule mListQuestionModule = QuestionDataUtil
                        .parseListQuestionModule(content);

                if (mListQuestionModule != null) {

                    switch (mListQuestionModule.errorCode) {

                        case 0:

                            gameData = mListQuestionModule.getmList();
                            
                            // A null or empty list closes the activity, because startGame needs
                            // data to shuffle.
                            if (gameData != null && !gameData.isEmpty()) {
                                
                                // The game area becomes visible only once data exists; startGame
                                // reads gameData right after.
                                gameArea.setVisibility(View.VISIBLE);
                                
                                startGame();
                                
                            } else {
                                ToastUtil.showShort(GamingActivity.this, "暂无题目数据");
                                
                                finish();
                            }

                            break;

                        default:
                            break;
                    }

                }

            } else {

                ToastUtil.showShort(GamingActivity.this, "数据加载失败");

                finish();

            }

        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            ToastUtil.showShort(GamingActivity.this, "数据加载失败");
            finish();
            super.onFailure(error, content);
        }

        @Override
        public void onSuccess(String content) {
        }
    };

    /**
     * Hiding QuestionNext first also reopens judge, which returns early while the panel is
     * visible.
     */
    @Click
    void nextQuestion() {

        QuestionNext.setVisibility(View.GONE);

        // Positions run from 0 to questionCount - 1, at most ten questions. A tap on the last one
        // ends the round instead of advancing.
        if (cPosition < questionCount - 1) {

            cPosition++;

            change();

        } else {

            showGameEndDialog();
        }

    }

    /**
     * Fills the answer panel after a question closes. Its visibility is the flag judge checks, so
     * showing it here locks the question. On the last position the button reads "完成", so the next
     * tap ends the round.
     */
    private void showQuestionNext(boolean right, int score) {
        
        if (cPosition == questionCount - 1) {
            nextQuestion.setText("完成");
        }

        QuestionNext.setVisibility(View.VISIBLE);

        String noteStr = mCurrentQuestion.getNote();

        // With no note, the panel falls back to the stored answer letter.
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

        // Only a right answer shows the earned score, for example 5 when it came after one miss.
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

    /**
     * Runs after view injection. Each listener calls judge only when its button becomes checked,
     * so the unchecking done by clearCheck triggers nothing.
     */
    @AfterViews
    void init() {
        
        topButtonLeft.setVisibility(View.VISIBLE);
        title_bar.setVisibility(View.GONE);
        
        animationController = new AnimationController();
        answerA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    judge("A");
            }
        });

        answerB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    judge("B");
            }
        });
        answerC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    judge("C");
            }
        });
        answerD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    judge("D");
            }
        });
        
        // The activity must be started with a bundle extra under this key that holds the ItemModel
        // under the same key; without it init fails here.
        mItemModel = (ItemModel) getIntent().getBundleExtra("LEITAI_ITEM_MODEL").get("LEITAI_ITEM_MODEL");

        topButtonLeft.setText(mItemModel.getSubjectName());
        
        // Missing extras default to grade 1 and semester 0.
        gradeID = getIntent().getIntExtra("LEITAI_GRADE_ID", 1);
        
        semesterID = getIntent().getIntExtra("LEITAI_LEMETER_ID", 0);

        if (mItemModel.getSubjectID() == Constant.GUOXUE_SUBJECT_ID) {
            gameArea.setBackgroundResource(R.drawable.arena_guoxue_bg);
        }

        // Sounds must be initialised before judge plays them.
        SoundPlayer.init(this);

        // Runs last because it reads mItemModel, gradeID and semesterID set above.
        loadQuestion();

    }

    

    @Click
    void recordSelect() {
        showDialog(DIALOG);
    }

    /**
     * Android calls this once per id until removeDialog; the id is not checked.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return makeDialog();
    }

    private Dialog makeDialog() {
        Dialog dialog = new Dialog(this, R.style.dialog_no_background);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.about_dialog, null);
        view.findViewById(R.id.about_share_friend).setOnClickListener(clicked);
        view.findViewById(R.id.about_share_timeline).setOnClickListener(clicked);
        view.findViewById(R.id.about_share_other).setOnClickListener(clicked);
        dialog.setContentView(view);
        return dialog;
    }
    
    /**
     * Shares through any app that accepts plain text, quoting the subject name and the current
     * total score.
     */
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "爱功课电子书包");
        intent.putExtra(
                Intent.EXTRA_TEXT,
                "小伙伴们， 我正在玩爱功课电子书包的" + mItemModel.getSubjectName() + ",获得成绩 "
                        + mAllScore + " 分,你想来挑战我吗？ http://www.app.example/phone.html");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }
    
    /**
     * A flag of 0 sends to a chat session; any other value posts to the timeline.
     */
    private void wechatShare(int flag) {

        WXWebpageObject webpage = new WXWebpageObject();

        webpage.webpageUrl = getString(R.string.about_wx_address);

        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = getString(R.string.about_wx_title);

        msg.description = "小伙伴们， 我正在玩爱功课电子书包的" + mItemModel.getSubjectName() + ",获得成绩"
                + mAllScore + " 分。你想来挑战我吗？";

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);

        msg.setThumbImage(thumb); // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());

        req.message = msg;

        req.scene = (flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);

        // The app id is registered before sendReq, which the WeChat SDK expects before it sends.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        api.registerApp("YOUR_WECHAT_APP_ID");

        api.sendReq(req);

    }
    
    /**
     * A zero total is never submitted, which also blocks rounds where every question was missed,
     * since those add only zeros.
     */
    @Click
    void ScoreSelect() {
        if (mAllScore != NUMBER_DEFAULT) {
            if (mQuestionController == null) {
                mQuestionController = new QuestionController();
            }

            mQuestionController.submitUserScore(submitScoreHandler, mItemModel.getSubjectID(),
                    gradeID, semesterID, SharedUtils.getUserID(this), useTime, mAllScore);
        } else {
            ToastUtil.showShort(this, "当前分数为0");
        }
    }

    /**
     * Replays the already loaded questions without a new request. resetGame has to run first
     * because startGame leaves the counters untouched.
     */
    @Click
    void againSelect() {

        gameEnd.setVisibility(View.GONE);

        resetGame();

        startGame();

    }

    /**
     * Restores every per-round counter and view, including the stars and the button text that
     * showQuestionNext may have changed to "完成".
     */
    private void resetGame() {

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

        // The timer starts before the first question is shown, so useTime covers the whole round.
        startTime = System.currentTimeMillis();

        // Shuffles gameData in place, so each round, including one started by againSelect, gets a
        // new order. The round takes ten of them, or all when there are fewer, because change()
        // reads gameData.get(cPosition) up to index questionCount - 1.
        Collections.shuffle(gameData);
        questionCount = Math.min(MAX_RIGHT_NUM, gameData.size());

        mCurrentQuestion =  gameData.get(0);
        
        initItems(mCurrentQuestion);

        questionNumber.setText("1");

    }

    /**
     * Disables the answers because nextQuestion has already hidden QuestionNext, which would
     * otherwise let judge score taps on the last question again.
     */
    private void showGameEndDialog() {

        answerA.setEnabled(false);

        answerB.setEnabled(false);

        answerC.setEnabled(false);

        answerD.setEnabled(false);

        useTime = System.currentTimeMillis() - startTime;

        // Integer division drops the remainder; 83500 ms shows as 83秒.
        timeText.setText(useTime / 1000 + "秒");

        selfSort.setText(mAllScore + "");

        gameEnd.setVisibility(View.VISIBLE);

        // totalRight grows at most once per question, because a right answer shows the panel that
        // blocks further answers.
        if (totalRight >= questionCount) {

            userHint.setText("小伙伴您太厉害了，全对了！！");

        } else {

            // With ten questions, 7 right answers show 3 unanswered.
            userHint.setText("本次攻擂还有" + (questionCount - totalRight) + "道题没有答对哦，再接再厉！");

        }

    }

    /**
     * Called by nextQuestion after cPosition has advanced.
     */
    private void change() {
        
        misses = 0;
        
        // misses is reset before the next question so its score starts again at scores[0].
        mCurrentQuestion = gameData.get(cPosition);
        
        initItems(mCurrentQuestion);
        
        // Scales the question in over 500 ms with no delay; the listener keeps the answers locked
        // until it ends.
        animationController.scaleIn(questionContainner, 500L, 0L, mAnimationListener);
        
    }

    
    private void initItems(Question mQuestion) {

        questionTitle.setText(mQuestion.getQuestionDetail());
        
        initAnswerItem(mQuestion.getItemA(), answerA);
        
        initAnswerItem(mQuestion.getItemB(), answerB);

        initAnswerItem(mQuestion.getItemC(), answerC);

        initAnswerItem(mQuestion.getItemD(), answerD);

    }
    
    
    /**
     * clearCheck runs on each of the four calls, so any earlier selection is cleared before the
     * new texts appear. An empty option becomes INVISIBLE rather than GONE, which keeps the layout
     * steady. The content must not be null, because trim is called on it.
     */
    private void initAnswerItem(String content, RadioButton mRadioButton) {
        
        questionBoard.clearCheck();
        
        if (!TextUtils.isEmpty(content.trim())) {

            mRadioButton.setVisibility(View.VISIBLE);
            
            mRadioButton.setText(content);

        } else {
            
            mRadioButton.setVisibility(View.INVISIBLE);
            
        }
          
    }

    /**
     * The request's callbacks go to getQuestionHandler, which starts the round.
     */
    private void loadQuestion() {
        if (mQuestionController == null) {
            mQuestionController = new QuestionController();
        }
        mQuestionController.loadQuestionByParams(getQuestionHandler, mItemModel.getSubjectID(),gradeID, semesterID);
    }

    /**
     * Compares the tapped letter with the stored answer without regard to case, so a stored "b"
     * matches tag "B". After the first wrong tap the question stays open for a second try. The
     * second wrong tap closes it.
     */
    private void judge(String tag) {

        // A closed question, its answer panel showing, takes no more answers.
        if (QuestionNext.getVisibility() == View.VISIBLE) {
            return;
        }

        String answer = gameData.get(cPosition).getItemAnswer().toLowerCase();

        boolean isRight = answer.equals(tag.toLowerCase());

        if (isRight) {

            SoundPlayer.playsound(R.raw.arena_rightsounds);

            totalRight++;

            // misses is the number of wrong tries on the current question and picks the base
            // score. A right answer on the first try scores scores[0] = 10, and after one miss it
            // scores scores[1] = 5.
            int cScore = scores[misses];
            
            mAllScore = mAllScore + cScore;

            insertStar(true);

            showQuestionNext(true, cScore);


        } else {

            SoundPlayer.playsound(R.raw.arena_wrongsound);

            misses++;

            if (misses >= MAX_CHANCE) {

                // Adds scores[2], which is 0, so a failed question adds nothing to the total.
                mAllScore = mAllScore + scores[MAX_CHANCE];

                showQuestionNext(false, 0);

                insertStar(false);

            }
        }

        // Shows the 1-based number of the question just judged; for position 0 it shows "1".
        questionNumber.setText((cPosition + 1) + "");
        
        
    }

    /**
     * Adds one star per closed question, red for right and dark for failed, in answer order.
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

    /**
     * Leaves the screen without submitting the score.
     */
    @Click
    void backSelect() {
        finish();
    }

}
