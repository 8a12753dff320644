/*
 * Keeps the shown sentence's index in current and its right word order in sentence. show sets
 * both, then reset rebuilds the shuffled word tiles and play replays that sentence's voice.
 * Tapping a tile appends its word to answer and hides the tile, and submit compares answer with
 * sentence in order. A wrong order runs reset again, a right one runs show with the next index,
 * and after the last sentence the closing dialog runs show(0) or finishes.
 */
package com.talmetra.game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.nate.ilesson.voice.Player;

import com.talmetra.game.model.Detail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Listen-and-order game: for each sentence of "data" its voice plays and its words are shown
 * shuffled; the words tapped in order are submitted. A right order goes on to the next sentence,
 * after the last one a closing dialog offers to play again.
 */
public class TextLinkActivity extends Activity {
	private ArrayList<Detail> data;
	private int current;
	private List<String> sentence;
	private ArrayList<String> answer = new ArrayList<String>();
	private GridLayout words;
	private TextView title, content;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_link_main);
		// show(0) below reads data.get(0), so the extra must hold at least one Detail.
		data = (ArrayList<Detail>) getIntent().getSerializableExtra("data");
		words = (GridLayout) findViewById(R.id.container);
		title = (TextView) findViewById(R.id.titleText);
		content = (TextView) findViewById(R.id.textContent);
		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.mCheckPlay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				play();
			}
		});
		findViewById(R.id.reTryButtonBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reset();
			}
		});
		findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		show(0);
	}

	private void show(int i) {
		current = i;
		// The text is trimmed and split on runs of whitespace, so "I  like it " gives [I, like,
		// it]. Punctuation stays attached to its word.
		sentence = Arrays.asList(data.get(i).getContent_en().trim().split("\\s+"));
		title.setText("听音排序 " + (i + 1) + "/" + data.size());
		reset();
		play();
	}

	private void play() {
		Player.newInstance().play(data.get(current).getVoice_en());
	}

	/** Shows the sentence's words shuffled, none chosen yet. */
	private void reset() {
		answer.clear();
		content.setText("");
		words.removeAllViews();
		// Only a copy is shuffled, so sentence keeps the right order that submit compares against.
		ArrayList<String> shuffled = new ArrayList<String>(sentence);
		Collections.shuffle(shuffled);
		for (String w : shuffled) {
			TextView word = (TextView) LayoutInflater.from(this).inflate(R.layout.game_link_item, words, false);
			word.setText(w);
			word.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					answer.add(((TextView) v).getText().toString());
					content.setText(TextUtils.join(" ", answer));
					// A hidden view takes no taps, so each tile adds its word at most once until
					// the next reset.
					v.setVisibility(View.INVISIBLE);
				}
			});
			words.addView(word);
		}
	}

	private void submit() {
		// List equality compares word by word in order, so two tiles with the same word are
		// interchangeable. An unfinished answer never equals the sentence.
		if (!answer.equals(sentence)) {
			Toast.makeText(this, "顺序不对，再试一次吧！", Toast.LENGTH_SHORT).show();
			reset();
		} else if (current + 1 < data.size()) {
			show(current + 1);
		} else {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.game_superman_alertdialog);
			// Back cannot close the dialog, so the user must choose between replaying from the
			// first sentence and leaving.
			dialog.setCancelable(false);
			dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					show(0);
				}
			});
			dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onPause() {
		// Pauses the voice so that it does not go on once the screen is left.
		Player.newInstance().do_pause();
		super.onPause();
	}
}
