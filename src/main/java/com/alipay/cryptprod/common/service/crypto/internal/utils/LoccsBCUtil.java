/*
 * Registers one shared LOCCSBC security provider instance with the JCA so that callers can request
 * algorithms by LOCCS_BC_NAME. The isLoccsBcAdded flag is set only after Security.addProvider
 * returns. A failure is logged and leaves the flag false, so a later call retries.
 */
package com.alipay.cryptprod.common.service.crypto.internal.utils;

import cn.edu.sjtu.loccs.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Security;

import org.apache.log4j.Logger;

public class LoccsBCUtil {

    private static final Logger LOGGER = Logger.getLogger("CRYPTO-LOCCSBC-OBSERVER");

    public static final String LOCCS_BC_NAME = "LOCCSBC";
    private static final BouncyCastleProvider loccBCProvider = new BouncyCastleProvider();
    private static boolean isLoccsBcAdded = false;

    public static void addLoccsBCProvider() {
        if (!isLoccsBcAdded) {
            try {
                Security.addProvider(loccBCProvider);
                isLoccsBcAdded = true;
            } catch (Exception e) {
                LOGGER.error("Add LOCCSBC provider fail!", e);
            }

        }
    }

    public static BouncyCastleProvider getLoccBCProvider() {
        return loccBCProvider;
    }

    public static boolean isLoccsBcAdded() {
        return isLoccsBcAdded;
    }

    /**
     * Setting the flag to false makes the next addLoccsBCProvider call register the provider
     * again.
     */
    public static void setIsLoccsBcAdded(boolean isLoccsBcAdded) {
        LoccsBCUtil.isLoccsBcAdded = isLoccsBcAdded;
    }

    public static Logger getLOGGER() {
        return LOGGER;
    }
}
