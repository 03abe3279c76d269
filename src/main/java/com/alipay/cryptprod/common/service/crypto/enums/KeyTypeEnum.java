/*
 * Names three key kinds and indexes them by the literal getKmiKeyTypeLiteral reports, which
 * getType resolves back to a constant.
 */
package com.alipay.cryptprod.common.service.crypto.enums;

import java.util.HashMap;
import java.util.Map;

public enum KeyTypeEnum {
    SEC_KEY("SEC-KEY"),
    PUB_KEY("PUBLIC"),
    PRIVATE_KEY("PRIVATE");

    private String keyType;

    private KeyTypeEnum(final String keyTypeLiteral) {
        this.keyType = keyTypeLiteral;
    }

    public String getKmiKeyTypeLiteral() {
        // SEC_KEY reports an empty literal instead of its stored SEC-KEY. The map therefore holds
        // the keys empty, PUBLIC and PRIVATE, and getType of SEC-KEY returns null.
        if(this.equals(SEC_KEY)){
            return "";
        }
        return this.keyType;
    }

    private static final Map<String,KeyTypeEnum> keyTypeMap = new HashMap<String, KeyTypeEnum>();
    static {
        for (final KeyTypeEnum key : values()) {
            keyTypeMap.put(key.getKmiKeyTypeLiteral(), key);
        }
    }

    public static KeyTypeEnum getType(String keyType){
        return keyTypeMap.get(keyType);
    }
}
