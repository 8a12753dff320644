package com.talmetra.arena.controller;

import com.loopj.android.http.RequestParams;
import com.talmetra.arena.module.UserModule;
import com.talmetra.arena.net.BaseHttp;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.Constant;

public class UserController {

	/**
	 * 检查注册码是否已注册
	 */
	public void checkUserReg(String regCode, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("regCode", regCode);
		BaseHttp.client().get(Constant.CHECK_USER_REG, params, handler);
	}

	/**
	 * 用户昵称注册
	 */
	public void userReg(UserModule mUserModule, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userName", mUserModule.getUserName());
		params.put("regCode", mUserModule.getUserRegCode());
		BaseHttp.client().post(Constant.USER_REG, params, handler);
	}
}
