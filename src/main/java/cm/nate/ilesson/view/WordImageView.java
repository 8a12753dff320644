package cm.nate.ilesson.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.Word;
import cm.nate.ilesson.entity.ZhWord;
import cm.nate.ilesson.utils.HTTPTool;
import cm.nate.ilesson.utils.Tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a character's strokes as a looping animation, built one downloaded frame at a time.
 */
public class WordImageView extends LinearLayout{
	private ImageView image;
	private Word cx;
	public ZhWord zhWord;
	private AnimationDrawable ad;
	private int count;
	private int index = 1;
	private int width;
	// Counts bindResource calls; a fetch made for an earlier character is dropped.
	private int bound;
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.arg1 != bound)
				return;
			switch(msg.what){
			case SUCCESS:
				failedCount = 0;
				index++;
				// index has now moved past the frame just received, so index == count+1 means
				// the last frame has arrived. For example, bihua 5 gives count 6 and frames 1..6,
				// and the animation starts when index is 7.
				if(index==count+1){
					addFrame((Drawable) msg.obj);
					ad.start();
				}
				else{
					addFrame((Drawable) msg.obj);
					loadFrame();
				}
				break;
			case FAILED:
				// Fetches again while there have been fewer than three failures in a row. The
				// fetch uses the current index, which is still the failed frame, and a success
				// resets the count.
				if(failedCount<3)
					loadFrame();
				failedCount++;
				break;
			}
		};
	};

	@SuppressLint("NewApi")
	public WordImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WordImageView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		this.cx = (Word) context;
		int scrWidth = Tools.getScreenWidth(cx);
		// Square box at 60% of screen width, with the image 85 px smaller. For example, a 1080 px
		// screen gives a 648 px box and a 563 px image.
		width = (int) (scrWidth*0.6);
		LinearLayout box = new LinearLayout(cx);
		LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(width, width);
		box.setPadding(40, 40, 40, 30);
		box.setLayoutParams(boxParams);
		box.setBackgroundResource(R.drawable.word_image_bg);
		image = new ImageView(cx);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width-85, width-85);
		image.setLayoutParams(lp);
		box.addView(image);
		addView(box);	
	}
	
	public void bindResource(final ZhWord zhWord){
		this.zhWord = zhWord;
		ad = new AnimationDrawable();
		// Once started, the animation loops without end.
		ad.setOneShot(false);
		image.setImageDrawable(ad);
		index = 1;
		failedCount = 0;
		bound++;
		// One frame per stroke, plus one more.
		count = zhWord.getBihua()+1;
		loadFrame();
	}
	
	private void addFrame(Drawable frame){
		// Each frame is shown for 800 ms.
		ad.addFrame(frame, 800);
	}
	
	private int failedCount = 0;
	// Loads the next stroke frame in the background and reports the result to the handler
	private void loadFrame(){
		// Taken on the UI thread; the handler advances index only once the frame has arrived.
		final int frameIndex = index, tag = bound;
		new Thread(new Runnable() {	
			@Override
			public void run() {
				try {
					String url = Tools.escapeUrl(zhWord.getDir());
					InputStream inputStream =  HTTPTool.getStream("http://files.example/ilesson-service"+url+"png/"+frameIndex+".png",null,HTTPTool.GET);
					Bitmap bmp = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					
					if(bmp!=null){
						Drawable frame = new BitmapDrawable(bmp);
						handler.obtainMessage(SUCCESS, tag, 0, frame).sendToTarget();
					}
					else{
						handler.obtainMessage(FAILED, tag, 0).sendToTarget();
					}
				} catch (IOException e) {
					handler.obtainMessage(FAILED, tag, 0).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();	
	}
}
