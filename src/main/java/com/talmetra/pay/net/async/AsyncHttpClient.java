package com.talmetra.pay.net.async;

/** The served android-async-http 1.4.6 client under the name the pay code imports. */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
