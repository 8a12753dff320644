package com.talmetra.pay.interfaces;

/**
 * Callbacks for registration: existing user, success, or the dialog cancelled.
 */
public interface RegCallBack {
	public void userExist();
	public void RegSuccess();
	public void userRegCancelDialog();
}
