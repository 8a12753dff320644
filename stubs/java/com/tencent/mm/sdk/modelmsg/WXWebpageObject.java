/*
 * Stand-in for the WeChat open SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg): a web page link.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
