package com.talmetra.arena;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.controller.PoemController;
import com.talmetra.arena.fragment.PoemAuthorAboutFragment;
import com.talmetra.arena.fragment.PoemCommentFragment;
import com.talmetra.arena.fragment.PoemExciseFragment;
import com.talmetra.arena.fragment.PoemReadFragment;
import com.talmetra.arena.fragment.PoemTransFragment;
import com.talmetra.arena.json.PoemJsonParser;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.pay.utils.ClassUtils;

/**
 * The poem's pages: text, notes and translation, author, comment and the timed exercise. The poem
 * comes in the extra "POEM_BODY"; without it, today's poem is loaded from the quiz server first.
 */
@EActivity(R.layout.arena_poem_layout)
public class PoemActivity extends FragmentActivity {

	private static final Class<?>[] PAGES = { PoemReadFragment.class, PoemTransFragment.class,
			PoemAuthorAboutFragment.class, PoemCommentFragment.class, PoemExciseFragment.class };

	@ViewById
	protected ViewPager mViewPager;
	@ViewById
	protected RadioGroup poemTabs;

	private PoemEntry mPoemEntry;

	public PoemEntry getmPoemEntry() {
		return mPoemEntry;
	}

	@AfterViews
	void init() {
		mPoemEntry = (PoemEntry) getIntent().getSerializableExtra("POEM_BODY");
		if (mPoemEntry != null) {
			showPages();
			return;
		}
		// The pages are made once the poem is in, or without it when it can't be had.
		new PoemController().getTodayPoem(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				PoemEntry poem = PoemJsonParser.parseTodayPoemEntry(content);
				if (poem != null && poem.getBack_code() == 0) {
					mPoemEntry = poem;
				}
			}

			@Override
			public void onFinish() {
				showPages();
			}
		});
	}

	private void showPages() {
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ClassUtils.getAAFragment(PAGES[position]);
			}

			@Override
			public int getCount() {
				return PAGES.length;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				((RadioButton) poemTabs.getChildAt(position)).setChecked(true);
			}
		});
		poemTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mViewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
	}
}
