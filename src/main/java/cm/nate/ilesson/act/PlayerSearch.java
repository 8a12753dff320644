/*
 * Looks up a typed word through a remote dictionary request and shows its meaning, part of speech,
 * phonetics with play buttons, and example sentences. A search tap lowercases the input and calls
 * query, which hides the keyboard, shows the progress view and fetches and parses the response on
 * a new thread. The result goes back through handler as a NORMAL message carrying a Dict, or as
 * ERROR on an IOException. On the main thread, handleResult stores the Dict and querySuccess fills
 * the views, with makeView building one row per sentence. The voice buttons read the stored Dict
 * to play a phonetic's audio.
 */
package cm.nate.ilesson.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.dict.Dict;
import cm.nate.ilesson.dict.DictService;
import cm.nate.ilesson.utils.HTTPTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.voice.Player;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class PlayerSearch extends Activity{
	private TextView voice_us_text, voice_en_text, pos, acceptation;
	private ImageView us_voice, en_voice, search_btn;
	private EditText input;
	
	/**
	 * Message codes for handler: NORMAL carries a possibly null Dict in obj, and ERROR carries
	 * nothing.
	 */
	private static final int NORMAL = 0x01;
	private static final int ERROR = 0x02;
	
	/**
	 * Only one of the two is meant to show during a lookup: query hides the content and shows
	 * progress, and handler hides progress again.
	 */
	private View progress_container, content_container;
	
	private LinearLayout transview;
	/**
	 * Holds the last lookup that had a meaning. Only handleResult sets it, and the voice buttons
	 * and makeView read it.
	 */
	private Dict dict;
	
	/**
	 * Set in onCreate after setupView; query skips hiding the keyboard when it is null.
	 */
	private InputMethodManager imm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_player_search);
		setupView();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	private void setupView() {
		findViewById(R.id.search_back).setOnClickListener(click);
		input = (EditText) findViewById(R.id.search_input);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(click);
		voice_us_text = (TextView) findViewById(R.id.search_voice_us);
		voice_en_text = (TextView) findViewById(R.id.search_voice_en);
		us_voice = (ImageView) findViewById(R.id.search_voice_us_voice);
		en_voice = (ImageView) findViewById(R.id.search_voice_en_voice);
		us_voice.setOnClickListener(click);
		en_voice.setOnClickListener(click);
		pos = (TextView) findViewById(R.id.search_word_pos);
		acceptation = (TextView) findViewById(R.id.acceptation);
		transview = (LinearLayout) findViewById(R.id.transview);
		progress_container = findViewById(R.id.search_progress_container);
		content_container = findViewById(R.id.content_container);
	}
	
	/**
	 * One listener serves the back, search and both voice buttons, told apart by view id.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_back:
				finish();
				break;
			case R.id.search_btn:
				String input_word = input.getText().toString();
				// An empty field does nothing; no lookup starts and the previous result stays on
				// screen.
				if (input_word != null && !"".equals(input_word)) {
					input.setText(input_word.toLowerCase());
					input.clearFocus();
					// The field shows the lowercased text with its spaces, while the query gets
					// spaces encoded, so "Ice Cream" is sent as "ice%20cream".
					query(input_word.replace(" ", "%20").toLowerCase());
				}
				break;
			case R.id.search_voice_us_voice:
				// Playback runs on its own thread for each tap. It uses element 1 of the first
				// phonetic pair, whose element 0 is the text shown beside the button.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Player.newInstance().play(dict.getPs().get(0)[1]);
					}
				}).start();
				
				break;
			case R.id.search_voice_en_voice:
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Second phonetic pair; querySuccess hides this button when there is only
						// one pair.
						Player.newInstance().play(dict.getPs().get(1)[1]);
					}
				}).start();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Runs on the main thread from handler. A null Dict or one without a meaning only shows a
	 * toast, so the content area that query hid stays hidden.
	 */
	public void handleResult(Dict dict) {
		if (dict != null && dict.getAcceptation() != null) {
			this.dict = dict;
			querySuccess();
		} else {
			Tools.showToastShort(this, "请确认拼写正确！");
		}
	}
	
	
	/**
	 * Fills every result view from the stored dict; the content area is made visible first.
	 */
	private void querySuccess() {
		content_container.setVisibility(View.VISIBLE);
		acceptation.setText(dict.getAcceptation());
		String txt_pos = dict.getPos();
		// With no part of speech, the word's key is shown in that place instead.
		if (txt_pos == null || "".equals(txt_pos)) {
			txt_pos = dict.getKey();
		}
		pos.setText(txt_pos);
		// Each phonetic entry is an array: element 0 is shown in brackets and element 1 is handed
		// to Player.
		if (dict.getPs() != null && !dict.getPs().isEmpty()) {
			findViewById(R.id.voice_container).setVisibility(View.VISIBLE);
			voice_us_text.setText("["+dict.getPs().get(0)[0]+"]");
			// A word with one phonetic leaves the second row empty, without its button.
			boolean two = dict.getPs().size() > 1;
			voice_en_text.setText(two ? "["+dict.getPs().get(1)[0]+"]" : "");
			en_voice.setVisibility(two ? View.VISIBLE : View.GONE);
		} else {
			findViewById(R.id.voice_container).setVisibility(View.GONE);
		}
		
		// Rows from the previous lookup are removed first so sentences do not pile up across
		// searches.
		transview.removeAllViews();
		for (int i = 0; i < dict.getSent().size(); i++) {
			transview.addView(makeView(i));
		}
	}
	
	/**
	 * Expects the word already lowercased and with spaces encoded by the caller.
	 */
	private void query(final String word) {
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		content_container.setVisibility(View.GONE);
		progress_container.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
					values.add(new BasicNameValuePair("w", word));
					values.add(new BasicNameValuePair("key", "YOUR_ICIBA_API_KEY"));
					// The word and key travel as name-value pairs on this request; DictService
					// then parses the returned stream into a Dict.
					InputStream in = HTTPTool.getStream("http://dict-co.iciba.com/api/dictionary.php", values, 0);
					DictService ds = new DictService();
					Dict dict = ds.getDict(in);
					// A null Dict is still sent as NORMAL; handleResult treats it as a failed
					// lookup.
					PlayerSearch.this.handler.obtainMessage(NORMAL, dict).sendToTarget();
				} catch (IOException e) {
					// Only an IOException reaches here; the handler then hides both progress and
					// content and shows a toast.
					handler.sendEmptyMessage(ERROR);
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	/**
	 * Built on the main thread with the activity, so handleMessage runs where the views may be
	 * changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NORMAL:
				progress_container.setVisibility(View.GONE);
				handleResult((Dict)msg.obj);
				break;
			case ERROR:
				progress_container.setVisibility(View.GONE);
				content_container.setVisibility(View.GONE);
				Tools.showToastShort(PlayerSearch.this, "未能获取到数据！");
				break;
			}
		};
	};
	
	/**
	 * Builds one sentence row: a 1-based number (position 2 shows "3"), an icon colored by
	 * Tools.getColorByNameLength(position), and elements 0 and 1 of that sentence array in the two
	 * text views.
	 */
	private View makeView(int position) {
		View view = getLayoutInflater().inflate(R.layout.trans_item, null);
		view.findViewById(R.id.item_icon).setBackgroundColor(Tools.getColorByNameLength(position));
		((TextView)view.findViewById(R.id.item_num)).setText(""+(position+1));
		String[] sent = dict.getSent().get(position);
		((TextView)view.findViewById(R.id.item_text1)).setText(sent[0]);
		((TextView)view.findViewById(R.id.item_text2)).setText(sent[1]);
		return view;
	}
}
