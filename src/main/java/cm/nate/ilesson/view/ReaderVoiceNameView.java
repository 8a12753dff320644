/*
 * Shows one page image in a ReaderVoicePlay activity. setResource stores the page, then decodes
 * activity.path + the page's image on a worker thread. The worker posts either the bitmap or a
 * placeholder resource id to a handler, which sets the image and fades the view in. A tap pauses
 * playback only in ITEM_LISTEN mode. recycle frees the bitmap and sets isRecycled, which
 * ReaderVoiceAdapter checks before reusing a cached view.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.ReaderVoice;
import cm.nate.ilesson.act.ReaderVoicePlay;
import cm.nate.ilesson.entity.ReaderVoicePage;

public class ReaderVoiceNameView extends FrameLayout implements View.OnClickListener,View.OnLongClickListener {

	private static final int MSG_PLACEHOLDER = 0x0001;
	private static final int MSG_BITMAP = 0x0002;
	
	private ReaderVoicePlay activity;
	private ImageView imageView;
	private Bitmap bitmap;
	private ReaderVoicePage page;
	private ReaderVoiceAdapter adapter;

	public ReaderVoiceNameView(Context context) {
		super(context);
		init(context);
	}
	
	public ReaderVoiceNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		
	}
	
	public ReaderVoiceNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// Every constructor sets activity here, and setResource, the handler and onClick all use it.
	private void init(Context context) {
		this.activity = (ReaderVoicePlay) context;
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView);
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
	}
	public boolean isRecycled() {
		return bitmap != null ? bitmap.isRecycled() : false;
	}

	public boolean isRecycled;
	/**
	 * The ImageView is cleared before recycling so it never draws a freed bitmap. isRecycled stays
	 * true after bitmap is nulled, but the isRecycled() method then returns false.
	 */
	public void recycle() {
		if(bitmap!=null){
			imageView.setImageBitmap(null);
			imageView.setBackgroundDrawable(null); 
			bitmap.recycle();
			bitmap = null;	
			isRecycled = true;
		}
	}
	
	public void setResource(ReaderVoiceAdapter adapter,final ReaderVoicePage page) {
		this.adapter = adapter;
		this.page = page;
		Runnable run = new Runnable() {

			@Override
			public void run() {
				decodeImage();
				// A failed decode leaves bitmap null, and the placeholder drawable's id travels in
				// msg.obj instead.
				if(bitmap!=null){
					handler.obtainMessage(MSG_BITMAP,bitmap).sendToTarget();
				}else{
					handler.obtainMessage(MSG_PLACEHOLDER, R.drawable.book_name_none).sendToTarget();
				}							
			}
		};
		new Thread(run ).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other message, such as MSG_BITMAP, shows the bitmap field, not msg.obj. The
			// fade-in runs in both cases.
			if (msg.what == MSG_PLACEHOLDER) {
				imageView.setImageResource((Integer) msg.obj);
			} else {
				imageView.setImageBitmap(bitmap);
			}
			Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
			ReaderVoiceNameView.this.startAnimation(anim);
		};
	};
	

	private void decodeImage(){
		bitmap = BitmapFactory.decodeFile(activity.path + page.getImage());
	}
	
	@Override
	public void onClick(View v) {
		if(activity.item==ReaderVoice.ITEM_LISTEN)
			activity.do_pause();
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
