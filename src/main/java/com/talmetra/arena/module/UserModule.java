package com.talmetra.arena.module;

/**
 * A nickname registration: the name and the device's registration number.
 */
public class UserModule {

	private String userName;
	private String userRegCode;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserRegCode() {
		return userRegCode;
	}

	public void setUserRegCode(String userRegCode) {
		this.userRegCode = userRegCode;
	}
}
