/*
 * A background thread fetches the book and posts the result to the handler, so all later state
 * changes run on the main thread. While playing, each MSG_READ moves position on by one character
 * and schedules the next step after 60000 / speed ms; setPlaying starts or cancels that chain.
 * When the text ends, the quiz view takes the place of the text. Each answer schedules MSG_NEXT a
 * second later, which moves question on until showQuestion finds no more questions and shows the
 * score.
 */
package com.talmetra.reader.client;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cm.nate.ilesson.utils.HTTPTool;

import com.talmetra.reader.client.json.JsonParser;
import com.talmetra.reader.client.module.PageModel;
import com.talmetra.reader.client.module.SpeedBook;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick reader: loads the book given by the extra "id", shows its text at the speed the reader
 * sets (characters per minute), then asks the book's questions and shows how many were right.
 */
public class FastReaderMainActivity extends Activity {
	private static final String BOOK_URL = "http://api.courseware.example:8080/FastReaderManager/SelectBookByIdServlet";
	private static final int MSG_BOOK = 0, MSG_ERROR = 1, MSG_READ = 2, MSG_NEXT = 3;
	/**
	 * The seek bar's progress is added to this, so progress 0 means 100 characters per minute.
	 */
	private static final int MIN_SPEED = 100;
	/**
	 * Indices 0 to 3 match options A to D, in both this array and CHECK.
	 */
	private static final int[] UNCHECK = { R.drawable.fast_reader_answera_uncheck, R.drawable.fast_reader_answerb_uncheck,
			R.drawable.fast_reader_answerc_uncheck, R.drawable.fast_reader_answerd_uncheck };
	private static final int[] CHECK = { R.drawable.fast_reader_answera_check, R.drawable.fast_reader_answerb_check,
			R.drawable.fast_reader_answerc_check, R.drawable.fast_reader_answerd_check };
	/**
	 * Null until MSG_BOOK arrives; the play button does nothing before then.
	 */
	private SpeedBook book;
	private int speed = 300;
	/**
	 * Number of characters already shown as read, starting at 0.
	 */
	private int position;
	private boolean playing;
	/**
	 * question is the index of the shown question, and right counts the correct answers so far.
	 */
	private int question, right;
	/**
	 * Set by the first tap on an option, so further taps on the same question are ignored.
	 */
	private boolean answered;
	private TextView titleText, contentText, speedText;
	private ImageView playButton;
	/**
	 * The quiz view, which exists only after showExcise has run.
	 */
	private View excise;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BOOK:
				book = (SpeedBook) msg.obj;
				titleText.setText(book.getBookName());
				showText();
				break;
			case MSG_ERROR:
				contentText.setText((String) msg.obj);
				Toast.makeText(FastReaderMainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case MSG_READ:
				// A read step that is still queued after reading was turned off is dropped here.
				if (!playing) {
					return;
				}
				position++;
				showText();
				// Once every character is coloured, reading stops and the quiz begins.
				if (position >= book.getContent().length()) {
					setPlaying(false);
					showExcise();
				} else {
					// The delay is whole milliseconds per character. At 300 characters per minute
					// it is 60000 / 300 = 200 ms, and at 350 it is truncated to 171 ms.
					sendEmptyMessageDelayed(MSG_READ, 60000 / speed);
				}
				break;
			case MSG_NEXT:
				question++;
				showQuestion();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_reader_main_layout);
		titleText = (TextView) findViewById(R.id.titleText);
		contentText = (TextView) findViewById(R.id.contentID);
		speedText = (TextView) findViewById(R.id.perWordMinutes);
		playButton = (ImageView) findViewById(R.id.textPlay);
		findViewById(R.id.topButtonLeft).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (book != null) {
					setPlaying(!playing);
				}
			}
		});
		SeekBar bar = (SeekBar) findViewById(R.id.progress);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// A new speed applies from the next scheduled step, because the delay already
				// queued is not recomputed.
				speed = MIN_SPEED + progress;
				speedText.setText(speed + " 字/分钟");
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Puts the bar at the default speed: 300 - 100 = 200.
		bar.setProgress(speed - MIN_SPEED);
		// The label is also set directly, because the listener runs only when the progress
		// actually changes.
		speedText.setText(speed + " 字/分钟");
		contentText.setText("正在加载...");
		// When the extra is missing, id 0 is sent.
		final int id = getIntent().getIntExtra("id", 0);
		new Thread() {
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("id", "" + id));
					PageModel<SpeedBook> model = JsonParser.parseBookList(HTTPTool.getString(BOOK_URL, params, 0));
					// Only the first book of a successful, non-empty reply is used; anything else
					// shows the not-found text.
					if (model.getErrorCode() == 0 && model.getList() != null && !model.getList().isEmpty()) {
						handler.obtainMessage(MSG_BOOK, model.getList().get(0)).sendToTarget();
					} else {
						handler.obtainMessage(MSG_ERROR, "没有找到这本书").sendToTarget();
					}
				} catch (Exception e) {
					// Any exception, from either the request or the parsing, gives the network
					// message.
					handler.obtainMessage(MSG_ERROR, "网络连接失败，请稍后再试").sendToTarget();
				}
			}
		}.start();
	}

	private void setPlaying(boolean play) {
		playing = play;
		playButton.setImageResource(play ? R.drawable.fast_pause : R.drawable.fast_play);
		// Pending steps are removed first so that only one chain of MSG_READ exists, and tapping
		// quickly cannot speed reading up.
		handler.removeMessages(MSG_READ);
		if (play) {
			// The first character is coloured one interval after play is pressed.
			handler.sendEmptyMessageDelayed(MSG_READ, 60000 / speed);
		}
	}

	/** The part read so far is dark, the rest stays grey. */
	private void showText() {
		// Rebuilt from the whole content on each step; only the end of the span moves.
		SpannableString text = new SpannableString(book.getContent());
		text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentText.setText(text);
	}

	private void showExcise() {
		findViewById(R.id.contentLayout).setVisibility(View.GONE);
		// Inflated without a parent and then added to the container, in place of the hidden text
		// layout.
		excise = LayoutInflater.from(this).inflate(R.layout.fast_excise_layout, null);
		((ViewGroup) findViewById(R.id.container)).addView(excise);
		question = 0;
		right = 0;
		showQuestion();
	}

	private void showQuestion() {
		List<SpeedBook.Question> questions = book.getQuestions();
		// When a book has no question list, the score shows straight away as 0 of 0. That shows
		// the right picture, because right equals total.
		if (questions == null || question >= questions.size()) {
			excise.setVisibility(View.GONE);
			findViewById(R.id.endLayout).setVisibility(View.VISIBLE);
			int total = questions == null ? 0 : questions.size();
			((TextView) findViewById(R.id.endText)).setText("答对 " + right + " 题，共 " + total + " 题");
			((ImageView) findViewById(R.id.endImage)).setImageResource(right == total
					? R.drawable.fast_reader_user_right_role : R.drawable.fast_reader_user_wrong_role);
			return;
		}
		final SpeedBook.Question q = questions.get(question);
		// Cleared for each new question so that its options accept exactly one tap.
		answered = false;
		((TextView) excise.findViewById(R.id.showCurrent)).setText("第 " + (question + 1) + "/" + questions.size() + " 题");
		((TextView) excise.findViewById(R.id.questionTitle)).setText(q.getQuestion());
		final LinearLayout items = (LinearLayout) excise.findViewById(R.id.itemContainer);
		items.removeAllViews();
		String[] texts = q.getItems();
		// One row per option. UNCHECK and CHECK hold images for four options, A to D.
		for (int i = 0; i < texts.length; i++) {
			View item = LayoutInflater.from(this).inflate(R.layout.fast_excise_item, items, false);
			((ImageView) item.findViewById(R.id.itemAnswerTag)).setImageResource(UNCHECK[i]);
			((TextView) item.findViewById(R.id.itemText)).setText((char) ('A' + i) + ". " + texts[i]);
			final int choice = i;
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (answered) {
						return;
					}
					answered = true;
					// The answer letter is trimmed, upper-cased and turned into an index, so " b"
					// gives 1. A letter beyond the shown options matches no choice.
					int answer = q.getAnswer().trim().toUpperCase().charAt(0) - 'A';
					if (choice == answer) {
						// On a wrong choice, the correct option's tag switches to its checked
						// image, but only when the index falls within A to D.
						right++;
					} else if (answer >= 0 && answer < CHECK.length) {
						((ImageView) items.getChildAt(answer).findViewById(R.id.itemAnswerTag)).setImageResource(CHECK[answer]);
					}
					((ImageView) v.findViewById(R.id.itemAnswerTag)).setImageResource(choice == answer
							? R.drawable.fast_reader_user_right_role : R.drawable.fast_reader_user_wrong_role);
					// The result stays on screen for a second before MSG_NEXT shows the next
					// question.
					handler.sendEmptyMessageDelayed(MSG_NEXT, 1000);
				}
			});
			items.addView(item);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops queued read steps and any pending MSG_NEXT, so none of them runs after the screen
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
