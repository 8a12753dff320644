/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice), an outside push
 * service that can't be had here. It keeps what it is given and never delivers a message.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static String apiKey;
    private static CustomPushNotificationBuilder builder;

    public static void startWork(Context context, int loginType, String key) {
        apiKey = key;
    }

    public static void enableLbs(Context context) {
    }

    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder b) {
        builder = b;
    }
}
