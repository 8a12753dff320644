/*
 * Shows the notes and translation of the poem held by the hosting PoemActivity_, each passed
 * through StrUtils.ToDBC. onAttach keeps the activity, and initData fills detailView and
 * translView after the views are bound. Both stay unchanged when the entry is null.
 */
package com.talmetra.arena.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.PoemActivity_;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.tools.StrUtils;

@EFragment(R.layout.arena_poem_trans_layout)
public class PoemTransFragment extends Fragment {

	@ViewById
	TextView translView, detailView;
	private PoemActivity_ mPoemActivity_;

	@Override
	public void onAttach(Activity activity) {
		// The host must be a PoemActivity_, otherwise this cast throws ClassCastException.
		mPoemActivity_ = (PoemActivity_) activity;
		super.onAttach(activity);
	}

	@AfterViews
	void initData() {
		PoemEntry mPoemEntry = mPoemActivity_.getmPoemEntry();
		if (mPoemEntry != null) {
			detailView.setText(StrUtils.ToDBC(mPoemEntry.getmPoemBody().getNotes()));
			translView.setText(StrUtils.ToDBC(mPoemEntry.getmPoemBody().getTranslation()));
		}
	}

}
