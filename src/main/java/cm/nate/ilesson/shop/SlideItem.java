/*
 * Builds one cell of the Slide bar by inflating slide_item with an image and a label inside a
 * centered row. Each cell takes an equal weighted share of the bar's height. Selection is passed
 * to the image so its state follows the row's.
 */
package cm.nate.ilesson.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.ShopNew;

public class SlideItem extends LinearLayout {
	private ShopNew cx;
	private Slide slide;
	private TextView text;
	private ImageView img;
	public SlideItem(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Constructor used by Slide.initFromItem when filling the bar.
	 */
	public SlideItem(Context context, Slide slide) {
		this(context);
		this.slide = slide;
	}

	@SuppressLint("ResourceAsColor")
	private void init(Context c) {
		this.cx = (ShopNew) c;
		// Zero height with weight 1 splits the bar evenly, which matches the equal bands
		// Slide.onTouchEvent assumes.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		this.setLayoutParams(params);
		this.setGravity(Gravity.CENTER);
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(c).inflate(R.layout.slide_item, null);
		img = (ImageView) view.findViewById(R.id.image);
		text = (TextView) view.findViewById(R.id.text);
		this.addView(view);
	}
	
	
	/**
	 * Sets the image's selected state before the row's own.
	 */
	@Override
	public void setSelected(boolean flag) {
		img.setSelected(flag);
		super.setSelected(flag);
	}



	public void setText(String text) {
		this.text.setText(text);
	}
}
