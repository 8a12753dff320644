package com.talmetra.pay.net.async;

/** The served android-async-http 1.4.6 response handler under the name the pay code imports. */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
