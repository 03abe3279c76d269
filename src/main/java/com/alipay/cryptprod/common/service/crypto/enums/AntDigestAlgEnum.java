/*
 * Lists the digest algorithms with their JCA MessageDigest names; SHA1 through SHA512 map to
 * hyphenated names such as "SHA-256", while MD5 and SM3 keep their own names.
 */
package com.alipay.cryptprod.common.service.crypto.enums;

/**
 * digest algorithm enum
 */
public enum AntDigestAlgEnum {

    MD5("MD5"),

    SHA1("SHA-1"),

    SHA256("SHA-256"),

    SHA384("SHA-384"),

    SHA512("SHA-512"),

    SM3("SM3");

    /**
     * The JCA MessageDigest name.
     */
    private String algName;

    private AntDigestAlgEnum(String algName) {
        this.algName = algName;
    }

    public String getAlgName() {
        return algName;
    }
}
