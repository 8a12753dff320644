/*
 * Shows a list of SchoolModel entries in a dialog sized to part of the screen, and hands the
 * tapped entry to a UserSelectCallBack before closing.
 */
package com.talmetra.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmetra.pay.R;
import com.talmetra.pay.adapter.IlessonListAdapter;
import com.talmetra.pay.moudle.SchoolModel;
import com.talmetra.pay.utils.SchoolShowEnum;
import com.talmetra.pay.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class ListPopDialog extends Dialog {
	private Context mContext; 
	private UserSelectCallBack mUserSelectCallBack;
	private SchoolShowEnum type;
	/**
	 * The initial empty list is replaced in the constructor by the caller's list, which is kept by
	 * reference.
	 */
	private List<SchoolModel> items=new ArrayList<SchoolModel>();
	public ListPopDialog(Context context, int theme,
			UserSelectCallBack userSelectCallBack,SchoolShowEnum type,List<SchoolModel> datas) {
		super(context, theme);
		mContext = context;
		mUserSelectCallBack=userSelectCallBack;
		this.type = type;
		items=datas;
	}
   @Override
   public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ilesson_list_pop_list_dialog_layout);
		ListView mListView = (ListView) findViewById(R.id.nameListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes the same list given to the adapter, so it matches the shown
				// row; a null callback would throw here.
				mUserSelectCallBack.userClick(items.get(position));
				dismiss();
			}
		});
		mListView.setAdapter(new IlessonListAdapter(mContext, items, type));
		final DisplayMetrics mDisplayMetrics=WindowUtils.readPhoneSize(mContext);
		final int width=mDisplayMetrics.widthPixels;
		final int height=mDisplayMetrics.heightPixels;
		
		WindowManager.LayoutParams params= this.getWindow().getAttributes();
		// Size follows the screen: on a 1080 by 1920 display the dialog is 720 wide and 960 high.
		params.width = width * 2 /3;
		params.height = height /2;
		this.getWindow().setAttributes(params);
	};
	/**
	 * Implemented by the caller to receive the chosen school.
	 */
	public interface UserSelectCallBack{
		public void userClick(SchoolModel item);
	}
}
