package cm.nate.ilesson.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Turns a page with a drag: the page being turned is cut at the fold that follows the finger, the
 * page under it shows beside the fold. A drag that starts on the right half turns forward (the
 * current page leaves to the left), one on the left half turns back (the next bitmap, the page
 * before, comes in from the left). On release the turn is finished with an animation.
 */
public class PageWidget extends View {
	private int mWidth, mHeight;
	private int mCornerX, mCornerY;
	private float mDownX;
	/** The fold's x: the turned page shows left of it. */
	private float mFold;
	private Bitmap mCurPageBitmap, mNextPageBitmap;
	private Scroller mScroller;
	private Paint mShadow = new Paint();

	public PageWidget(Context context) {
		super(context);
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		mHeight = context.getResources().getDisplayMetrics().heightPixels;
		mCornerX = mWidth;
		mFold = mWidth;
		mScroller = new Scroller(context);
		mShadow.setColor(Color.GRAY);
		mShadow.setStrokeWidth(3);
	}

	public void setBitmaps(Bitmap curPage, Bitmap nextPage) {
		mCurPageBitmap = curPage;
		mNextPageBitmap = nextPage;
	}

	/** The corner the drag starts from: the nearest of the four. */
	public void calcCornerXY(float x, float y) {
		mCornerX = x <= mWidth / 2 ? 0 : mWidth;
		mCornerY = y <= mHeight / 2 ? 0 : mHeight;
	}

	/** True when the drag turns back to the page before. */
	public boolean DragToRight() {
		return mCornerX == 0;
	}

	public boolean doTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mFold = DragToRight() ? 0 : mWidth;
			break;
		case MotionEvent.ACTION_MOVE:
			mFold = DragToRight() ? x - mDownX : mWidth - (mDownX - x);
			mFold = Math.max(0, Math.min(mWidth, mFold));
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			int to = DragToRight() ? mWidth : 0;
			mScroller.startScroll((int) mFold, 0, to - (int) mFold, 0, 600);
			postInvalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mFold = mScroller.getCurrX();
			postInvalidate();
		}
	}

	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			mFold = mScroller.getFinalX();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap == null) return;
		// Forward: the current page is turned, the next lies under it. Back: the page before is
		// turned in over the current one.
		Bitmap under = DragToRight() ? mCurPageBitmap : mNextPageBitmap;
		Bitmap turned = DragToRight() ? mNextPageBitmap : mCurPageBitmap;
		canvas.drawBitmap(under, 0, 0, null);
		canvas.save();
		canvas.clipRect(0, 0, mFold, mHeight);
		canvas.drawBitmap(turned, 0, 0, null);
		canvas.restore();
		if (mFold > 0 && mFold < mWidth) canvas.drawLine(mFold, 0, mFold, mHeight, mShadow);
	}
}
