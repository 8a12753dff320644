/*
 * Shows a grid of ItemModel entries taken from the fragment arguments and opens a game screen for
 * the tapped entry. init reads the list once the views are bound. menuView picks the activity
 * class by the entry's subject id and passes the entry inside a Bundle stored under
 * "LEITAI_ITEM_MODEL".
 */
package com.talmetra.arena.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.GamingActivity;
import com.talmetra.arena.PoemGamingActivity;
import com.talmetra.arena.UserSelectActivity;
import com.talmetra.arena.adapter.GridAdapter;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.pay.utils.ClassUtils;

import java.util.List;

/**
 * 目录页
 */
@EFragment(R.layout.arena_menu_layout)
public class MenuFragment extends Fragment {

	/**
	 * Subject id that opens the poem game. Ids 11 to 13 open GamingActivity, and every other id
	 * opens UserSelectActivity.
	 */
	public static final int POEM_ID = 10;

	@ViewById
	protected GridView menuView;

	private List<ItemModel> data;
	private GridAdapter mGridAdapter;

	@AfterViews
	void init() {
		// The arguments must hold a parcelable list under "data_key". data keeps it so item clicks
		// index the same list the adapter shows.
		data = getArguments().getParcelableArrayList("data_key");
		mGridAdapter = new GridAdapter(getActivity(), data);
		menuView.setAdapter(mGridAdapter);
	}

	@ItemClick
	void menuView(int position) {
		ItemModel mItemModel = data.get(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("LEITAI_ITEM_MODEL", mItemModel);
		int id = mItemModel.getSubjectID();
		Intent mIntent;
		// For example, subject id 12 equals POEM_ID + 2 and goes to GamingActivity, while 9 or 14
		// falls through to UserSelectActivity.
		if (id == POEM_ID) {
			mIntent = new Intent(getActivity(),
					ClassUtils.getAAClass(PoemGamingActivity.class));
			// The extra is the Bundle itself, so the receiving activity must read the Bundle first
			// and then the parcelable inside it under the same key.
			mIntent.putExtra("LEITAI_ITEM_MODEL", bundle);
			startActivity(mIntent);
		} else if (id == (POEM_ID + 1) || id == (POEM_ID + 2)
				|| id == (POEM_ID + 3)) {
			mIntent = new Intent(getActivity(),
					ClassUtils.getAAClass(GamingActivity.class));
			mIntent.putExtra("LEITAI_ITEM_MODEL", bundle);
			startActivity(mIntent);
		} else {
			mIntent = new Intent(getActivity(),
					ClassUtils.getAAClass(UserSelectActivity.class));
			mIntent.putExtra("LEITAI_ITEM_MODEL", bundle);
			startActivity(mIntent);
		}

	}

}
