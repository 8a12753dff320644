/*
 * Builds request parameters for product listing, trade creation, trade status, school lookup,
 * login and registration, and sends each as a GET through the shared client from IlessonHttpUtils
 * to a URL in ConstantURL. No method blocks or returns data; results arrive later in the passed
 * AsyncHttpResponseHandler.
 */
package com.talmetra.pay.controller;

import com.talmetra.pay.moudle.TradeModel;
import com.talmetra.pay.net.IlessonHttpUtils;
import com.talmetra.pay.net.async.AsyncHttpResponseHandler;
import com.talmetra.pay.net.async.RequestParams;
import com.talmetra.pay.utils.ConstantURL;
import com.talmetra.pay.utils.MD5Util;
import com.talmetra.pay.utils.SchoolShowEnum;

public class IlessonController {
	
	/**
	 * 获取爱乐奏产品列表
	 * @param mRequestCallBack
	 * @param pageNo
	 * @param pageSize
	 */
	public void  getIlessonProductList(
			AsyncHttpResponseHandler mRequestCallBack,
			int pageNo,int pageSize){
		
		RequestParams params = new RequestParams();
		// Page values are turned into strings by concatenation, so pageNo 2 and pageSize 10 are
		// sent as "2" and "10".
		params.put("pageNo", ""+pageNo);
		params.put("pageSize", ""+pageSize);
		IlessonHttpUtils.getInstence().get(ConstantURL.ILESSON_PRODUCT_LIST, params,mRequestCallBack);
	}
	
	/**
	 * 用户产生购买请求
	 * @param mRequestCallBack
	 * @param mTradeModel 用户编号、产品编号、标题、描述和产品价格
	 */
	public void  ilessonUsergenerationTrade(
			AsyncHttpResponseHandler mRequestCallBack,TradeModel mTradeModel){
		
		RequestParams params = new RequestParams();
		// Reads five fields straight from mTradeModel; a null model throws NullPointerException
		// before any request is sent.
		params.put("userCode", mTradeModel.userCode);
		params.put("productID",mTradeModel.productID);
		params.put("subject", mTradeModel.subject);
		params.put("body", mTradeModel.body);
		params.put("price", mTradeModel.price);
		IlessonHttpUtils.getInstence().get
		(ConstantURL.BILL_USER_GRNERTRADE, params,mRequestCallBack);
	}
	
	/**
	 * 用户结束支付
	 * @param mRequestCallBack
	 * @param out_trade_no
	 * void
	 */
	public void  ilessonUserAsyncTradeStatus(
			AsyncHttpResponseHandler mRequestCallBack,String out_trade_no){
		
		RequestParams params = new RequestParams();
		// Only the trade number is sent; the outcome of the query reaches mRequestCallBack.
		params.put("out_trade_no", out_trade_no);
		IlessonHttpUtils.getInstence().get(ConstantURL.USER_ASYNC_URL,params,mRequestCallBack);
	}
	
	/**
	 * 获取学校
	 * @return void
	 */
	public void  getSchoolModel(
			AsyncHttpResponseHandler mRequestCallBack,SchoolShowEnum type,int parent){
		
		RequestParams params = new RequestParams();
		// The enum and parent id are passed to put as they are, so their text form depends on
		// RequestParams.
		params.put("type", type);
		params.put("parent", parent);
		IlessonHttpUtils.getInstence().get(ConstantURL.USER_TRY_SCHOOL,params,mRequestCallBack);
	}
	
	/**
	 * 用户登录
	 * @param mRequestCallBack
	 * @param email
	 * @param pwd
	 * void
	 */
	public void  ilessonUserLoginController(
			AsyncHttpResponseHandler mRequestCallBack,String email,String pwd){
		
		RequestParams params = new RequestParams();
		params.put("email", email);
		// The password is passed through MD5Util.MD5 here, so callers hand in the plain value and
		// the server gets the hashed form.
		params.put("passwd",MD5Util.MD5(pwd));
		IlessonHttpUtils.getInstence().get(ConstantURL.ILESSON_USER_LOGIN,params,mRequestCallBack);
	}
	
	/**
	 * 用户注册
	 * @param mRequestCallBack
	 * @param email
	 * @param name
	 * @param schoolID
	 * void
	 */
	public void  ilessonUserRegController(
			AsyncHttpResponseHandler mRequestCallBack,String email,String name,int schoolID){
		
		RequestParams params = new RequestParams();
		// Registration sends no password field; only name, email and school id go out.
		params.put("name", name);
		params.put("email", email);
		params.put("schoolId", schoolID);
		IlessonHttpUtils.getInstence().get(ConstantURL.ILESSON_USER_REG,params,mRequestCallBack);
	}
	

}
