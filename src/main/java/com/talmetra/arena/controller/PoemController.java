package com.talmetra.arena.controller;

import com.talmetra.arena.net.BaseHttp;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.Constant;

public class PoemController {

	/**
	 * 获取今日诗词
	 */
	public void getTodayPoem(AsyncHttpResponseHandler handler) {
		BaseHttp.client().get(Constant.GET_TODAY_POEM, handler);
	}
}
