/*
 * Names the ACache keys for the already-bought list and the selected serial number, and reads or
 * removes them through the ACache instance the caller passes in.
 */
package com.talmetra.pay.utils;

import com.talmetra.pay.cache.ACache;
import com.talmetra.pay.moudle.UserInfo;

import org.json.JSONArray;

public class CacheUtil {
	public static final String ALREADY_BUY="ALREADY_BUY";
	public static final String SELECT_SERALNO="SELECT_SERALNO";
	public static void saveUserInfo(ACache mACache,UserInfo mUserInfo){
		
	}
	public static JSONArray getAllBuy(ACache mACache){
		return 	mACache.getAsJSONArray(ALREADY_BUY);
	}
	public static void clearAllBuy(ACache mACache){
		 mACache.remove(ALREADY_BUY);
	}
	public static void clearSelected(ACache mACache){
		mACache.remove(SELECT_SERALNO);
	}
}
