/*
 * Builds every server endpoint by appending an action path to BASE_URL, in static field
 * initializers.
 */
package com.talmetra.pay.utils;

public class ConstantURL {
	/**
	 * BASE_URL is not final, but each derived URL copies it once when the class initializes.
	 * Reassigning BASE_URL later leaves the other URLs unchanged.
	 */
	public static String BASE_URL = "http://api.service.example:8080/IlessonManager/ilesson/";
	public static String BRAND_LIST_URL = BASE_URL + "appBrandList.do";
	public static String ALG_DETAIL = BASE_URL + "getAlgorithmEntryByID.do";
	public static String ILESSON_USER_REG = BASE_URL+"appUserRegedit.do";
	public static String ILESSON_USER_LOGIN = BASE_URL+"appUserLogin.do";
	public static String USER_TRY_SCHOOL = BASE_URL+"getSChoolShow.do";
	public static String BILL_USER_GRNERTRADE = BASE_URL+"generationTrade.do";
	public static String ALIPAY_ASYNC_URL = BASE_URL+"alipayResponseSync.do";
	public static String USER_ASYNC_URL = BASE_URL+"userResponseSync.do";
	public static String USER_BUY_LIST_URL = BASE_URL+"getUserBuyList.do";
	public static String USER_SEARCH_LIST_URL = BASE_URL+"appUserSearch.do";
	public static String ILESSON_PRODUCT_LIST = BASE_URL + "getAllIlessonProduct.do";
}
