package com.alipay.cryptprod.common.service.crypto.enums;

import java.util.HashMap;
import java.util.Map;

public enum AsmKeyFormatEnum {

    /**
     * Each literal equals its constant name, so getKmiKeyTypeEnum(s) and valueOf(s) agree, except
     * valueOf throws where this lookup returns null.
     */
    KMI("KMI"),

    PKCS8("PKCS8"),

    /**
     * Algorithm specification and private key encryption with password, PEM encoding algorithm is PBES2 PKCS-5v2. Add KMI.
     */
    PKCS8_ENCRYPT("PKCS8_ENCRYPT"),

    PEM("PEM"),

    /**
     * used public key, algorithm specification, pem encoding of private key encrypted with password.
     */
    PEM_ENCRYPT("PEM_ENCRYPT"),

    /**
     * Used for the DER encoding of SM2 public key into KMI; Add KMI, used to pass on to KMI, for export SM2 Public Key material.
     */
    SM2_GM("SM2_GM");

    private String keyType;

    private AsmKeyFormatEnum(String keyTypeLiteral) {
        this.keyType = keyTypeLiteral;
    }

    public String getKmiKeyTypeLiteral() {
        return this.keyType;
    }

    private static final Map<String, AsmKeyFormatEnum> keyTypeMap = new HashMap<String, AsmKeyFormatEnum>();
    static {
        for (AsmKeyFormatEnum key : AsmKeyFormatEnum.values()) {
            keyTypeMap.put(key.getKmiKeyTypeLiteral(), key);
        }
    }

    /**
     * Case-sensitive exact match; an unknown or null keyType returns null.
     */
    public static AsmKeyFormatEnum getKmiKeyTypeEnum(String keyType) {
        return keyTypeMap.get(keyType);
    }
}
