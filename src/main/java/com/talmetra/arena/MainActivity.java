package com.talmetra.arena;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.fragment.MenuFragment;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.arena.tools.Constant;
import com.talmetra.pay.utils.ClassUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Three swipeable pages of subject menus. The radio buttons page1 to page3 follow the current
 * page.
 */
@EActivity(R.layout.arena_activity_main)
public class MainActivity extends FragmentActivity {

	@SuppressWarnings("deprecation")
	public static final String DATA_KEY = "data_key";
	@ViewById
	protected ViewPager mViewPager;
	@ViewById
	protected TextView title_bar;
	@ViewById
	protected RadioButton page1;
	@ViewById
	protected RadioButton page2;
	@ViewById
	protected RadioButton page3;
	private TabFragmentPagerAdapter mAdapter;
	private List<ItemModel> mData;
	private List<ItemModel> mData2;
	private List<ItemModel> mData3;
	public static final String LEITAI_SUBJECT_ID = "LEITAI_SUBJECT_ID";
	public static final String LEITAI_LEMETER_ID = "LEITAI_LEMETER_ID";
	public static final String LEITAI_GRADE_ID = "LEITAI_GRADE_ID";
	public static final String LEITAI_ITEM_MODEL = "LEITAI_ITEM_MODEL";

	@AfterViews
	void init() {
		title_bar.setText("学习擂台");
		// initIcon must run first. The adapter set in initArgument reads mData, mData2 and mData3
		// when it builds each page.
		initIcon();
		initArgument();
	}

	private void initArgument() {
		// Only page-to-button sync is done here. Positions outside 0 to 2 are ignored.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 1) {
					page2.setChecked(true);
				} else if (position == 0) {
					page1.setChecked(true);
				} else if (position == 2) {
					page3.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Each position gets a new MenuFragment with its own list stored under DATA_KEY. Positions 0,
	 * 1 and 2 use mData, mData2 and mData3.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returned unchanged only for positions outside 0 to 2, and getCount never asks for
			// those.
			Fragment ft = new Fragment();
			Bundle bundle;
			switch (position) {
			case 0:
				ft = ClassUtils.getAAFragment(MenuFragment.class);
				bundle = new Bundle();
				// The cast holds because initIcon builds each list as an ArrayList.
				bundle.putParcelableArrayList(DATA_KEY,
						(ArrayList<? extends Parcelable>) mData);
				ft.setArguments(bundle);
				break;

			case 1:
				ft = ClassUtils.getAAFragment(MenuFragment.class);
				bundle = new Bundle();
				bundle.putParcelableArrayList(DATA_KEY,
						(ArrayList<? extends Parcelable>) mData2);
				ft.setArguments(bundle);

				break;
			case 2:
				ft = ClassUtils.getAAFragment(MenuFragment.class);
				bundle = new Bundle();
				bundle.putParcelableArrayList(DATA_KEY,
						(ArrayList<? extends Parcelable>) mData3);
				ft.setArguments(bundle);
				break;
			}
			return ft;
		}

		@Override
		public int getCount() {
			// Must match the cases in getItem and the three page buttons.
			return 3;
		}
	}

	/**
	 * Builds the three page lists. Subject IDs 1 to 13 are each used once. Items are added in the
	 * order each page receives them: page 0 and page 1 get six items each, and page 2 gets only
	 * one.
	 */
	private void initIcon() {
		mData = new ArrayList<ItemModel>();
		mData2 = new ArrayList<ItemModel>();
		mData3 = new ArrayList<ItemModel>();

		ItemModel mItemModel = new ItemModel();
		mItemModel.setSubjectID(Constant.POEM_SUBJECT_ID);
		mItemModel.setSubjectName("古诗擂台");
		mItemModel.setIcon(R.drawable.arena_poem_item_btn);

		ItemModel mItemMode2 = new ItemModel();
		mItemMode2.setSubjectID(Constant.CHINESE_SUBJECT_ID);
		mItemMode2.setSubjectName("语文擂台");
		mItemMode2.setIcon(R.drawable.arena_chinese_item_btn);

		ItemModel mItemMode3 = new ItemModel();
		mItemMode3.setSubjectID(Constant.ENGLISH_SUBJECT_ID);
		mItemMode3.setSubjectName("英语擂台");
		mItemMode3.setIcon(R.drawable.arena_english_item_btn);

		ItemModel mItemMode4 = new ItemModel();
		mItemMode4.setSubjectID(Constant.MATH_SUBJECT_ID);
		mItemMode4.setSubjectName("数学擂台");
		mItemMode4.setIcon(R.drawable.arena_math_item_btn);

		ItemModel mItemMode5 = new ItemModel();
		mItemMode5.setSubjectID(Constant.DILI_SUBJECT_ID);
		mItemMode5.setSubjectName("地理擂台");
		mItemMode5.setIcon(R.drawable.arena_geo_item_btn);

		ItemModel mItemMode6 = new ItemModel();
		mItemMode6.setSubjectID(Constant.HISTORY_SUBJECT_ID);
		mItemMode6.setSubjectName("历史擂台");
		mItemMode6.setIcon(R.drawable.arena_his_item_btn);

		ItemModel mItemMode7 = new ItemModel();
		mItemMode7.setSubjectID(Constant.CHENGYU_SUBJECT_ID);
		mItemMode7.setSubjectName("成语擂台");
		mItemMode7.setIcon(R.drawable.arena_phrase_item_btn);

		ItemModel mItemMode8 = new ItemModel();
		mItemMode8.setSubjectID(Constant.HANZI_SUBJECT_ID);
		mItemMode8.setSubjectName("汉字擂台");
		mItemMode8.setIcon(R.drawable.arena_words_item_btn);

		ItemModel mItemMode9 = new ItemModel();
		mItemMode9.setSubjectID(Constant.HUAXUE_SUBJECT_ID);
		mItemMode9.setSubjectName("化学擂台");
		mItemMode9.setIcon(R.drawable.arena_che_item_btn);

		ItemModel mItemMode10 = new ItemModel();
		mItemMode10.setSubjectID(Constant.WULI_SUBJECT_ID);
		mItemMode10.setSubjectName("物理擂台");
		mItemMode10.setIcon(R.drawable.arena_phy_item_btn);

		ItemModel mItemMode11 = new ItemModel();
		mItemMode11.setSubjectID(Constant.SHENGWU_SUBJECT_ID);
		mItemMode11.setSubjectName("生物擂台");
		mItemMode11.setIcon(R.drawable.arena_bio_item_btn);

		ItemModel mItemMode12 = new ItemModel();
		mItemMode12.setSubjectID(Constant.ZHENGZHI_SUBJECT_ID);
		mItemMode12.setSubjectName("政治擂台");
		mItemMode12.setIcon(R.drawable.arena_pol_item_btn);

		ItemModel mItemMode13 = new ItemModel();
		mItemMode13.setSubjectID(Constant.GUOXUE_SUBJECT_ID);
		mItemMode13.setSubjectName("国学擂台");
		mItemMode13.setIcon(R.drawable.arena_guoxue_item_btn);

		mData.add(mItemMode13);
		mData.add(mItemMode7);
		mData.add(mItemMode8);
		mData.add(mItemModel);
		mData.add(mItemMode9);
		mData.add(mItemMode10);

		mData2.add(mItemMode12);
		mData2.add(mItemMode2);
		mData2.add(mItemMode3);
		mData2.add(mItemMode4);
		mData2.add(mItemMode5);
		mData2.add(mItemMode6);

		mData3.add(mItemMode11);
	}
}
