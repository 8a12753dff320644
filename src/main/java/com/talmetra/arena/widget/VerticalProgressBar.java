/*
 * Every size the framework hands over is swapped, so the inherited horizontal measuring and
 * drawing work along the view's height.
 */
package com.talmetra.arena.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A progress bar that fills from the bottom up: a horizontal bar turned a quarter turn.
 */
public class VerticalProgressBar extends ProgressBar {

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The superclass measured with swapped specs, so its result is swapped back to give the
		// tall shape.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Rotating by -90 and then shifting by the height maps a point (x, y) of the horizontal
		// bar to (y, height - x), so x = 0 lands on the bottom edge.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}
}
