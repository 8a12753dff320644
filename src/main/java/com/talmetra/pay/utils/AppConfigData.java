/*
 * Saves and restores the signed-in user in a private SharedPreferences file named USERCONFIG, with
 * one key per UserInfo field. UserRegeditActivity writes the file after a successful registration,
 * and readUserInfo rebuilds the user from it.
 */
package com.talmetra.pay.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmetra.pay.moudle.UserInfo;

public class AppConfigData {
    public static final String USERINFO_PWD = "USERPWD";
    public static final String USERINFO_ID = "USERID";
    public static final String USERCONFIG = "USERCONFIG";
    public  final static String USERNAME_NAME = "USERNAME";
    public static final String USERINFO_IID = "USERINFO_IID";
    public static final String USERINFO_IMAGE = "USERIMAGE";
    public static void saveUserAppConfig(UserInfo mUserInfo, Context mContext) {
        SharedPreferences spf = mContext.getSharedPreferences(USERCONFIG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = spf.edit();
        mEditor.putInt(USERINFO_ID, mUserInfo.id);
        mEditor.putString(USERNAME_NAME, mUserInfo.name);
        mEditor.putString(USERINFO_IID, mUserInfo.userID);
        mEditor.putString(USERINFO_IMAGE, mUserInfo.userImage);
        mEditor.putString(USERINFO_PWD, mUserInfo.pwd);
        // commit writes synchronously, so a read right after this call sees the new values.
        mEditor.commit();
    }
    public static UserInfo readUserInfo(Context mContext) {
        SharedPreferences spf = mContext.getSharedPreferences(USERCONFIG,
                Context.MODE_PRIVATE);
        String userName = spf.getString(USERNAME_NAME, "");
        String userID = spf.getString(USERINFO_IID, "");
        String pwd = spf.getString(USERINFO_PWD, "");
        // The defaults, -1 and empty strings, apply to any key that was never saved.
        int id = spf.getInt(USERINFO_ID, -1);
        String image = spf.getString(USERINFO_IMAGE, "");
        UserInfo mUserInfo = null;
        // The stored userID alone decides whether a user exists; when it is empty, null is
        // returned even if other keys hold values.
        if (MyStringUtils.isNotEmpty(userID)) {
            mUserInfo = new UserInfo();
            mUserInfo.id = id;
            mUserInfo.userID = userID;
            mUserInfo.userImage = image;
            mUserInfo.pwd = pwd;
            mUserInfo.name = userName;

        }
        return mUserInfo;
    }
}
