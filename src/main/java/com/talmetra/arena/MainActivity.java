/*
 * Hosts a three-page swipeable menu of subject arenas under a fixed title bar. init builds the
 * three item lists in initIcon first and then wires the pager in initArgument, so the lists exist
 * before the adapter asks for any page. Each page is a MenuFragment that receives its list in its
 * arguments as a parcelable array under DATA_KEY. Swiping between pages keeps the matching radio
 * button checked.
 */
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
	/**
	 * Created in initArgument; it builds the pages on demand from the three lists below.
	 */
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Item lists for pages 0, 1 and 2 in order; filled once in initIcon and read lazily by the
	 * adapter's getItem.
	 */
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
		initIcon();
		initArgument();
	}

	private void initArgument() {
		// Positions are zero-based while the buttons are named from 1, so position n checks button
		// page(n+1); any other position leaves the buttons as they are.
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

		// The support fragment manager is required because the adapter and its fragments come from
		// the support library.
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * FragmentPagerAdapter calls getItem only when no fragment exists yet for that position, and
	 * each call builds a new MenuFragment from the matching list.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returned only for positions outside 0 to 2, which the pager never requests because
			// getCount is 3.
			Fragment ft = new Fragment();
			Bundle bundle;
			switch (position) {
			case 0:
				ft = ClassUtils.getAAFragment(MenuFragment.class);
				bundle = new Bundle();
				// The cast holds because initIcon creates each list as an ArrayList.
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
			// Must stay equal to the number of cases in getItem and the three radio buttons, or
			// the pager would request a page with no list.
			return 3;
		}
	}

	/**
	 * Builds thirteen subject items, each with a subject id from Constant, a display name and a
	 * drawable icon, then splits them six, six and one across the three pages. The order of the
	 * add calls, not the order of construction, sets the order within each list.
	 */
	private void initIcon() {
		mData = new ArrayList<ItemModel>();
		mData2 = new ArrayList<ItemModel>();
		mData3 = new ArrayList<ItemModel>();

		ItemModel poemItem = new ItemModel();
		poemItem.setSubjectID(Constant.POEM_SUBJECT_ID);
		poemItem.setSubjectName("古诗擂台");
		poemItem.setIcon(R.drawable.arena_poem_item_btn);

		ItemModel chineseItem = new ItemModel();
		chineseItem.setSubjectID(Constant.CHINESE_SUBJECT_ID);
		chineseItem.setSubjectName("语文擂台");
		chineseItem.setIcon(R.drawable.arena_chinese_item_btn);

		ItemModel englishItem = new ItemModel();
		englishItem.setSubjectID(Constant.ENGLISH_SUBJECT_ID);
		englishItem.setSubjectName("英语擂台");
		englishItem.setIcon(R.drawable.arena_english_item_btn);

		ItemModel mathItem = new ItemModel();
		mathItem.setSubjectID(Constant.MATH_SUBJECT_ID);
		mathItem.setSubjectName("数学擂台");
		mathItem.setIcon(R.drawable.arena_math_item_btn);

		ItemModel geographyItem = new ItemModel();
		geographyItem.setSubjectID(Constant.DILI_SUBJECT_ID);
		geographyItem.setSubjectName("地理擂台");
		geographyItem.setIcon(R.drawable.arena_geo_item_btn);

		ItemModel historyItem = new ItemModel();
		historyItem.setSubjectID(Constant.HISTORY_SUBJECT_ID);
		historyItem.setSubjectName("历史擂台");
		historyItem.setIcon(R.drawable.arena_his_item_btn);

		ItemModel idiomItem = new ItemModel();
		idiomItem.setSubjectID(Constant.CHENGYU_SUBJECT_ID);
		idiomItem.setSubjectName("成语擂台");
		idiomItem.setIcon(R.drawable.arena_phrase_item_btn);

		ItemModel hanziItem = new ItemModel();
		hanziItem.setSubjectID(Constant.HANZI_SUBJECT_ID);
		hanziItem.setSubjectName("汉字擂台");
		hanziItem.setIcon(R.drawable.arena_words_item_btn);

		ItemModel chemistryItem = new ItemModel();
		chemistryItem.setSubjectID(Constant.HUAXUE_SUBJECT_ID);
		chemistryItem.setSubjectName("化学擂台");
		chemistryItem.setIcon(R.drawable.arena_che_item_btn);

		ItemModel physicsItem = new ItemModel();
		physicsItem.setSubjectID(Constant.WULI_SUBJECT_ID);
		physicsItem.setSubjectName("物理擂台");
		physicsItem.setIcon(R.drawable.arena_phy_item_btn);

		ItemModel biologyItem = new ItemModel();
		biologyItem.setSubjectID(Constant.SHENGWU_SUBJECT_ID);
		biologyItem.setSubjectName("生物擂台");
		biologyItem.setIcon(R.drawable.arena_bio_item_btn);

		ItemModel politicsItem = new ItemModel();
		politicsItem.setSubjectID(Constant.ZHENGZHI_SUBJECT_ID);
		politicsItem.setSubjectName("政治擂台");
		politicsItem.setIcon(R.drawable.arena_pol_item_btn);

		ItemModel guoxueItem = new ItemModel();
		guoxueItem.setSubjectID(Constant.GUOXUE_SUBJECT_ID);
		guoxueItem.setSubjectName("国学擂台");
		guoxueItem.setIcon(R.drawable.arena_guoxue_item_btn);

		// Page 0 gets six items, page 1 gets six, and page 2 gets only the biology item. Moving a
		// subject to another page means changing only which list it is added to.
		mData.add(guoxueItem);
		mData.add(idiomItem);
		mData.add(hanziItem);
		mData.add(poemItem);
		mData.add(chemistryItem);
		mData.add(physicsItem);

		mData2.add(politicsItem);
		mData2.add(chineseItem);
		mData2.add(englishItem);
		mData2.add(mathItem);
		mData2.add(geographyItem);
		mData2.add(historyItem);

		mData3.add(biologyItem);
	}
}
