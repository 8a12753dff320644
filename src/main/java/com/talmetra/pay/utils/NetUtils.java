package com.talmetra.pay.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	@SuppressWarnings("static-access")
	public static boolean interNetAvailable(Context context) {
		boolean mbool = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					mbool = true;
				}
			}
		} catch (Exception localException) {

		}
		return mbool;
	}
}
