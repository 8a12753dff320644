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

/**
 * Two-page menu screen; each page is an SMenuFragment grid of ItemModel entries built in initIcon,
 * and the third tab button is hidden.
 */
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
	private List<ItemModel> mData;
	private List<ItemModel> mData2;

	/**
	 * SMenuFragment uses this key both inside the Bundle and for the Intent extra that carries
	 * that Bundle.
	 */
	public static final String LEITAI_ITEM_MODEL = "LEITAI_ITEM_MODEL";
	public static final String LEITAI_SUBJECT_ID = "LEITAI_SUBJECT_ID";
	public static final String LEITAI_GRADE_ID = "LEITAI_GRADE_ID";
	public static final String LEITAI_LEMETER_ID = "LEITAI_LEMETER_ID";
	/**
	 * SMenuFragment reads its list with the literal "data_key", so this value must stay equal to
	 * it.
	 */
	public final static String DATA_KEY = "data_key";

	@AfterViews
	void init() {

		title_bar.setText("安全百事通");
		page3.setVisibility(View.GONE);
		// initIcon must run before the adapter is set, because getItem reads mData and mData2 when
		// it builds each page.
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
				// Keeps the tab buttons in step with swipes; only positions 0 and 1 occur because
				// getCount returns 2.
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
			// One page per list: 0 shows mData, 1 shows mData2.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// A position with no case gets this plain Fragment with no arguments.
			Fragment ft = new Fragment();
			switch (position) {
			case 0:
				ft = ClassUtils
						.getAAFragment(SMenuFragment.class);

				Bundle bundle = new Bundle();
				// The cast holds because initIcon always assigns ArrayList instances to both
				// fields.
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

	private void initIcon() {
		ItemModel mItemModel1 = new ItemModel();
		ItemModel mItemModel2 = new ItemModel();
		ItemModel mItemModel3 = new ItemModel();
		ItemModel mItemModel4 = new ItemModel();
		ItemModel mItemModel5 = new ItemModel();
		ItemModel mItemModel6 = new ItemModel();
		ItemModel mItemModel7 = new ItemModel();
		ItemModel mItemModel8 = new ItemModel();
		mData = new ArrayList<ItemModel>();
		mData2 = new ArrayList<ItemModel>();
		
		// Every topic shares subject 14; class IDs 1 to 8 tell the eight topics apart.
		mItemModel1.setSubjectID(Constant.SECURITY_AQ_ID);
		mItemModel1.setSubjectName("出行安全");
		mItemModel1.setClassID(1);
		mItemModel1.setIcon(R.drawable.s_cxaq_btn);

		mItemModel2.setSubjectID(Constant.SECURITY_AQ_ID);
		mItemModel2.setSubjectName("交通安全");
		mItemModel2.setClassID(2);
		mItemModel2.setIcon(R.drawable.s_jtaq_btn);

		mItemModel3.setSubjectID(Constant.SECURITY_AQ_ID);
		mItemModel3.setSubjectName("居家安全");
		mItemModel3.setClassID(3);
		mItemModel3.setIcon(R.drawable.s_jjaq_btn);
		
		mItemModel4.setSubjectID(Constant.SECURITY_AQ_ID);
		mItemModel4.setSubjectName("危险自救");
		mItemModel4.setClassID(4);
		mItemModel4.setIcon(R.drawable.s_wxzj_btn);
		
		mItemModel5.setSubjectID(Constant.SECURITY_AQ_ID);
		mItemModel5.setSubjectName("消防安全");
		mItemModel5.setClassID(5);
		mItemModel5.setIcon(R.drawable.s_xfaq_btn);
		
		mItemModel6.setSubjectID(Constant.SECURITY_AQ_ID);
		mItemModel6.setSubjectName("校园安全");
		mItemModel6.setClassID(6);
		mItemModel6.setIcon(R.drawable.s_xyaq_btn);
		
		mItemModel7.setSubjectID(Constant.SECURITY_AQ_ID);
		mItemModel7.setSubjectName("饮食安全");
		mItemModel7.setClassID(7);
		mItemModel7.setIcon(R.drawable.s_ysaq_btn);
		
		mItemModel8.setSubjectID(Constant.SECURITY_AQ_ID);
		mItemModel8.setClassID(8);
		mItemModel8.setSubjectName("运动安全");
		mItemModel8.setIcon(R.drawable.s_yxaq_btn);
		

		// The first page gets topics 1 to 6 and the second gets 7 and 8.
		mData.add(mItemModel1);
		mData.add(mItemModel2);
		mData.add(mItemModel3);
		mData.add(mItemModel4);
		mData.add(mItemModel5);
		mData.add(mItemModel6);
		
		mData2.add(mItemModel7);
		mData2.add(mItemModel8);
	}

}
