/*
 * Stand-in for the iFlytek MSC SDK's SpeechUtility (speech services login). The SDK is not
 * available; this only keeps the appid so the app's code runs.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
