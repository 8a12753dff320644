/*
 * Stand-in for the payment service (Alipay) that the pay screens hand a trade to. It takes no
 * money and shows no payment screen: every trade is answered unpaid (payError) unless a test has
 * called setPaid(true). Then it does what the payment service does once a buyer has paid: tells
 * the pay server the trade was paid (ConstantURL.ALIPAY_ASYNC_URL) and, when the server takes
 * that, answers paySuccess with the trade's number.
 */
package com.talmetra.pay.alipay;

import android.app.Activity;

import com.google.gson.Gson;
import com.talmetra.pay.moudle.ErrorCode;
import com.talmetra.pay.moudle.TradeModel;
import com.talmetra.pay.net.IlessonHttpUtils;
import com.talmetra.pay.net.async.AsyncHttpResponseHandler;
import com.talmetra.pay.net.async.RequestParams;
import com.talmetra.pay.utils.ConstantURL;

import org.apache.http.Header;

public class NewPayUtils {
	private static boolean paid;

	/** The screen that pays; this stand-in shows nothing over it. */
	public NewPayUtils(Activity activity) {
	}

	/** Only a test calls this: whether the buyer pays the trades that follow. */
	public static void setPaid(boolean buyerPays) {
		paid = buyerPays;
	}

	public void android2Pay(final TradeModel trade, final PayUtils.PayCallBack callBack) {
		if (!paid) {
			callBack.payError();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("out_trade_no", trade.outTradeNo);
		params.put("total_fee", trade.price);
		IlessonHttpUtils.getInstence().get(ConstantURL.ALIPAY_ASYNC_URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] body) {
						ErrorCode reply = new Gson().fromJson(new String(body), ErrorCode.class);
						if (reply != null && reply.errorCode == 0) {
							callBack.paySuccess(trade.outTradeNo);
						} else {
							callBack.payError();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
						callBack.payError();
					}
				});
	}
}
