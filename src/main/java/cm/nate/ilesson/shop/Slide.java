/*
 * Draws a vertical index bar with one SlideItem per label: the pinyin list for items 5 and 10,
 * otherwise "1" to "12". It turns each touch's y position into a label index and broadcasts index
 * changes to registered listeners. Lifting the finger dismisses the activity's popup. initFromItem
 * must run before any touch, because it sets `data` and `height`.
 */
package cm.nate.ilesson.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cm.nate.ilesson.act.ShopNew;
import cm.nate.ilesson.shop.pinyin.PinYinTool;
import cm.nate.ilesson.utils.Tools;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class Slide extends LinearLayout {
	/**
	 * Listeners are called in registration order, and duplicates are not filtered out.
	 */
	private ArrayList<OnSlideChangeListener> listeners = new ArrayList<OnSlideChangeListener>();
	private int height;
	private String[] data;
	private SlideItem current;
	private String[] grade = new String[] { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10", "11", "12" };
	private ShopNew cx;

	public Slide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor requires the context to be a ShopNew.
		this.cx = (ShopNew) context;
	}

	public Slide(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.cx = (ShopNew) context;
	}

	public Slide(Context context) {
		super(context);
		this.cx = (ShopNew) context;
	}

	public void registerListener(OnSlideChangeListener listener) {
		listeners.add(listener);
	}

	public void broadcast(int i) {
		for (int j = 0; j < listeners.size(); j++) {
			listeners.get(j).onSlideChange(i);
		}
	}

	public void initFromItem(int item) {
		if (5 == item || 10 == item) {
			data =  PinYinTool.pinyin;
		}else{
			data=grade; 
		}
		// Touch mapping uses this estimate of screen height minus 92dp, not the view's measured
		// height.
		height = Tools.getScreenHeight(cx)
				- Tools.dip2px(getContext(), 92.0F);
		for (int i = 0; i < data.length; i++) {
			SlideItem slideItem = new SlideItem(getContext(), this);
			slideItem.setText(data[i]);
			addView(slideItem);
		}
	}

	/**
	 * Broadcasts only when the touched item differs from the current one, so moving within one
	 * band fires once. The very first touch also broadcasts.
	 */
	public void setSelected(int i, SlideItem item) {
		if (current == null) {
			current = item;
			broadcast(i);
			item.setSelected(true);
		} else if (current != item) {
			broadcast(i);
			current.setSelected(false);
			item.setSelected(true);
			current = item;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			cx.dismissPopupWindow();
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Map the touch position to the item under the finger
			float y = event.getY();
			// Example: height 1200 with 12 labels gives band 100, and y 350 gives index 3. A y
			// just above the top truncates to 0.
			double band = height * 1.0 / data.length;
			int i = (int) (y / band);
			if (i > -1 && i < data.length) {
				SlideItem item = (SlideItem) getChildAt(i);
				setSelected(i, item);
			}
			break;
		default:
			break;
		}
		// Returning true keeps MOVE and UP events coming to this view.
		return true;
	}

	public interface OnSlideChangeListener {
		public void onSlideChange(int i);
	}
}
