/*
 * Reads the current display height in pixels from a context's resources.
 */
package com.talmetra.utils;

import android.content.Context;

public class PhoneUtil {
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
