/*
 * Shows an array of strings as a list in a themed dialog and reports the tapped row through
 * UserSelectCallBack. The constructor only stores the context, strings and callback. onCreate
 * builds the view, binds the strings to a GradeAdapter and wires the click listener.
 */
package com.talmetra.arena.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cm.nate.ilesson.R;

import com.talmetra.arena.adapter.GradeAdapter;

public class ListPopDialog extends Dialog {

	private Context mContext;
	private String[] showText;
	private UserSelectCallBack mUserSelectCallBack;// 用户选择回调

	/**
	 * Receives the tapped position together with the string at that position in showText.
	 */
	public interface UserSelectCallBack {
		public void userClick(int position, String clickText);

	}

	public ListPopDialog(Context context, int theme, String[] showText, UserSelectCallBack mUserSelectCallBack) {
		super(context, theme);
		this.mContext = context;
		this.mUserSelectCallBack = mUserSelectCallBack;
		this.showText = showText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.arena_list_pop_list_dialog_layout);
		ListView mListView = (ListView) findViewById(R.id.classNameListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexing showText by list position works because the adapter is built from this
				// same array. The callback must not be null, and it runs before the dialog is
				// dismissed.
				mUserSelectCallBack.userClick(position, showText[position]);
				ListPopDialog.this.dismiss();
			}
		});
		GradeAdapter mGradeAdapter = new GradeAdapter(mContext, showText);
		mListView.setAdapter(mGradeAdapter);
	}
}
