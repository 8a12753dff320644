package com.talmetra.pay.moudle;

/**
 * Response model adding two string fields to the inherited error status.
 */
public class IlessonModel extends ErrorCode{

	public String useLinence;
	public String ilessonNo;
}
