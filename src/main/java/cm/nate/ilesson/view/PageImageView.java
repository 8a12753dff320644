/*
 * Shows one page image with tappable hot regions laid over it. setResource stores the page
 * position and side flag, then a worker thread decodes the image and parses the page's JSON hot
 * list. The worker posts MSG_BITMAP and then MSG_POINT to a handler made on the thread that built
 * the view. MSG_BITMAP sets the bitmap, derives the scale factors and fades the page in. MSG_POINT
 * adds one HotTextView per hot on this page's half. hotClick then walks those views through index,
 * and setCurrentHotTextView tracks the one active view, which the popup is anchored to.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.EnglishPlayer;
import cm.nate.ilesson.entity.Hot;
import cm.nate.ilesson.entity.Point;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

public class PageImageView extends FrameLayout implements View.OnClickListener,View.OnLongClickListener {

	public static final int MSG_BITMAP = 0x0001;
	public static final int MSG_POINT = 0x0002;

	private EnglishPlayer activity;
	private ImageView imageView;
	private Bitmap bitmap;
	public String path;

	private ArrayList<Hot> hots;

	public static  ArrayList<Hot> ALLDATA;
	
	private int position;
	private boolean flag_left_right;
	
	private ArrayList<HotTextView> hotViews;
	private PopupWindow popupWindow;

	/**
	 * Source units per view pixel, against a 512 by 768 half spread. They are set on MSG_BITMAP,
	 * so they must be set before addHotViews runs on MSG_POINT.
	 */
	private float xScale = 1.0f;
	private float yScale = 1.0f;

	// Hots that lie on the half of the 1024px-wide spread shown by this page
	public ArrayList<Hot> getCurrentHots(){
		ArrayList<Hot> currentHots = new ArrayList<Hot>();
		// hots stays null until a background parse succeeds; until then the page has no hots.
		for(int i = 0;hots != null && i<hots.size();i++){
			Hot hot = hots.get(i);
			Point pt = hot.getPoint();
			// With the flag false, even positions keep hots with start_x up to 512 and odd
			// positions keep those from 512. The flag swaps the sides. A hot starting exactly at
			// 512 is kept on both pages. addHotViews uses the same test, so the two must stay in
			// step.
			if(flag_left_right == false){
				if(position%2==0 && pt.getStart_x()>512) continue;
				if(position%2==1 && pt.getStart_x()<512) continue;
			}else{
				if(position%2==0 && pt.getStart_x()<512) continue;
				if(position%2==1 && pt.getStart_x()>512) continue;
			}
			currentHots.add(hot);
		}
		return currentHots;
		
	}
	
	/**
	 * Walks the hots from last to first, so hotViews holds the kept hots in reverse. Later addView
	 * calls draw on top, so earlier hots end up above later ones.
	 */
	private void addHotViews() {
		if (hots != null) {
			for (int i = hots.size() - 1; i >= 0; i--) {
				Hot hot = hots.get(i);
				Point pt = hot.getPoint();
				if(flag_left_right == false){
					if(position%2==0 && pt.getStart_x()>512) continue;
					if(position%2==1 && pt.getStart_x()<512) continue;
				}else{
					if(position%2==0 && pt.getStart_x()<512) continue;
					if(position%2==1 && pt.getStart_x()>512) continue;
				}
				addHotView(i, hots, pt);
			}
			// Points at the view for the first kept hot. With no hots kept this is -1.
			index = hotViews.size()-1;
			return;
		}
	}

	private int index = -1;

	/**
	 * Pauses the previous view and hides its translation. If a different view is becoming current,
	 * it also zeroes the previous view's clickCount and count, so only the active view keeps them.
	 */
	public void setCurrentHotTextView(HotTextView hot){
		if(current!=null){
			current.pause();
			current.showTextZh(View.GONE);
			if(current != hot){
				current.clickCount = 0;
				current.count = 0;
			}
		}
		current = hot;
	}
	
	private HotTextView current;

	/**
	 * Hots on the right half are shifted left by 512 before scaling. Example: start_x 700, xScale
	 * 2.0 gives a left margin of (700-512)/2 = 94 pixels.
	 */
	private void addHotView(int index, ArrayList<Hot> hots, Point pt) {
		HotTextView text = new HotTextView(activity);
		text.bind(this, path, index, hots);
		int left_margin;
		if(flag_left_right&&position%2==0){
			left_margin = (int) ((pt.getStart_x()-512)/xScale);
		}else if(flag_left_right==false&&position%2==1 ){
			left_margin = (int) ((pt.getStart_x()-512)/xScale);
		}else{
			left_margin = (int) (pt.getStart_x()/xScale);
		}
		int top_margin  = (int) (pt.getStart_y()/yScale);
		text.setLayout((int) (pt.getWidth()/xScale), (int) (pt.getHeight()/yScale),left_margin, top_margin);
		hotViews.add(text);
		addView(text);

	}

	public PageImageView(Context context, String path) {
		this(context);
		this.path = path;
	}

	public void dismiss(){
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	private AnimationDrawable animationDrawable = null;

	/**
	 * current must be set before this is called, because it anchors the popup. The first call
	 * inflates and shows the popup. Later calls toggle it, and the animation restarts each time it
	 * is shown. The popup sits 15dp left of the anchor's centre and 10dp up into it.
	 */
	public void showPopupWindow(){
		if(popupWindow ==null){
			View view = activity.getLayoutInflater().inflate(R.layout.reader_joke, null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the popup closes it and passes a long click on to the active hot
					// view.
					if(current!=null){
						dismiss();
						current.performLongClick();
					}
						
				}
			});
			ImageView img = (ImageView) view.findViewById(R.id.anim);
			animationDrawable = (AnimationDrawable) img.getDrawable();
			popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);				
			popupWindow.showAsDropDown(current,current.getWidth()/2- Tools.dip2px(activity, 15.0F),-Tools.dip2px(activity, 10.0F));
			animationDrawable.start();
		}else{
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else{
				popupWindow.showAsDropDown(current,current.getWidth()/2- Tools.dip2px(activity, 15.0F),-Tools.dip2px(activity, 10.0F));
				animationDrawable.start();
			}

		}
	}

	public PageImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public PageImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public PageImageView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every constructor sets activity here, and the context must be an EnglishPlayer or the cast
	 * throws.
	 */
	private void init(Context context) {
		activity = (EnglishPlayer) context;
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView);
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
		this.hotViews = new ArrayList<HotTextView>();
	}

	/**
	 * Returns false once recycle has nulled the bitmap. The isRecycled field is what keeps the
	 * recycled state afterwards.
	 */
	public boolean isRecycled() {
		return bitmap != null ? bitmap.isRecycled() : false;
	}

	public boolean isRecycled;

	/**
	 * The ImageView is cleared before the bitmap is recycled so that it never draws a recycled
	 * bitmap.
	 */
	public void recycle() {
		if (bitmap != null) {
			imageView.setImageBitmap(null);
			imageView.setBackgroundDrawable(null);
			bitmap.recycle();
			bitmap = null;
			isRecycled = true;
		}
	}

	/**
	 * The bitmap and hots fields are written on the worker thread. The handler reads them on its
	 * own thread only after the matching message arrives.
	 */
	public void setResource(final String imagePath,final String pointPath, int position, boolean flag_left_right) {
		this.position = position;
		this.flag_left_right = flag_left_right;
		Runnable run = new Runnable() {

			@Override
			public void run() {
				bitmap = BitmapFactory.decodeFile(imagePath);
				if(bitmap==null){
					// Falls back to cover.jpg in the image's folder, so imagePath must contain a
					// '/'. If that decode also fails, MSG_BITMAP still carries a null bitmap.
					bitmap = BitmapFactory.decodeFile(imagePath.substring(0, imagePath.lastIndexOf("/"))+ "/cover.jpg");
				}
				handler.obtainMessage(MSG_BITMAP, bitmap).sendToTarget();

				Gson gson = new Gson();
				String hotJson;
				try {
					hotJson = FileTool.read(pointPath);
					// If reading or parsing fails, hots keeps its old value. MSG_POINT is still
					// sent, and addHotViews skips a null list.
					hots = gson.fromJson(hotJson,new TypeToken<ArrayList<Hot>>(){}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(MSG_POINT).sendToTarget();
			}
		};
		new Thread(run).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_BITMAP:				
				imageView.setImageBitmap(bitmap);
				
				// Example: a view 256 pixels wide gives xScale = 512/256 = 2.0.
				xScale = (float) (512.0/imageView.getWidth());
				yScale = (float) (768.0/imageView.getHeight());
				Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
				PageImageView.this.startAnimation(anim);
				break;
			case MSG_POINT:
				addHotViews();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	public void pause() {
		if(current!=null)
			current.pause();
	}
	
	public void reset() {
		index = hotViews.size()-1;
	}

	/**
	 * Each call reads one hot view and moves index down, so hots are read in their original order.
	 * Example: kept hots h0, h1, h2 give hotViews [h2, h1, h0] and index 2. Calls then read h0, h1
	 * and h2. The next call only resets index to the last view.
	 */
	public void hotClick() {
		if(index==-1){
			index = hotViews.size()-1;
		}else{
			hotViews.get(index).readAll();
			index--;
		}
	}

}
