/*
 * Public fields of one user, on top of what ErrorCode carries.
 */
package com.talmetra.pay.moudle;

public class UserInfo extends ErrorCode {
	public int id;
	public String name;
	public String userID;
	public String userImage;
	public String pwd;
}
