package com.talmetra.pay.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.pay.moudle.IlessonModel;
import com.talmetra.pay.moudle.IlessonProduct;
import com.talmetra.pay.moudle.PageModel;
import com.talmetra.pay.moudle.SchoolModel;
import com.talmetra.pay.moudle.TradeModel;
import com.talmetra.pay.moudle.UserInfo;

/**
 * Turns JSON response text into model objects with Gson, one fresh Gson instance per call.
 */
public class IlessonJsonUtils {
	public static PageModel<IlessonProduct> parseIlessonProductList(String content){
		 Gson gson = new Gson();
		 // The anonymous TypeToken keeps the PageModel element type at runtime; without it Gson
		 // would fill rows with generic maps instead of IlessonProduct.
		 return gson.fromJson(content, new TypeToken<PageModel<IlessonProduct>>() {}.getType());
	}
	
	public static PageModel<SchoolModel> parseSchoolModelList(String content){
		 Gson gson = new Gson();
		 // Same pattern with SchoolModel as the row type.
		 return gson.fromJson(content, new TypeToken<PageModel<SchoolModel>>() {}.getType());
	}
	
	public static IlessonModel parseIlessonModel(String content){
		Gson gson = new Gson();
		// Plain class lookup is enough here because IlessonModel has no type parameter.
		IlessonModel mIlessonModel = gson.fromJson(content,IlessonModel.class);
		return mIlessonModel;
	}
	
	public static TradeModel parseTradeModel(String content){
		Gson gson = new Gson();
		TradeModel mTradeModel = gson.fromJson(content, TradeModel.class);
		return mTradeModel;
	}
	
	public static UserInfo parseUserInfo(String content){
		Gson gson = new Gson();
		return gson.fromJson(content, UserInfo.class);
	}
}
