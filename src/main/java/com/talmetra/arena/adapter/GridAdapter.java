package com.talmetra.arena.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.talmetra.arena.module.ItemModel;

import java.util.List;

/**
 * A menu tile per item: its icon with its name below.
 */
public class GridAdapter extends BaseAdapter {

	private Context mContext;
	private List<ItemModel> mItems;

	public GridAdapter(Context context, List<ItemModel> mData) {
		mContext = context;
		mItems = mData;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tile = convertView == null ? new TextView(mContext) : (TextView) convertView;
		ItemModel item = mItems.get(position);
		tile.setGravity(Gravity.CENTER);
		tile.setTextColor(mContext.getResources().getColor(R.color.arena_text));
		tile.setText(item.getSubjectName());
		tile.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
		return tile;
	}
}
