package com.talmetra.arena.net.async;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * The older String callbacks of android-async-http over the 1.4.6 library. A reply runs
 * onSuccess(int, Header[], String), then onSuccess(int, String), then onSuccess(String); a failed
 * request runs onFailure(Throwable, String), then onFailure(Throwable).
 */
public class AsyncHttpResponseHandler extends TextHttpResponseHandler {

	public void onSuccess(String content) {
	}

	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		onSuccess(statusCode, content);
	}

	public void onFailure(Throwable error) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
		onFailure(error, content);
	}
}
