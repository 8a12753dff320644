package com.talmetra.pay.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class WindowUtils {
	public static DisplayMetrics readPhoneSize(Context mContext){
		DisplayMetrics mDm=new DisplayMetrics();
		Resources mResources=mContext.getResources();
		mDm=mResources.getDisplayMetrics();
		return mDm;
	}
}
