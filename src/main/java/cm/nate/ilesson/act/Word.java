/*
 * Shows entries for single Chinese characters taken from the word extra. onCreate removes spaces
 * and splits every character after the first into words; loadWords adds one WordView per
 * character, and onResume selects the first one. load(word) shows a loading dialog and fetches
 * entries on a worker thread, and handler parses the JSON reply on the UI thread into ZhWord
 * entries. Each entry gets a pinyin button; tapping one fills the bushou, jiegou, bihua, zuci and
 * zaoju fields through setview, which also plays the entry's sound on another thread.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.entity.ZhWord;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.HTTPTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.WordImageView;
import cm.nate.ilesson.view.WordView;
import cm.nate.ilesson.voice.Player;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class Word extends Activity {

	private static final int DIALOG_LOADING = 1;
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_FAILED = 2;
	private String word;
	private String[] words;
	private ArrayList<ZhWord> zhWords;
	private LinearLayout wordsContainer;
	private TextView bushou;
	private TextView jiegou;
	private TextView bihua;
	private TextView zuci;
	private TextView zaoju;

	private LinearLayout word_pinyin_container;

	private String cache_dir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_word);

		word = getIntent().getStringExtra("word");

		if (word != null && !"".equals(word)) {
			// Spaces go first so that each slot holds one character, and index 0 of the cleaned
			// text is skipped; for example, "X YZ" becomes "XYZ" and words is {"Y","Z"}.
			word = word.replaceAll(" ", "");
			words = new String[word.length() - 1];
			for (int i = 1; i < word.length(); i++) {
				words[i - 1] = word.substring(i, i + 1);
			}
		}

		setupView();
		cache_dir = FileTool.getDir(this, "/.resource_not_delete/.cache/words");
		loadWords();
	}

	private void setupView() {
		findViewById(R.id.word_back).setOnClickListener(click);
		wordsContainer = (LinearLayout) findViewById(R.id.words_container);
		int screenWidth = Tools.getScreenWidth(this);
		word_pinyin_container = (LinearLayout) findViewById(R.id.word_pinyin_container);
		wordsContainer.setMinimumWidth(screenWidth);
		word_pinyin_container.setMinimumWidth(screenWidth);
		bushou = (TextView) findViewById(R.id.word_bushou);
		jiegou = (TextView) findViewById(R.id.word_jiegou);
		bihua = (TextView) findViewById(R.id.word_bihua);
		zuci = (TextView) findViewById(R.id.word_zuci);
		zaoju = (TextView) findViewById(R.id.word_zaoju);
		image = (WordImageView) findViewById(R.id.word_image_view);
		word_bottom = findViewById(R.id.word_bottom);
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.word_back:
				finish();
				break;
			}
		}
	};

	private void loadWords() {
		// Nothing is added when the extra was absent, which leaves words null.
		if (words == null || words.length <= 0) {
			return;
		}
		for (int i = 0; i < words.length; i++) {
			WordView wordview = new WordView(this);
			wordview.setText(words[i]);
			wordsContainer.addView(wordview);
		}
	}

	/**
	 * The WordView currently highlighted; setCurrent clears the previous one so that only one is
	 * selected at a time.
	 */
	private WordView current;
	private View word_bottom;
	private WordImageView image;

	/**
	 * word must not be null, because setSelected is called on it right after the assignment.
	 */
	public void setCurrent(WordView word) {
		if (current != null) {
			current.setSelected(false);
		}
		current = word;
		current.setSelected(true);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOADING:
			dialog = makeLoadingDialog();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	private Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView desc = (TextView) view.findViewById(R.id.dialog_text);
		desc.setText(R.string.shop_get_data);
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * Created on the main thread, so results from loading's worker thread are handled on the UI
	 * thread; the loading dialog is removed on both success and failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			removeDialog(DIALOG_LOADING);
			switch (msg.what) {
			case LOAD_SUCCESS:
				loadSuccess((String) msg.obj);
				break;
			case LOAD_FAILED:
				Tools.showToastShort(Word.this, "加载失败！");
				break;
			}
		};
	};

	/**
	 * content is parsed as a JSON array of ZhWord. Malformed JSON, a null result or an empty list
	 * each end with a toast and leave the lower panel as it was.
	 */
	private void loadSuccess(String content) {
		Gson gson = new Gson();
		try {
			zhWords = gson.fromJson(content, new TypeToken<ArrayList<ZhWord>>() {
			}.getType());
		} catch (JsonSyntaxException e) {
			Tools.showToastShort(this, "加载失败！");
			return;
		}
		if (zhWords == null || zhWords.isEmpty()) {
			Tools.showToastShort(this, "字库暂时没有这个字！");
			return;
		}
		word_bottom.setVisibility(View.VISIBLE);
		// Old pinyin buttons are cleared so that a second load does not add readings to the first.
		word_pinyin_container.removeAllViews();
		for (int i = 0; i < zhWords.size(); i++) {
			final TextView text = new TextView(this);
			text.setGravity(Gravity.CENTER);
			text.setText(zhWords.get(i).getPinyin());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 15;
			lp.rightMargin = 15;
			text.setLayoutParams(lp);
			text.setTextSize(40);
			text.setBackgroundResource(R.drawable.about_button_theme);
			text.setTextColor(Color.RED);
			text.setPadding(20, 3, 20, 3);
			text.setMinWidth(Tools.dip2px(this, 80));
			// Captured as a final local so that each button's listener shows its own entry rather
			// than the loop's last one.
			final ZhWord zhWord = zhWords.get(i);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setview(zhWord);
				}
			});
			word_pinyin_container.addView(text);
		}
		// The first entry is shown at once: image is bound to it, and setview then reads it back
		// through image.zhWord.
		image.bindResource(zhWords.get(0));
		setview(image.zhWord);

	}

	/**
	 * Must run on the UI thread, because the dialog is shown before the worker thread starts.
	 */
	public void load(String word) {
		showDialog(DIALOG_LOADING, null);
		loading(word);
	}

	private void loading(final String word) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
				values.add(new BasicNameValuePair("oprator", "4"));
				values.add(new BasicNameValuePair("word", word));
				try {
					String content = HTTPTool.getString(
							"http://api.courseware.example:8080/ilesson-service/WordServlet", values, 0);
					// Any body, including null, is posted as success; loadSuccess decides whether
					// it parses, and Gson returns null for null input, which leads to the "not in
					// the word list" toast.
					handler.obtainMessage(LOAD_SUCCESS, content).sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(LOAD_FAILED);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The text fields are set on the caller's thread, which must be the UI thread. getBihua() is
	 * joined with "" so that setText receives text.
	 */
	public void setview(final ZhWord word) {
		bushou.setText(word.getBushou());
		jiegou.setText(word.getJiegou());
		bihua.setText(word.getBihua() + "");
		zuci.setText(word.getZuci());
		zaoju.setText(word.getZaoju());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sound = word.getSound();
				// A missing sound name falls back to sound.mp3, taken from the entry's dir under
				// the service base; for example, dir /w/ gives .../w/sound.mp3.
				if (sound == null || "".equals(sound)) {
					sound = "sound.mp3";
				}
				Player.newInstance().play(
						"http://d.courseware.example/ilesson-service" + word.getDir() + sound);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		// Selection happens here rather than in onCreate, and only while nothing is selected, so
		// returning to the screen keeps the current choice.
		if (current == null) {
			if (words != null && words.length > 0) {
				setCurrent((WordView) wordsContainer.getChildAt(0));
			}
		}
		super.onResume();
	}
}
