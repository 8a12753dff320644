package com.talmetra.pay.alipay;

public class PayUtils {
	/** How the payment of a trade ends: paid (with the trade's number) or not. */
	public interface PayCallBack {
		public void paySuccess(String outTradeNo);

		public void payError();
	}
}
