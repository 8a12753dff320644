/*
 * Reports whether the device has a network connection.
 */
package com.talmetra.pay.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	@SuppressWarnings("static-access")
	public static boolean interNetAvailable(Context context) {
		boolean available = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE);
			// Returns true only when an active network exists and reports itself connected. Any
			// exception, including a missing service, yields false.
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					available = true;
				}
			}
		} catch (Exception localException) {

		}
		return available;
	}
}
