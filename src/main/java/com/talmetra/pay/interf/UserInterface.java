package com.talmetra.pay.interf;

/**
 * Callback pair reporting whether a login or registration attempt succeeded.
 */
public interface UserInterface {
	public void loginOrRegeditOk();
	public void loginOrRegeditError();
}
