package com.talmetra.pay.moudle;

/**
 * Status fields shared by response models to report success or failure.
 */
public class ErrorCode {
	public int errorCode;//0表示成功，否则失败
	public String errorInfoString;//错误信息
}
