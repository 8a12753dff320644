/*
 * Shows the body of the poem held by the hosting PoemActivity_ as HTML-formatted text. onAttach
 * keeps the activity and initData reads its entry after the views are bound. poemContent stays
 * unchanged when the entry is null.
 */
package com.talmetra.arena.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.PoemActivity_;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.widget.PoemView;

@EFragment(R.layout.arena_poem_read_layout)
public class PoemReadFragment extends Fragment {

	PoemView poemView;

	@ViewById
	TextView poemContent;
	private PoemEntry mPoemEntry;
	private PoemActivity_ mPoemActivity_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Retained across configuration changes. onAttach still runs with each new activity and
		// replaces mPoemActivity_.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void initData() {
		mPoemEntry = mPoemActivity_.getmPoemEntry();
		if (mPoemEntry != null) {
			// Html.fromHtml renders the markup in the stored content as styled text instead of
			// showing the tags.
			poemContent.setText(Html.fromHtml(mPoemEntry.getmPoemBody().getContent()));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		mPoemActivity_ = (PoemActivity_) activity;
		super.onAttach(activity);
	}
}
