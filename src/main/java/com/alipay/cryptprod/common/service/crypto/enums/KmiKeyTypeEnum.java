/*
 * Holds three key kinds with their KMI literals and looks a kind up by literal, returning null
 * when none matches.
 */
package com.alipay.cryptprod.common.service.crypto.enums;

import java.util.HashMap;
import java.util.Map;

public enum KmiKeyTypeEnum {
    /**
     * SEC_KEY stores the empty literal directly, so getKmiKeyTypeEnum of an empty string gives
     * SEC_KEY.
     */
    SEC_KEY(""),
    PUB_KEY("PUBLIC"),
    PRIVATE_KEY("PRIVATE");

    private String keyType;

    private KmiKeyTypeEnum(final String keyTypeLiteral) {
        this.keyType = keyTypeLiteral;
    }

    public String getKmiKeyTypeLiteral() {
        return this.keyType;
    }

    private static final Map<String,KmiKeyTypeEnum> keyTypeMap = new HashMap<String, KmiKeyTypeEnum>();
    static {
    	for (final KmiKeyTypeEnum key : values()) {
    		keyTypeMap.put(key.getKmiKeyTypeLiteral(), key);
        }
    }

    public static KmiKeyTypeEnum getKmiKeyTypeEnum(String keyType){
        return keyTypeMap.get(keyType);
    }
}
