/*
 * A row of page-indicator images. init rebuilds count images with the first one marked current,
 * and update re-marks the image at position; a position outside 0..count-1 leaves every image
 * unmarked.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cm.nate.ilesson.R;

public class BottomView extends LinearLayout {
	
	private Context cx;

	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cx=context;
	}

	public BottomView(Context context) {
		super(context);
		cx=context;
	}
	
	public void init(int count){
		removeAllViews();
		for(int i=0;i<count;i++){
			int id=R.drawable.select_bottom_back;
			if (i==0) {
				id=R.drawable.select_bottom_current;
			}
			ImageView img =getImageView(id);
			addView(img);
		}
	}
	
	public void update(int position){
		for(int i=0;i<getChildCount();i++){
			// The cast relies on every child having been added by init as an ImageView.
			ImageView view=(ImageView)getChildAt(i);
			int id=R.drawable.select_bottom_back;
			if (i==position) {
				id=R.drawable.select_bottom_current;
			}
			view.setImageResource(id);
		}
	}
	
	public ImageView getImageView(int resId){
		ImageView img =new ImageView(cx);
		img.setImageResource(resId);
		img.setPadding(5, 0, 5, 10);
		return img;
	}

}
