package com.talmetra.pay.net.async;

import java.io.IOException;

/**
 * Signals that a Base64 exception has occured.
 */
public class Base64DataException extends IOException {
    /**
     * Creates a new Base64DataException with the specified detail message.
     */
    public Base64DataException(String detailMessage) {
        super(detailMessage);
    }
}
