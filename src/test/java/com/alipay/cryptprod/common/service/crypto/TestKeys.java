package com.alipay.cryptprod.common.service.crypto;

import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.curve.SM2NamedCurveTable;

import com.alipay.cryptprod.common.service.crypto.utils.SM2Util;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.util.encoders.Hex;

/**
 * Keys for the tests: RSA and DSA pairs, and SM2 keys in their KMI forms.
 */
final class TestKeys {

    static final KeyPair RSA = pair("RSA", 1024);
    static final KeyPair DSA = pair("DSA", 1024);

    private TestKeys() {
    }

    static KeyPair pair(String algorithm, int size) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
            generator.initialize(size);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] hex(String s) {
        return Hex.decode(s);
    }

    /**
     * An SM2 key in its KMI forms: the public key is the encoded point 0x04 || x || y, the private
     * key a DER SEQUENCE of INTEGER d and BIT STRING of that point.
     */
    static final class Sm2 {
        final BigInteger d;
        final byte[] publicKey;
        final byte[] privateKey;

        Sm2() {
            d = new BigInteger(256, new SecureRandom()).mod(SM2Util.gmn.subtract(BigInteger.valueOf(2)))
                .add(BigInteger.ONE);
            publicKey = SM2NamedCurveTable.getParameterSpec("sm2p256v1", "1234567812345678").getG().multiply(d)
                .normalize().getEncoded(false);
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(d));
            v.add(new DERBitString(publicKey));
            try {
                privateKey = new DERSequence(v).getEncoded();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
