package com.talmetra.pay.interfaces;

/**
 * Callbacks for a login flow: success, switching to registration, cancellation.
 */
public interface LoginCallBack {
	public void loginSuccess();
	public void userSelectReg();
	public void userCancelDialog();
}
