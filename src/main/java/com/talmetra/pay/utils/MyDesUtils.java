/*
 * Wraps DESUtil encode and decode so that both use the ConstantValue.DRAC_KEY key.
 */
package com.talmetra.pay.utils;

public class MyDesUtils {
    public static String encode(String text){
        return DESUtil.encode(ConstantValue.DRAC_KEY, text);
    }
    public static String decode(String text){
        return DESUtil.decode(ConstantValue.DRAC_KEY, text);
    }
}
