package com.talmetra.pay.moudle;

/**
 * Product entry: name, prices, detail and expiry, plus inherited error status.
 */
public class IlessonProduct extends ErrorCode{
	public int id;
	public String productName;
	public double productPrice;
	public String   productDetail;
	public String  expireDate;//有效期
	public double onKeyBuyPrice; //一键购买价格
}
