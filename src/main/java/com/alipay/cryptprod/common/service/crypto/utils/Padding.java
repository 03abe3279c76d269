package com.alipay.cryptprod.common.service.crypto.utils;

import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;

/**
 * Provides padding and unpadding interface to block ciphers.
 */

interface Padding {

    /**
     * Remove padding from the data.
     * 
     * @param data
     *            Data padded with this padding.
     * @return Data without padding. Null if the input parameter data is null.
     * @throws IllegalParameterException
     */
    public byte[] unpad(byte[] data) throws IllegalParameterException;

    /**
     * Adds padding to the data.
     * 
     * @param data
     *            Data to be padded.
     * @return Padded data. Null if the input parameter data is null.
     */
    public byte[] pad(byte[] data);
}
