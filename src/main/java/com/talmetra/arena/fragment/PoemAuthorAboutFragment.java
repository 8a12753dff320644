/*
 * Shows the author resume of the poem held by the hosting activity, passed through StrUtils.ToDBC.
 * onAttach keeps the activity and initData reads its entry once the views are bound. Nothing is
 * shown when the entry is null.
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

@EFragment(R.layout.arena_poem_comment_layout)
public class PoemAuthorAboutFragment extends Fragment {

	@ViewById
	TextView commentView;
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
			commentView.setText(StrUtils.ToDBC(mPoemEntry.getmPoemAuthor().getResume()));
		}
	}

}
