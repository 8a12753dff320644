package com.talmetra.arena.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A view for a poem's text.
 */
public class PoemView extends TextView {

	public PoemView(Context context) {
		super(context);
	}
}
