package com.talmetra.arena.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One row of text per grade name.
 */
public class GradeAdapter extends ArrayAdapter<String> {

	public GradeAdapter(Context context, String[] names) {
		super(context, android.R.layout.simple_list_item_1, names);
	}
}
