/*
 * Pairs each key algorithm with the name string its keys carry, grouped as block ciphers,
 * public-key algorithms, digests, HMACs and PASSWORD. Every name equals its constant name except
 * SHA1 to SHA512, which carry hyphens such as "SHA-256".
 */
package com.alipay.cryptprod.common.service.crypto.internal.enums;

/**
 * Key algorithms, each with the JCA name that keys of that algorithm carry.
 */
public enum JceKeyAlgNameEnum {
    DES("DES"),
    DESede("DESede"),
    AES("AES"),
    SM4("SM4"),

    RSA("RSA"),
    SM2("SM2"),
    DSA("DSA"),

    MD5("MD5"),
    SHA1("SHA-1"),
    SHA256("SHA-256"),
    SHA384("SHA-384"),
    SHA512("SHA-512"),
    SM3("SM3"),

    HmacMD5("HmacMD5"),
    HmacSHA1("HmacSHA1"),
    HmacSHA256("HmacSHA256"),
    HmacSHA384("HmacSHA384"),
    HmacSHA512("HmacSHA512"),
    HmacSM3("HmacSM3"),

    PASSWORD("PASSWORD");

    private final String name;

    private JceKeyAlgNameEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
