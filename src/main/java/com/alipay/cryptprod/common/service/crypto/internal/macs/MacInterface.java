package com.alipay.cryptprod.common.service.crypto.internal.macs;

import com.alipay.cryptprod.common.service.crypto.exceptions.CryptoProcessException;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;

/**
 * Message Authentication Code interface.
 */
public interface MacInterface {
    /**
     * To initial the Message Authentication Code with the given secret.
     *
     * @param secretKey The secret key
     */
    public void init(byte[] secretKey) throws IllegalParameterException;

    /**
     * return the name of the algorithm for the mac.
     *
     * @return e.g "AES" or "DES", "SHA-1", "MD-5"
     */
    public String getAlgorithmName();

    /**
     * return the MAC size in bytes.
     */
    public int getMacSize();

    /**
     * Get the result of the MAC computation.
     *
     * @param input
     * @return res
     */
    public byte[] doFinal(byte[] input) throws CryptoProcessException;
}
