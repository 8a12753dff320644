/*
 * Stand-in for com.ta.utdid2.android.utils.StringUtils, a helper of an outside SDK; only the
 * member the code calls.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
