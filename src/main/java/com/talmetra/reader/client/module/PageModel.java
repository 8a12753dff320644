package com.talmetra.reader.client.module;

/** One page of the quick-reader service's answer: errorCode (0 = ok) and its rows. */
public class PageModel<E> extends com.talmetra.pay.moudle.PageModel<E> {
	public int getErrorCode() {
		return errorCode;
	}
}
