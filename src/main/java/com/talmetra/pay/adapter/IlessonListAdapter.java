/*
 * Copies the given list into its own items list, so later changes to the caller's list do not show
 * here until refreshData runs again. The type stored by refreshData decides which SchoolModel name
 * each row shows.
 */
package com.talmetra.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.pay.R;
import com.talmetra.pay.moudle.SchoolModel;
import com.talmetra.pay.utils.SchoolShowEnum;

import java.util.ArrayList;
import java.util.List;

/** One level of places (province, city, district) or schools, one name a row. */
public class IlessonListAdapter extends BaseAdapter {
	private Context context;
	private List<SchoolModel> items = new ArrayList<SchoolModel>();
	private SchoolShowEnum type;

	public IlessonListAdapter(Context context, List<SchoolModel> list, SchoolShowEnum type) {
		this.context = context;
		refreshData(list, type);
	}

	public void refreshData(List<SchoolModel> list, SchoolShowEnum type) {
		this.type = type;
		items.clear();
		// A null list leaves the adapter empty instead of failing.
		if (list != null) items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is; only its text is set below.
			convertView = LayoutInflater.from(context).inflate(R.layout.ilesson_list_item, parent, false);
		}
		SchoolModel model = items.get(position);
		String name;
		if (type == SchoolShowEnum.SHOWPROVICE) {
			name = model.getProvince();
		} else if (type == SchoolShowEnum.SHOWCITY) {
			name = model.getCity();
		} else if (type == SchoolShowEnum.SHOWDIST) {
			name = model.getDist();
		} else {
			name = model.getSchoolName();
		}
		((TextView) convertView).setText(name);
		return convertView;
	}
}
