/*
 * Turns the quick-reader service's JSON answer into a typed page of books with Gson; the anonymous
 * TypeToken subclass keeps the SpeedBook element type.
 */
package com.talmetra.reader.client.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.reader.client.module.PageModel;
import com.talmetra.reader.client.module.SpeedBook;

public class JsonParser {
	/** The service's answer: {errorCode, rows:[SpeedBook], total}. */
	public static PageModel<SpeedBook> parseBookList(String json) {
		return new Gson().fromJson(json, new TypeToken<PageModel<SpeedBook>>() {
		}.getType());
	}
}
