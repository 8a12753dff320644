/*
 * Stand-in for the WeChat open SDK's IWXAPI (com.tencent.mm.sdk.openapi), the handle an app uses
 * to send messages to the outside WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
