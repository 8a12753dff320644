package com.talmetra.pay.net.async;

/** The served android-async-http 1.4.6 request parameters under the name the pay code imports. */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
