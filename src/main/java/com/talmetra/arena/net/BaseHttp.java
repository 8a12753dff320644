package com.talmetra.arena.net;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The one client the quiz screens and the composition-video list send their requests through.
 */
public class BaseHttp {
	private static AsyncHttpClient client = null;

	public static synchronized AsyncHttpClient client() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(10000);
		}
		return client;
	}
}
