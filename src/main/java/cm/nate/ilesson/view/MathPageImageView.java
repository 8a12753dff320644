package cm.nate.ilesson.view;

import android.content.Context;

import cm.nate.ilesson.entity.MathPage;

/**
 * One page of a maths chapter.
 */
public class MathPageImageView extends BookPageImageView {

	public MathPageImageView(Context context, String path, MathPage page) {
		super(context, path + page.getImage());
	}
}
