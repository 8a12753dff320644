/*
 * Overlays a centred spinner on an activity's content and tracks each spinner by a long code in a
 * static map. showLoading first hides any spinner already stored under the same code, and
 * hideLoading later hides it by that same code.
 */
package com.talmetra.arena.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;

import cm.nate.ilesson.R;

import java.util.HashMap;
import java.util.Map;

/*加载新页面时 loading加载界面封装类*/
public class LoadingView {
	private static Map<Long, ProgressBar> cacheMap=new HashMap<Long, ProgressBar>();
	public static void showLoading(Context ctx, long soleCode) {
		// A code of 0 skips this replace step, and hideLoading also ignores 0, so a spinner stored
		// under 0 cannot be hidden through this class.
		if (soleCode!=0) {
			hideLoading(soleCode);
		}
		ProgressBar pb = new ProgressBar(ctx);
		pb.setIndeterminateDrawable(ctx.getResources().getDrawable(
				R.drawable.arena_progress_bar_large));
		pb.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
		LayoutParams para = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		para.gravity = Gravity.CENTER;
		((Activity) ctx).addContentView(pb, para);
		cacheMap.put(soleCode, pb);
	}

	/**
	 * Returning true lets every draw pass go ahead unchanged.
	 */
	private static OnPreDrawListener onPreDrawListener = new OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			return true;
		}
	};

	public static void hideLoading(long soleCode) {
		if (soleCode!=0) {
			if (cacheMap.get(soleCode)!=null) {
				// The bar is only set to GONE, not removed from the view tree; the map lets it go,
				// so it keeps no finished activity.
				cacheMap.remove(soleCode).setVisibility(View.GONE);
			}
		}
	}
}
