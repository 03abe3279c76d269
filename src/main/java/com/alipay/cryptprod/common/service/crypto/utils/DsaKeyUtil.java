/*
 * Works with DSA keys through the JCA KeyFactory named by dsaAlgName. loadPrivateKey decodes
 * PKCS#8 bytes into a private key. extractPublic rebuilds the public key from a DSA private key by
 * computing y from its x and domain parameters. Key-spec errors are printed to standard error and
 * become a null result instead of an exception.
 */
package com.alipay.cryptprod.common.service.crypto.utils;

import com.alipay.cryptprod.common.service.crypto.enums.AsmKeyFormatEnum;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

public class DsaKeyUtil extends AsymetricKeyUtil {

    /**
     * The JCA algorithm name passed to KeyFactory.getInstance.
     */
    public static final String dsaAlgName = "DSA";

    /**
     * Key size used by the no-argument constructor.
     */
    public static final int defaultKeySize = 1024;

    private RSAKeyUtil instance;
    private int keySize;

    public DsaKeyUtil(int keySize){
        this.keySize = keySize;
    }

    public DsaKeyUtil(){
        this.keySize = defaultKeySize;
    }

    /**
     * Builds a new object on each call; nothing is cached.
     */
    public static DsaKeyUtil getInstance(int keySize) {

        return new DsaKeyUtil(keySize);

    }

    public KeyPair generateKeyPair() {
        return null;
    }

    @Override
    public PublicKey loadPublicKey(byte[] keyBytes) {
        return null;
    }

    @Override
    public PublicKey loadPublicKey(byte[] keyBytes, AsmKeyFormatEnum asmKeyFormatEnum) {
        return null;
    }

    @Override
    public PrivateKey loadPrivateKey(byte[] keyBytes) {
        KeyFactory keyFactory = null;
        try {
            keyFactory = KeyFactory.getInstance(dsaAlgName);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The bytes must be a PKCS#8 PrivateKeyInfo encoding. Any other encoding raises
        // InvalidKeySpecException, which gives null.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        try {
            return keyFactory.generatePrivate(keySpec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public PublicKey extractPublic(PrivateKey privateKey) {
        // Only a DSAPrivateKey carries x along with p, q and g; any other key type returns null.
        if(privateKey instanceof DSAPrivateKey){
            KeyFactory keyFactory = null;
            try {
                keyFactory = KeyFactory.getInstance(dsaAlgName);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            DSAPrivateKey dsaPrivateKey = (DSAPrivateKey) privateKey;
            // y = g^x mod p
            BigInteger y = dsaPrivateKey.getParams().getG().modPow(dsaPrivateKey.getX(),dsaPrivateKey.getParams().getP());
            // The public spec reuses the private key's p, q and g. Example: p=23, q=11, g=4, x=3
            // gives y = 4^3 mod 23 = 64 mod 23 = 18.
            DSAPublicKeySpec publicKeySpec = new DSAPublicKeySpec(y, dsaPrivateKey.getParams().getP(), dsaPrivateKey.getParams().getQ(), dsaPrivateKey.getParams().getG());
            PublicKey myPublicKey = null;
            try {
                myPublicKey = keyFactory.generatePublic(publicKeySpec);
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
            // Null if the KeyFactory rejected the spec.
            return myPublicKey;
        }
        return null;
    }

    @Override
    public boolean check(Key key) {
        return false;
    }

    @Override
    public byte[] getEncoded(Key key) {
        return new byte[0];
    }

    @Override
    public byte[] getEncoded(Key key, AsmKeyFormatEnum asmKeyFormatEnum) {
        return new byte[0];
    }

    @Override
    public byte[] getEncoded(PrivateKey privateKey, AsmKeyFormatEnum asmKeyFormatEnum, char[] passwd) {
        return new byte[0];
    }

    private static final int bufSize = 8192;
}
