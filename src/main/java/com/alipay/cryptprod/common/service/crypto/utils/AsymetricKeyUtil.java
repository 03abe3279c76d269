package com.alipay.cryptprod.common.service.crypto.utils;

import com.alipay.cryptprod.common.service.crypto.enums.AsmKeyFormatEnum;

import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Base class for per-algorithm key helpers. Subclasses supply key generation, loading, public-key
 * extraction, checking and format-specific encoding.
 */
public abstract class AsymetricKeyUtil {


    abstract public KeyPair generateKeyPair();

    /**
     * load public key
     * @param keyBytes
     * @return
     */
    abstract public PublicKey loadPublicKey(byte[] keyBytes);

    /**
     * load private key
     * @param keyBytes
     * @return
     */
    abstract public PrivateKey loadPrivateKey(byte[] keyBytes);

    /**
     * load public key with format
     * @param keyBytes
     * @param asmKeyFormatEnum
     * @return
     */
    abstract public PublicKey loadPublicKey(byte[] keyBytes, AsmKeyFormatEnum asmKeyFormatEnum);

    /**
     * extract public key from private key
     * @param privateKey
     * @return
     */
    abstract public PublicKey extractPublic(PrivateKey privateKey);

    /**
     * check the key validate
     * @param key
     * @return
     */
    abstract public boolean check(Key key);

    /**
     * encode
     * @param key
     * @return
     */
    public byte[] getEncoded(Key key){
        // Returns the key's own primary encoding, whose format the key decides. A null key throws
        // NullPointerException here.
        return key.getEncoded();
    }

    /**
     * encode with format
     * @param key
     * @param asmKeyFormatEnum
     * @return
     */
    abstract public byte[] getEncoded(Key key, AsmKeyFormatEnum asmKeyFormatEnum);

    /**
     * encode with format and passwd
     * @param privateKey
     * @param asmKeyFormatEnum
     * @param passwd
     * @return
     */
    abstract public byte[] getEncoded(PrivateKey privateKey, AsmKeyFormatEnum asmKeyFormatEnum, char[] passwd);
}
