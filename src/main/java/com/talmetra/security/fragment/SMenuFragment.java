/*
 * Shows a list of ItemModel entries in a grid and, when one is tapped, starts the gaming activity
 * with that entry.
 */
package com.talmetra.security.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.adapter.GridAdapter;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.pay.utils.ClassUtils;
import com.talmetra.security.SGamingActivity;
import com.talmetra.security.SMainActivity;

import java.util.List;

@EFragment(R.layout.arena_menu_layout)
public class SMenuFragment extends Fragment {

	@ViewById
	protected GridView menuView;

	private List<ItemModel> data;
	private GridAdapter mGridAdapter;

	public static final int POEM_ID = 10;

	@AfterViews
	void init() {
		// Requires the arguments to carry the list under "data_key", as SMainActivity's adapter
		// supplies; the grid adapter and the click handler share this one list, so a position maps
		// straight to an item.
		data = getArguments().getParcelableArrayList("data_key");
		mGridAdapter = new GridAdapter(getActivity(), data);
		menuView.setAdapter(mGridAdapter);
	}

	@SuppressWarnings("rawtypes")
	@ItemClick
	void menuView(int position) {
		ItemModel mItemModel = data.get(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable(SMainActivity.LEITAI_ITEM_MODEL, mItemModel);
		Class gamingClass = ClassUtils.getAAClass(SGamingActivity.class);
		Intent mIntent = new Intent(getActivity(), gamingClass);
		mIntent.putExtra(SMainActivity.LEITAI_ITEM_MODEL, bundle);
		startActivity(mIntent);

	}
}
