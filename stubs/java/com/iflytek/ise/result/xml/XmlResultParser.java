/*
 * Stand-in for the XmlResultParser of iFlytek's ISE sample code: reads the total_score of the
 * first element of an evaluation's XML that carries one.
 */
package com.iflytek.ise.result.xml;

import android.util.Xml;

import com.iflytek.ise.result.Result;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class XmlResultParser {

	public Result parse(String xml) {
		Result result = new Result();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				String score = type == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "total_score") : null;
				if (score != null) {
					result.total_score = Float.parseFloat(score);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
