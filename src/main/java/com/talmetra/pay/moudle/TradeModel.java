package com.talmetra.pay.moudle;

import java.io.Serializable;

/**
 * Trade record read by the controller and parsed from responses; the fixed serialVersionUID keeps
 * its serialized form stable.
 */
public class TradeModel extends ErrorCode implements Serializable{
	private static final long serialVersionUID = 1L;
	public int status;
	public String   tradeNo;
	public String    subject;
	public String     body;
	public double  price;
	public int productID;
	public int id;
	public String  createTime;
	public String    outTradeNo;
	public int userCode;//用户编号
}
