package com.talmetra.arena.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimationController {

	/**
	 * Grows v from nothing to full size about its centre, reporting to the listener.
	 */
	public void scaleIn(View v, long durationMillis, long delayMillis,
			Animation.AnimationListener listener) {
		ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(durationMillis);
		anim.setStartOffset(delayMillis);
		anim.setAnimationListener(listener);
		v.startAnimation(anim);
	}
}
