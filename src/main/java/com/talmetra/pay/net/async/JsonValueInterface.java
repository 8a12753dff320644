package com.talmetra.pay.net.async;

/**
 * Returns JSONified value of the class that implements the interface.
 *
 */
public interface JsonValueInterface {
    /**
     * Returns escaped JSONified value.
     */
    public byte[] getEscapedJsonValue();
}
