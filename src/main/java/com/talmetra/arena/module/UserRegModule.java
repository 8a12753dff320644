package com.talmetra.arena.module;

/**
 * The registration servlets' reply: a message, the error code and the user's id.
 */
public class UserRegModule {

	private String msg;
	private int errorCode;
	private int user_id;

	public String getMsg() {
		return msg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getUser_id() {
		return user_id;
	}
}
