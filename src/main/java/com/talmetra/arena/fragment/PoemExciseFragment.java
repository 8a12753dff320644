/*
 * Runs a timed multiple-choice quiz on poem questions fetched for Constant.POEM_SUBJECT_ID. init
 * requests the questions, and on a successful non-empty response startGame shuffles them, takes up
 * to ten, shows the first and starts a one-second timer. Each tick sends a message to handler,
 * which moves timeProgress and raises the time-over dialog when the counter runs out. The four
 * answer buttons call judge, which scores the current question, advances cPosition through
 * changeRunnable and CHANGE_ITEM, and closes the round with a dialog after the last question.
 * resetGame followed by startGame replays a round from the dialogs.
 */
package com.talmetra.arena.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.PoemActivity_;
import com.talmetra.arena.controller.QuestionController;
import com.talmetra.arena.json.QuestionDataUtil;
import com.talmetra.arena.module.Question;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.Constant;
import com.talmetra.arena.widget.VerticalProgressBar;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpStatus;

/**
 * 古诗文练习
 */
@EFragment(R.layout.arena_poem_excise_layout)
public class PoemExciseFragment extends Fragment {

    /**
     * Ticks in a round. When the counter reaches this value, on the 51st tick 50 seconds after
     * start, the timer sends TIMEOUT instead of another progress step.
     */
    private static final int TOTALPROGRESS = 50;
    /**
     * Handler message kinds. SETPROGRESS carries the counter in obj, TIMEOUT ends the round on
     * time, and CHANGE_ITEM, declared near changeRunnable, shows the question at cPosition.
     */
    private static final int SETPROGRESS = 0x02;
    private static final int TIMEOUT = 0x3;
    /**
     * The most questions startGame takes. The last index of those it took ends the round.
     */
    private static final int MAX_POSITION = 10;
    private static final int MAX_SCORE = 100;
    private static final int MAX_RIGHT_NUM = 10;
    private static final int NUMBER_DEFAULT = 0;
    private static final int POSITION_DEFAULT = 0;
    /**
     * Tick counter, read and incremented on the timer thread and reset by resetGame.
     */
    private int progressBarValue = 0;
    /**
     * Index into mGameData of the question being answered.
     */
    private int cPosition = 0;
    private int totalRight = 0;
    private int mAllScore = 0;
    /**
     * Wrong answers on the current question. It indexes scores, and change clears it when the next
     * question is shown.
     */
    private int misses = 0;
    /**
     * Misses allowed per question. The third miss closes the question with scores[3], which is 0.
     */
    private int MAX_CHANCE = 3;
    /**
     * Up to ten questions for the round, a subList view over mData.
     */
    private List<Question> mGameData;
    private List<Question> mData;
    /**
     * resetGame clears it and the TIMEOUT message sets it.
     */
    private boolean timeUp = false;
    /**
     * Set when the last question is closed; resetGame clears it.
     */
    private boolean gameOver = false;
    /**
     * Points for a right answer, indexed by the misses before it: 10 with none, 8 after one, 5
     * after two. The last entry is added when the chances run out. A perfect round of ten
     * questions scores 100.
     */
    private int scores[] = new int[]{10, 8, 5, 0};
    private int subject_id = -1;
    private PoemActivity_ mPoemActivity_;


    @ViewById
    protected ProgressBar pbar;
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
    @ViewById
    protected LinearLayout questionBoard;
    @ViewById
    protected TextView questiontext;
    @ViewById
    protected TextView questionNumber;

    private Timer timer;

    /**
     * Bound to the looper of the thread that creates the fragment. Messages sent from the timer
     * thread are handled there, where the views are touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case SETPROGRESS:

                    int num = (Integer) msg.obj;
                    timeProgress.setProgress(num);

                    break;
                case TIMEOUT:
                    // Stops further ticks before timeUp is set, so one timeout raises one dialog.
                    timer.cancel();
                    timeUp = true;
                    showTimeOverDialog();
                    break;
                case CHANGE_ITEM:
                    change();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this instance across configuration changes, so the round's fields and timer
        // survive activity recreation.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The round's timer ends with the screen, so no timeout comes after it has gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        mPoemActivity_ = (PoemActivity_) activity;
        super.onAttach(activity);
    }

    @AfterViews
    void init() {
        // The callback starts a round only when the status is 200 and the parsed list holds at
        // least one question. Otherwise no round starts and nothing is shown.
        new QuestionController().fetchCDayQuestions(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                mData = QuestionDataUtil.parseQuestionList(content);
                if (statusCode == HttpStatus.SC_OK && mData != null && mData.size() > 0) {
                    startGame();
                }
            }
        }, Constant.POEM_SUBJECT_ID);
    }

    /**
     * Returns every counter and flag to its start state and stops the old timer. startGame must
     * follow, since it builds the next question list and a new timer.
     */
    private void resetGame() {
        questionNumber.setText("");
        misses = 0;
        mAllScore = 0;
        timeUp = false;
        gameOver = false;
        progressBarValue = 0;
        totalRight = 0;
        cPosition = 0;
        if (timer != null)
            timer.cancel();

    }

    /**
     * Runs on the handler for CHANGE_ITEM. Clearing misses lets the next question score from
     * scores[0] before it is shown.
     */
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
        // Called from the network callback and from the replay buttons. Each call reshuffles
        // mData, so a replay gets a new order and may draw other questions when more than ten were
        // fetched.
        timeProgress.setMax(TOTALPROGRESS);
        // Shuffles mData in place. subList is a view of the first ten, or of all when there are
        // fewer.
        Collections.shuffle(mData);
        mGameData = mData.subList(0, Math.min(MAX_POSITION, mData.size()));
        initItems(mGameData.get(0));
        System.out.println("size:" + mGameData.size());
        // Starts a new timer; the previous one must already be cancelled, as resetGame does on
        // replay.
        timeTimer();
    }

    private void timeTimer() {
        // A daemon timer, so its thread does not keep the process alive.
        timer = new Timer(true);

        // The first tick runs at once, then one every 1000 ms. For example, tick 0 shows 0, tick
        // 49 shows 49, and tick 50 sends TIMEOUT.
        timer.schedule(new TimerTask() {

            public void run() {

                if (progressBarValue == TOTALPROGRESS) {

                    handler.sendEmptyMessage(TIMEOUT);
                } else {
                    Message message = Message.obtain();
                    message.obj = progressBarValue;
                    message.what = SETPROGRESS;
                    handler.sendMessage(message);
                    progressBarValue++;
                }

            }
        }, 0, 1000);

    }

    /**
     * Raised by TIMEOUT. The first button replays a fresh round; the second only closes the dialog
     * and leaves the timer stopped.
     */
    public void showTimeOverDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示；");
        builder.setMessage("时间已到，不服再来？");
        builder.setPositiveButton("不服", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetGame();
                startGame();

            }

        });
        builder.setNegativeButton("服了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Not cancelable, so the player must pick one of the two buttons.
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Called when the last question closes without a perfect score. Setting gameOver makes judge
     * ignore further taps, and the timer is stopped.
     */
    private void showGameOverDialog() {
        gameOver = true;
        timer.cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示：");
        builder.setMessage("您打擂成绩差强人意，是否再来");
        builder.setPositiveButton("再来", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetGame();
                startGame();
            }

        });
        builder.setNegativeButton("下回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Marks the round over first, then stops the timer and shows the dialog only when time has not
     * run out.
     */
    private void showAllRightDialog() {
        gameOver = true;
        if (!timeUp) {
            timer.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("温馨提示：");
            builder.setMessage("好塞雷啊，你太棒了!");
            builder.setPositiveButton("承让承让", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }

            });
            builder.setCancelable(false);
            Dialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * tag must equal getItemAnswer exactly, "A" to "D". A right answer adds scores[misses] and
     * advances. A third miss adds 0 and advances.
     */
    private void judge(String tag) {
        // A round whose last question is closed takes no more answers.
        if (gameOver) {
            return;
        }
        Question mQuestion = mGameData.get(cPosition);
        String answer = mQuestion.getItemAnswer();
        boolean isRight = answer.equals(tag);
        if (isRight) {
            totalRight++;
            mAllScore += scores[misses];
            // Not the last question, so move on. The next question appears later, when the handler
            // delivers CHANGE_ITEM.
            if (cPosition < mGameData.size() - 1) {
                cPosition++;
                handler.post(changeRunnable);
            } else {
                // A perfect round means every question right on the first try. With ten questions,
                // totalRight 10 and mAllScore 100 pass; one answer right after a miss gives 98 and
                // leads to the game-over dialog.
                if (totalRight >= mGameData.size() && mAllScore == mGameData.size() * scores[0]) {
                    showAllRightDialog();
                } else {
                    showGameOverDialog();
                }
            }
        } else {
            // A wrong answer stays on the same question until the third miss; the first two only
            // raise misses.
            misses++;
            if (misses >= MAX_CHANCE) {
                // scores[MAX_CHANCE] is scores[3], 0 points, so a question lost to misses adds
                // nothing.
                mAllScore += scores[MAX_CHANCE];
                if (cPosition < mGameData.size() - 1) {
                    cPosition++;
                    handler.post(changeRunnable);

                } else {
                    // Losing the last question to misses always leads to the game-over dialog,
                    // since a perfect score needs every answer right.
                    showGameOverDialog();
                }
            }
        }
        // Shows the 1-based number of the current question. After the last question it stays at
        // that question's number.
        questionNumber.setText((cPosition + 1) + "");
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

    private static final int CHANGE_ITEM = 0x5;
    /**
     * Posted by judge. It only forwards a CHANGE_ITEM message, so the question switch happens on a
     * later handler pass.
     */
    private Runnable changeRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = CHANGE_ITEM;
            handler.sendMessage(message);
        }
    };


}
