/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no Maven
 * repository serves: a small side menu written from MainNew's calls. The behind view lies under
 * the above view; showMenu slides the above view right so that behindOffset of it stays visible,
 * showContent slides it back; with sliding enabled and TOUCHMODE_FULLSCREEN a horizontal swipe
 * does the same. The canvas transformers, the fade and the behind scroll scale are applied while
 * drawing.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private boolean slidingEnabled = true;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private float behindScrollScale = 0.33f;
	private CanvasTransformer behindTransformer, aboveTransformer;
	private float percentOpen;
	private float downX, downY;
	private boolean dragging;
	private final int touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSlidingEnabled(boolean b) {
		slidingEnabled = b;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setBehindOffset(int px) {
		behindOffset = px;
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.rightMargin = px;
		behind.setLayoutParams(lp);
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset((int) getContext().getResources().getDimension(resId));
	}

	public void setFadeEnabled(boolean b) {
		fadeEnabled = b;
	}

	public void setFadeDegree(float f) {
		fadeDegree = f;
	}

	public void setBehindScrollScale(float f) {
		behindScrollScale = f;
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		behindTransformer = t;
	}

	public void setAboveCanvasTransformer(CanvasTransformer t) {
		aboveTransformer = t;
	}

	public boolean isMenuShowing() {
		return percentOpen > 0;
	}

	/**
	 * Jumps to the end position at once with no animation, unlike the library, whose showMenu,
	 * showContent and toggle scroll the above view there smoothly; toggle and showContent here
	 * also land in one step.
	 */
	public void showMenu() {
		setPercentOpen(1);
	}

	public void showContent() {
		setPercentOpen(0);
	}

	public void toggle() {
		setPercentOpen(isMenuShowing() ? 0 : 1);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void setPercentOpen(float p) {
		percentOpen = Math.max(0, Math.min(1, p));
		above.setTranslationX(menuWidth() * percentOpen);
		behind.setTranslationX(-menuWidth() * (1 - percentOpen) * behindScrollScale);
		behind.setVisibility(percentOpen > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer t = child == behind ? behindTransformer : aboveTransformer;
		if (t == null) {
			boolean r = super.drawChild(canvas, child, drawingTime);
			if (child == behind && fadeEnabled) {
				canvas.drawColor(((int) (fadeDegree * (1 - percentOpen) * 255) << 24));
			}
			return r;
		}
		canvas.save();
		t.transformCanvas(canvas, percentOpen);
		boolean r = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return r;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// A tap on the visible strip of the above view closes an open menu.
			return isMenuShowing() && downX >= menuWidth();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			boolean canDrag = isMenuShowing() || touchModeAbove == TOUCHMODE_FULLSCREEN
					|| (touchModeAbove == TOUCHMODE_MARGIN && downX < touchSlop * 3);
			dragging = canDrag && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled) return false;
		float dx = ev.getX() - downX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging && menuWidth() > 0)
				setPercentOpen(percentOpen + dx / menuWidth());
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release settles the menu by position alone, open from halfway on, whereas the
			// library also weighs the fling's speed and distance when it picks which side to
			// settle on.
			if (!dragging) showContent();
			else setPercentOpen(percentOpen >= 0.5f ? 1 : 0);
			dragging = false;
			return true;
		}
		return false;
	}
}
