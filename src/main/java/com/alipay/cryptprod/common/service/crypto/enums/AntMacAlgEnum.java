package com.alipay.cryptprod.common.service.crypto.enums;

import java.util.HashMap;
import java.util.Map;

public enum AntMacAlgEnum {

    ANSI_X9("ANSI_X9"),

    ANSI_X99("ANSI_X99"),

    ANSI_X919("ANSI_X919"),

    CBC_MAC("CBC_MAC"),

    @Deprecated
    HmacMD5("HmacMD5"),

    HmacSHA1("HmacSHA1"),

    HmacSHA256("HmacSHA256"),

    HmacSHA384("HmacSHA384"),
    
    HmacSHA512("HmacSHA512"),

    HmacSM3("HmacSM3"),

    @Deprecated
    HashMD5("HashMD5"),

    HashSHA1("HashSHA1"),

    /**
     * The literal differs from the constant name; getEnum finds the constant by either, as for the
     * other hyphenated entries.
     */
    HashSHA256("HashSHA-256"),

    HashSHA384("HashSHA-384"),

    HashSHA512("HashSHA-512"),

    HashSM3("HashSM3"),

    HashKDKMD5("HashKDKMD5"),

    HashKDKSHA1("HashKDKSHA-1"),

    HashKDKSHA256("HashKDKSHA-256"),

    HashKDKSHA384("HashKDKSHA-384"),

    HashKDKSHA512("HashKDKSHA-512"),

    HashKDKSM3("HashKDKSM3");

    private String algName;

    public String getAlgName() {
        return this.algName;
    }

    private AntMacAlgEnum(String algName) {
        this.algName = algName;
    }

    private static final Map<String, AntMacAlgEnum> algNameMap = new HashMap<String, AntMacAlgEnum>();
    static {
        for (AntMacAlgEnum key : AntMacAlgEnum.values()) {
            algNameMap.put(key.algName, key);
            algNameMap.put(key.name(), key);
        }
    }

    /**
     * Exact, case-sensitive match on the literal or the constant name; unknown names give null.
     */
    public static AntMacAlgEnum getEnum(String algName) {
        return algNameMap.get(algName);
    }
}
