package cm.nate.ilesson.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One page of a book (maths chapter, Chinese lesson) shown from its image file; the image is
 * loaded off the UI thread.
 */
public class BookPageImageView extends FrameLayout {
	public static final int MSG_BITMAP = 0x0001;
	private ImageView imageView;
	private Bitmap bitmap;
	private String file;

	/**
	 * Only recycle() sets this; once bitmap is null isRecycled() returns false.
	 */
	public boolean isRecycled;

	public BookPageImageView(Context context, String file) {
		super(context);
		this.file = file;
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView);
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
				bitmap = BitmapFactory.decodeFile(file);
				handler.obtainMessage(MSG_BITMAP).sendToTarget();
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_BITMAP) {
				imageView.setImageBitmap(bitmap);
				startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
			}
		};
	};
}
