/*
 * Returns the context's resource display metrics, which DialogUtils uses to size its loading
 * dialog.
 */
package com.talmetra.pay.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class WindowUtils {
	public static DisplayMetrics readPhoneSize(Context mContext){
		return mContext.getResources().getDisplayMetrics();
	}
}
