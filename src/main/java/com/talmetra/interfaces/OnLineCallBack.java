package com.talmetra.interfaces;

/**
 * What a row of the online video list asks for.
 */
public interface OnLineCallBack {
	void download(String url);

	void onlinePlay(String url);
}
