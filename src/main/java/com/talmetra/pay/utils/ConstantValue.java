/*
 * Holds the key that MyDesUtils passes to DESUtil, and a default page size of 10.
 */
package com.talmetra.pay.utils;

public class ConstantValue {
	public static final String DRAC_KEY = "DES_KEY_PLACEHOLDER";
	public static final int DEFAULTPAGESIZE = 10;
}
