/*
 * Registers one shared BouncyCastle provider instance with the JCA the first time addBCProvider
 * succeeds; after that, algorithms can be requested by BC_NAME. The isBcAdded flag becomes true
 * only after Security.addProvider returns, so a logged failure leaves it false and the next call
 * tries again.
 */
package com.alipay.cryptprod.common.service.crypto.internal.utils;

import java.security.Security;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Registers and exposes the BouncyCastle provider.
 */
public class ProviderUtil {

    public static final String BC_NAME = "BC";

    private static final Logger LOGGER = Logger.getLogger("CRYPTO-BC-OBSERVER");
    private static final BouncyCastleProvider bcProvider = new BouncyCastleProvider();
    /**
     * Set to true only on success, and nothing in this class resets it.
     */
    private static boolean isBcAdded = false;

    public static void addBCProvider() {
        if (!isBcAdded) {
            try {
                Security.addProvider(bcProvider);
                isBcAdded = true;
            } catch (Exception e) {
                LOGGER.error("Add BC provider fail!", e);
            }

        }

    }

    public static String getBcName() {
        return BC_NAME;
    }

    public static Logger getLOGGER() {
        return LOGGER;
    }

    public static BouncyCastleProvider getBCProvider() {
        return bcProvider;
    }

    public static boolean isBcAdded() {
        return isBcAdded;
    }
}
