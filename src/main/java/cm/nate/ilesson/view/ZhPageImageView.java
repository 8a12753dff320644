package cm.nate.ilesson.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cm.nate.ilesson.act.ChinesePlayer;
import cm.nate.ilesson.entity.Page;

/**
 * One page of a Chinese lesson. The image is loaded off the UI thread; a vertical swipe moves the
 * player to the next paragraph (up) or the previous one (down).
 */
public class ZhPageImageView extends FrameLayout {
	public static final int MSG_BITMAP = 0x0001;
	private ChinesePlayer activity;
	private ImageView imageView;
	private Bitmap bitmap;
	private String path;
	private Page page;
	private GestureDetector detector;

	/**
	 * Only recycle() sets this; once bitmap is null isRecycled() returns false.
	 */
	public boolean isRecycled;

	public ZhPageImageView(Context context, String path, Page page) {
		super(context);
		this.activity = (ChinesePlayer) context;
		this.path = path;
		this.page = page;
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView);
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

	public boolean isRecycled() {
		return bitmap != null ? bitmap.isRecycled() : false;
	}

	public void recycle() {
		if (bitmap != null) {
			imageView.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
			isRecycled = true;
		}
	}

	public void setResource() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				bitmap = BitmapFactory.decodeFile(path + page.getImage());
				handler.obtainMessage(MSG_BITMAP).sendToTarget();
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_BITMAP) {
				imageView.setImageBitmap(bitmap);
				startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
			}
		};
	};
}
