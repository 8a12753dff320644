package com.talmetra.pay.net;

import com.talmetra.pay.net.async.AsyncHttpClient;

public class IlessonHttpUtils {
	private static AsyncHttpClient client=null; 
			
			/**
			 * Lazily builds one shared client with a 10000 timeout; synchronized stops two first
			 * callers creating separate clients.
			 */
			public static synchronized AsyncHttpClient  getInstence() { 
	             if(client==null){
	            	 client = new AsyncHttpClient();
						client.setTimeout(10000);
	             }
				return client; 
	       }
}
