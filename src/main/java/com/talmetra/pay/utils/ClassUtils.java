/*
 * Loads by reflection the class whose name is a given class's canonical name with "_" appended, or
 * instantiates it as a Fragment. Names that already end in "_" are used as they are.
 */
package com.talmetra.pay.utils;

import android.support.v4.app.Fragment;

import java.util.Date;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ClassUtils {
	public static Fragment getAAFragment(Class<?> mClass) {
		if (mClass == null) {
			return null;
		}
		// Example: class a.B becomes "a.B_". If "a.B_" can't be found, a RuntimeException is
		// thrown, while instantiation errors only print a stack trace and return null.
		if (!mClass.getCanonicalName().endsWith("_")) {
			String currentName = mClass.getCanonicalName()
					+ "_";
			try {
				Class mNewClass = Class.forName(currentName);
				return (Fragment) mNewClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("Cannot find class for" + currentName, e);
			}
		} else {
			try {
				// A name that already ends in "_" is instantiated directly, and any failure
				// returns null without logging.
				return (Fragment) mClass.newInstance();
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}
		}
		return null;
	}
	public static long getSoleCode(Class<?> mClass) {
		Date date = new Date();
		// Example: a time of 1000 ms plus a hashCode of 5 gives 1005. The result is not checked
		// against earlier values.
		return date.getTime() + mClass.hashCode();
	}
	public static Class<?> getAAClass(Class<?> mClass) {
		if (mClass == null) return null;
        if (!mClass.getCanonicalName().endsWith("_")) {
            String currentName = mClass.getCanonicalName() + "_";
            try {
                return Class.forName(currentName);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Cannot find class for" + currentName, e);
            }
        } else {
            return mClass;
        }
	}

}
