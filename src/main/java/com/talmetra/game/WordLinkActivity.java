/*
 * A background thread fetches the unit's word list and posts it to the handler, which runs on the
 * main thread, starts the timer and shows group 0. Each group of up to GROUP words becomes two
 * tiles per word, both tagged with the word's index. The shared click listener pairs tiles whose
 * tags are equal and counts left down. When a group is emptied the next group is shown. After the
 * last group the elapsed time goes to GameResult along with the extras this screen was started
 * with.
 */
package com.talmetra.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.nate.ilesson.act.GameResult;
import cm.nate.ilesson.utils.HTTPTool;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Word link game: the words of one unit (asked from the "interface" url with the book's url and
 * the unit's index) are shown with their meanings as tiles, a group at a time. A word and its
 * meaning tapped in turn go away; when every group is cleared GameResult shows the times.
 */
public class WordLinkActivity extends Activity {
	private static final int GROUP = 4;
	private static final int MSG_WORDS = 0, MSG_ERROR = 1;
	private String url, interfaceUrl, path;
	private int index;
	private ArrayList<String[]> words;
	/**
	 * group is the number of the shown group, and left is how many of its tiles are still visible.
	 */
	private int group, left;
	/**
	 * elapsedRealtime milliseconds taken when the words arrive, so the loading time is not
	 * counted.
	 */
	private long start;
	private TextView selected;
	private GridLayout grid;
	private TextView title;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// An empty list is handled like a failed request: a message is shown and the screen
			// closes.
			if (msg.what == MSG_WORDS && !((ArrayList<String[]>) msg.obj).isEmpty()) {
				words = (ArrayList<String[]>) msg.obj;
				start = SystemClock.elapsedRealtime();
				showGroup(0);
			} else {
				Toast.makeText(WordLinkActivity.this, "没有找到本单元的单词！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_word_link_layout);
		Intent it = getIntent();
		url = it.getStringExtra("url");
		interfaceUrl = it.getStringExtra("interface");
		path = it.getStringExtra("path");
		index = it.getIntExtra("index", 0);
		grid = (GridLayout) findViewById(R.id.grid);
		title = (TextView) findViewById(R.id.titleText);
		title.setText("单词连连看");
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		new Thread() {
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("url", url));
					params.add(new BasicNameValuePair("index", "" + index));
					// Any network or JSON failure, including an entry without "en" or "zh", ends
					// in the catch and sends MSG_ERROR.
					JSONArray array = new JSONArray(HTTPTool.getString(interfaceUrl, params, 0));
					ArrayList<String[]> list = new ArrayList<String[]>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						// Each word is stored as {word, meaning}, and showGroup makes one tile
						// from each element.
						list.add(new String[] { o.getString("en"), o.getString("zh") });
					}
					handler.obtainMessage(MSG_WORDS, list).sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(MSG_ERROR);
				}
			}
		}.start();
	}

	private int groupCount() {
		// Ceiling division: 10 words with GROUP 4 give (10 + 3) / 4 = 3 groups, and the last group
		// holds 2 words.
		return (words.size() + GROUP - 1) / GROUP;
	}

	/** Shows the words and meanings of one group, shuffled; a tile's tag is its word's number. */
	private void showGroup(int g) {
		group = g;
		title.setText("单词连连看 " + (g + 1) + "/" + groupCount());
		grid.removeAllViews();
		selected = null;
		ArrayList<TextView> tiles = new ArrayList<TextView>();
		// Group g covers indices from g*GROUP up to but not including (g+1)*GROUP, stopping at the
		// end of the list. With 10 words, group 2 is indices 8 and 9.
		for (int i = g * GROUP; i < words.size() && i < (g + 1) * GROUP; i++) {
			for (String text : words.get(i)) {
				TextView tile = (TextView) LayoutInflater.from(this).inflate(R.layout.game_item_textview, grid, false);
				tile.setText(text);
				tile.setTag(i);
				tile.setOnClickListener(click);
				tiles.add(tile);
			}
		}
		Collections.shuffle(tiles);
		for (TextView tile : tiles) {
			grid.addView(tile);
		}
		// Each word has two tiles, so left is even and a match takes it down by two.
		left = tiles.size();
	}

	private View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			TextView tile = (TextView) v;
			// With nothing selected, the tapped tile becomes the selection and nothing else
			// happens.
			if (selected == null) {
				selected = tile;
				tile.setSelected(true);
				return;
			}
			selected.setSelected(false);
			// A match needs two different tiles with equal Integer tags. Tapping the selected tile
			// again, or a tile of another word, only clears the selection.
			if (selected != tile && selected.getTag().equals(tile.getTag())) {
				selected.setVisibility(View.INVISIBLE);
				tile.setVisibility(View.INVISIBLE);
				left -= 2;
			}
			selected = null;
			if (left > 0) {
				return;
			}
			if (group + 1 < groupCount()) {
				showGroup(group + 1);
			} else {
				long time = SystemClock.elapsedRealtime() - start;
				Intent intent = new Intent(WordLinkActivity.this, GameResult.class);
				// total_time is whole seconds, truncated, and pj_time is the average per group.
				// For example, 130500 ms over 3 groups gives 130 and 43.5.
				intent.putExtra("total_time", (int) (time / 1000));
				intent.putExtra("pj_time", time / 1000.0 / groupCount());
				// The request extras are passed on unchanged.
				intent.putExtra("url", url);
				intent.putExtra("interface", interfaceUrl);
				intent.putExtra("path", path);
				intent.putExtra("index", index);
				startActivity(intent);
				finish();
			}
		}
	};
}
