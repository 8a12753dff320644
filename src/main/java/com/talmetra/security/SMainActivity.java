/*
 * Builds a fixed catalogue of eight menu items and shows it across a two-page ViewPager, the first
 * page holding six items and the second holding two. After the views are bound, init sets the
 * title, hides the third radio button, fills mData and mData2, and then attaches the pager
 * adapter. Each page is an SMenuFragment that receives its list in a Bundle under DATA_KEY.
 * Swiping keeps the first two radio buttons checked in step with the visible page.
 */
package com.talmetra.security;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.arena.tools.Constant;
import com.talmetra.pay.utils.ClassUtils;
import com.talmetra.security.fragment.SMenuFragment;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.arena_activity_main)
public class SMainActivity extends FragmentActivity {
	@ViewById
	protected ViewPager mViewPager;
	@ViewById
	protected RadioButton page1;
	@ViewById
	protected RadioButton page2;
	@ViewById
	protected RadioButton page3;
	@ViewById
	protected TextView title_bar;
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Holds the items for page 0; initIcon creates it as an ArrayList, which the cast in the
	 * adapter's getItem relies on.
	 */
	private List<ItemModel> mData;
	private List<ItemModel> mData2;

	public static final String LEITAI_ITEM_MODEL = "LEITAI_ITEM_MODEL";
	public static final String LEITAI_SUBJECT_ID = "LEITAI_SUBJECT_ID";
	public static final String LEITAI_GRADE_ID = "LEITAI_GRADE_ID";
	public static final String LEITAI_LEMETER_ID = "LEITAI_LEMETER_ID";
	/**
	 * Argument key for the item list; SMenuFragment reads the list back under the same literal
	 * "data_key".
	 */
	public final static String DATA_KEY = "data_key";

	@AfterViews
	void init() {

		title_bar.setText("安全百事通");
		// The adapter provides only two pages, so the third tab button is hidden.
		page3.setVisibility(View.GONE);
		// initIcon must run before the adapter is set, because getItem reads mData and mData2 when
		// the pager creates its fragments.
		initIcon();
		initArgument();
	}

	private void initArgument() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Positions map one-to-one onto page1 and page2, and getCount returns 2, so no
				// other position arrives here.
				if (position == 1) {
					page2.setChecked(true);
				} else if (position == 0) {
					page1.setChecked(true);
				}
			}
		});

		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ft = new Fragment();
			switch (position) {
			case 0:
				ft = ClassUtils
						.getAAFragment(SMenuFragment.class);

				// Each page gets its own Bundle, and the fragment reads the list from it in its
				// own init.
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList(DATA_KEY,
						(ArrayList<ItemModel>) mData);
				ft.setArguments(bundle);

				break;

			case 1:
				ft = ClassUtils
						.getAAFragment(SMenuFragment.class);

				Bundle bundle2 = new Bundle();
				bundle2.putParcelableArrayList(DATA_KEY,
						(ArrayList<ItemModel>) mData2);
				ft.setArguments(bundle2);
				break;

			case 2:

				break;
			}

			return ft;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Every item shares the subject ID Constant.SECURITY_AQ_ID and differs only in class ID (1 to
	 * 8), name and icon drawable.
	 */
	private void initIcon() {
		ItemModel travelItem = new ItemModel();
		ItemModel trafficItem = new ItemModel();
		ItemModel homeItem = new ItemModel();
		ItemModel dangerItem = new ItemModel();
		ItemModel fireItem = new ItemModel();
		ItemModel schoolItem = new ItemModel();
		ItemModel foodItem = new ItemModel();
		ItemModel sportItem = new ItemModel();
		mData = new ArrayList<ItemModel>();
		mData2 = new ArrayList<ItemModel>();
		
		travelItem.setSubjectID(Constant.SECURITY_AQ_ID);
		travelItem.setSubjectName("出行安全");
		travelItem.setClassID(1);
		travelItem.setIcon(R.drawable.s_cxaq_btn);

		trafficItem.setSubjectID(Constant.SECURITY_AQ_ID);
		trafficItem.setSubjectName("交通安全");
		trafficItem.setClassID(2);
		trafficItem.setIcon(R.drawable.s_jtaq_btn);

		homeItem.setSubjectID(Constant.SECURITY_AQ_ID);
		homeItem.setSubjectName("居家安全");
		homeItem.setClassID(3);
		homeItem.setIcon(R.drawable.s_jjaq_btn);
		
		dangerItem.setSubjectID(Constant.SECURITY_AQ_ID);
		dangerItem.setSubjectName("危险自救");
		dangerItem.setClassID(4);
		dangerItem.setIcon(R.drawable.s_wxzj_btn);
		
		fireItem.setSubjectID(Constant.SECURITY_AQ_ID);
		fireItem.setSubjectName("消防安全");
		fireItem.setClassID(5);
		fireItem.setIcon(R.drawable.s_xfaq_btn);
		
		schoolItem.setSubjectID(Constant.SECURITY_AQ_ID);
		schoolItem.setSubjectName("校园安全");
		schoolItem.setClassID(6);
		schoolItem.setIcon(R.drawable.s_xyaq_btn);
		
		foodItem.setSubjectID(Constant.SECURITY_AQ_ID);
		foodItem.setSubjectName("饮食安全");
		foodItem.setClassID(7);
		foodItem.setIcon(R.drawable.s_ysaq_btn);
		
		sportItem.setSubjectID(Constant.SECURITY_AQ_ID);
		sportItem.setClassID(8);
		sportItem.setSubjectName("运动安全");
		sportItem.setIcon(R.drawable.s_yxaq_btn);
		

		// The first six items, class IDs 1 to 6, fill page 0; items 7 and 8 fill page 1.
		mData.add(travelItem);
		mData.add(trafficItem);
		mData.add(homeItem);
		mData.add(dangerItem);
		mData.add(fireItem);
		mData.add(schoolItem);
		
		mData2.add(foodItem);
		mData2.add(sportItem);
	}

}
