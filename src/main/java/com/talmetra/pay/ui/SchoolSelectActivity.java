/*
 * Lets the user pick a school by stepping down through province, city, district and school,
 * fetching each level's list with the id of the choice above it as parentID. mSchoolShowEnum holds
 * the level being shown and listData holds its rows. A row tap records the name in the breadcrumb
 * labels, moves one level down and fetches the next list. The breadcrumb labels jump back to an
 * earlier level. Picking a school returns the SchoolModel as the "schoolSelect" extra with
 * RESULT_OK.
 */
package com.talmetra.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.pay.BaseActivity;
import com.talmetra.pay.R;
import com.talmetra.pay.adapter.IlessonListAdapter;
import com.talmetra.pay.controller.IlessonController;
import com.talmetra.pay.json.IlessonJsonUtils;
import com.talmetra.pay.moudle.PageModel;
import com.talmetra.pay.moudle.SchoolModel;
import com.talmetra.pay.net.async.AsyncHttpResponseHandler;
import com.talmetra.pay.utils.DialogUtils;
import com.talmetra.pay.utils.SchoolShowEnum;
import com.talmetra.pay.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SchoolSelectActivity extends BaseActivity {
	private SchoolModel mSchoolModel;
	private TextView titleText;
	private ListView mListView;
	private TextView proviceSelect;
	private TextView citySelect;
	private TextView distSelect;

	/**
	 * The ids chosen at each level, reused as parentID when a breadcrumb label jumps back to the
	 * level below it.
	 */
	private int proviceID;
	private int cityID;
	private int distID;
	
	private HorizontalScrollView schoolHS;
	
	private SchoolShowEnum mSchoolShowEnum = SchoolShowEnum.SHOWPROVICE;
	/**
	 * -1 is the parentID sent for the top level, the province list.
	 */
	private int parentID = -1;
	/**
	 * Replaced rather than changed on every fetch, and row taps index into it, so it must match
	 * what the adapter shows.
	 */
	private List<SchoolModel> listData = new ArrayList<SchoolModel>();
	private IlessonListAdapter mGradeAdapter;
	private IlessonController mIlessonController;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ilesson_list_pop_list_dialog_layout);
		setUpViews();
		initData();
	}

	private void getSchoolByType(SchoolShowEnum type) {
		if (mIlessonController == null) {
			mIlessonController = new IlessonController();
		}
		// Cleared first, so a failed fetch leaves no old rows that a tap would read as this level's.
		listData = new ArrayList<SchoolModel>();
		mGradeAdapter.refreshData(listData, type);
		// The reply goes to schoolHandler, which labels the rows with mSchoolShowEnum as it stands
		// when the reply arrives.
		mIlessonController.getSchoolModel(schoolHandler, type, parentID);
	}
	
	/**
	 * Jumping back to the top hides the whole breadcrumb bar and clears parentID to -1.
	 */
	public void proiceSelect() {
		mSchoolShowEnum = SchoolShowEnum.SHOWPROVICE;
		schoolHS.setVisibility(View.GONE);
		parentID = -1;
		getSchoolByType(mSchoolShowEnum);
		titleText.setText("请选择省");
	}
	
	/**
	 * Reuses the stored proviceID and hides the district label, because a new city makes the
	 * earlier district choice stale.
	 */
	public void citySelect() {
		schoolHS.setVisibility(View.VISIBLE);

		distSelect.setVisibility(View.GONE);
		mSchoolShowEnum = SchoolShowEnum.SHOWCITY;
		parentID = proviceID;
		getSchoolByType(mSchoolShowEnum);
		titleText.setText("请选择市");
	}
	
	/**
	 * Reuses the stored cityID as the parent of the district list.
	 */
	public void distSelect() {
		mSchoolShowEnum = SchoolShowEnum.SHOWDIST;
		parentID = cityID;
		getSchoolByType(mSchoolShowEnum);
		titleText.setText("请选择区");
	}

	// 已显示什么数据来赋值
	private void moveToNextLevel() {
		if (mSchoolShowEnum == SchoolShowEnum.SHOWPROVICE) {
			proviceID = mSchoolModel.getProviceID();
			parentID = proviceID;
			mSchoolShowEnum = SchoolShowEnum.SHOWCITY;
			titleText.setText("请选择市");
		} else if (mSchoolShowEnum == SchoolShowEnum.SHOWCITY) {
			cityID = mSchoolModel.getCityID();
			parentID = cityID;
			mSchoolShowEnum = SchoolShowEnum.SHOWDIST;
			titleText.setText("请选择区(县)");
		} else if (mSchoolShowEnum == SchoolShowEnum.SHOWDIST) {
			distID = mSchoolModel.getDistID();
			parentID = distID;
			mSchoolShowEnum = SchoolShowEnum.SHOWSCHOOL;
			titleText.setText("请选择学校");
		}
	}

	// 按当前层级显示已选的地名
	private void showChosenPlace(SchoolShowEnum type) {
		// Reads the level that was just shown, so it must run before moveToNextLevel advances it.
		if (mSchoolShowEnum == SchoolShowEnum.SHOWPROVICE) {
			// A province pick shows only the province label, hiding city and district labels left
			// from an earlier path.
			proviceSelect.setText(mSchoolModel.getProvince());
			schoolHS.setVisibility(View.VISIBLE);
			proviceSelect.setVisibility(View.VISIBLE);
			distSelect.setVisibility(View.GONE);
			citySelect.setVisibility(View.GONE);
		} else if (mSchoolShowEnum == SchoolShowEnum.SHOWCITY) {
			citySelect.setText(mSchoolModel.getCity());
			distSelect.setVisibility(View.GONE);
			citySelect.setVisibility(View.VISIBLE);
		} else if (mSchoolShowEnum == SchoolShowEnum.SHOWDIST) {
			distSelect.setText(mSchoolModel.getDist());
			distSelect.setVisibility(View.VISIBLE);
			citySelect.setVisibility(View.VISIBLE);
		}
	}

	private void setUpViews() {
		mListView = (ListView) findViewById(R.id.nameListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This ListView has no header, so position maps straight to listData.
				mSchoolModel = listData.get(position);
				// At school level a tap ends the screen. Otherwise the order matters: the label is
				// set for the current level, then the level advances, then the next list is
				// fetched.
				if (mSchoolShowEnum == SchoolShowEnum.SHOWSCHOOL) {
					Intent mIntent = new Intent();
					mIntent.putExtra("schoolSelect", mSchoolModel);
					SchoolSelectActivity.this.setResult(RESULT_OK, mIntent);
					finish();
				} else {
					showChosenPlace(mSchoolShowEnum);
					moveToNextLevel();
					getSchoolByType(mSchoolShowEnum);
				}
			}
		});
		proviceSelect = (TextView) findViewById(R.id.proviceSelect);
		proviceSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				proiceSelect();
			}
		});
		citySelect = (TextView) findViewById(R.id.citySelect);
		citySelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				citySelect();
			}
		});
		
		distSelect = (TextView) findViewById(R.id.distSelect);
		distSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				distSelect();
			}
		});
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("选择省");
		schoolHS = (HorizontalScrollView) findViewById(R.id.schoolHS);
	}

	private void initData() {
		// The adapter starts on the same empty listData; the first fetch asks for provinces with
		// parentID -1.
		mGradeAdapter = new IlessonListAdapter(this, listData, mSchoolShowEnum);
		mListView.setAdapter(mGradeAdapter);
		getSchoolByType(mSchoolShowEnum);
	}

	/**
	 * A reply that fails, has a null body or does not parse leaves the list emptied by
	 * getSchoolByType; a failure also shows a toast.
	 */
	private AsyncHttpResponseHandler schoolHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			int progress = (bytesWritten / totalSize) * 100;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			ToastUtil.showShort("网络错误！", SchoolSelectActivity.this);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			if (responseBody != null) {
				String result = new String(responseBody);
				PageModel<SchoolModel> model = IlessonJsonUtils
						.parseSchoolModelList(result);
				if (model != null) {
					listData = model.getList();
					// Both the field and the adapter take the new list, so later taps read the
					// rows that are shown.
					mGradeAdapter.refreshData(listData, mSchoolShowEnum);
				}
			}
		}

		@Override
		public void onFinish() {
			DialogUtils.dismissProgressDialog();
		}

		@Override
		public void onStart() {
			DialogUtils.showProgressDialog(SchoolSelectActivity.this, "请稍等。。");
		}

		@Override
		public void onRetry(int retryNo) {
		}
	};
}
