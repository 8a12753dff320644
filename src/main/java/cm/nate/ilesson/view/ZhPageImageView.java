package cm.nate.ilesson.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cm.nate.ilesson.act.ChinesePlayer;
import cm.nate.ilesson.entity.Page;

/**
 * One page of a Chinese lesson; a vertical swipe moves the player to the next paragraph (up) or
 * the previous one (down).
 */
public class ZhPageImageView extends BookPageImageView {
	private ChinesePlayer activity;
	private GestureDetector detector;

	public ZhPageImageView(Context context, String path, Page page) {
		super(context, path + page.getImage());
		this.activity = (ChinesePlayer) context;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityY) <= Math.abs(velocityX))
					return false;
				if (velocityY < 0)
					activity.next();
				else
					activity.previous();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
