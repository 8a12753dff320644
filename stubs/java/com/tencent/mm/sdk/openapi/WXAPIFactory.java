/*
 * Stand-in for the WeChat open SDK's WXAPIFactory. WeChat is an outside app that is not on this
 * device, so the handle it makes takes the app id and refuses every request it is sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                // No WeChat app to hand the message to.
                return false;
            }
        };
    }
}
