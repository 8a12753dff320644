package cm.nate.ilesson.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cm.nate.ilesson.act.MathPlayer;
import cm.nate.ilesson.entity.MathPage;

/**
 * One page of a maths chapter; the image is loaded off the UI thread.
 */
public class MathPageImageView extends FrameLayout {
	public static final int MSG_BITMAP = 0x0001;
	private MathPlayer activity;
	private ImageView imageView;
	private Bitmap bitmap;
	private String path;
	private MathPage page;

	/**
	 * Only recycle() sets this; once bitmap is null isRecycled() returns false.
	 */
	public boolean isRecycled;

	public MathPageImageView(Context context, String path, MathPage page) {
		super(context);
		this.activity = (MathPlayer) context;
		this.path = path;
		this.page = page;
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
