/*
 * Tests AntSignature for RSA, DSA and SM2. Each hash-based algorithm signs and verifies, and the
 * raw NONEwith variants, given the value genDigestInfo returns, produce or accept the same
 * signatures. The helpers build a new AntSignature per call, so no sign and verify calls share
 * state. genDigestInfo is taken after initVerify, and in the SM2 case also after initSign, to show
 * both give the same value. Wrong keys and malformed signatures must raise
 * IllegalParameterException.
 */
package com.alipay.cryptprod.common.service.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PublicKey;

import com.alipay.cryptprod.common.service.crypto.enums.AntDigestAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.AntSignatureAlgEnum;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.utils.KMIKeyReader;
import com.alipay.cryptprod.common.service.crypto.utils.SM2Util;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import org.junit.Test;

public class AntSignatureTest {

    private static final byte[] DATA = "message to sign".getBytes(StandardCharsets.UTF_8);

    private static byte[] sign(AntSignatureAlgEnum alg, Key key, byte[] data) throws Exception {
        AntSignature signature = new AntSignature(alg);
        signature.initSign(key);
        return signature.sign(data);
    }

    private static boolean verify(AntSignatureAlgEnum alg, Key key, byte[] data, byte[] sig) throws Exception {
        AntSignature signature = new AntSignature(alg);
        signature.initVerify(key);
        return signature.verify(data, sig);
    }

    private static byte[] digestInfo(AntSignatureAlgEnum alg, Key key, byte[] data) throws Exception {
        AntSignature signature = new AntSignature(alg);
        signature.initVerify(key);
        return signature.genDigestInfo(data);
    }

    @Test
    public void rsaSignAndVerify() throws Exception {
        for (AntSignatureAlgEnum alg : new AntSignatureAlgEnum[] { AntSignatureAlgEnum.SHA256withRSA,
            AntSignatureAlgEnum.SHA384withRSA, AntSignatureAlgEnum.SHA512withRSA,
            AntSignatureAlgEnum.SHA1withRSA, AntSignatureAlgEnum.MD5withRSA }) {
            byte[] sig = sign(alg, TestKeys.RSA.getPrivate(), DATA);
            assertTrue(alg.getAlgName(), verify(alg, TestKeys.RSA.getPublic(), DATA, sig));
            assertFalse(alg.getAlgName(), verify(alg, TestKeys.RSA.getPublic(), "other".getBytes(), sig));

            // NONEwithRSA over the DigestInfo gives the same PKCS#1 v1.5 signature.
            byte[] info = digestInfo(alg, TestKeys.RSA.getPublic(), DATA);
            // PKCS#1 v1.5 signing is deterministic, so signing the DigestInfo raw must reproduce
            // the hash-based signature byte for byte.
            assertArrayEquals(alg.getAlgName(), sig, sign(AntSignatureAlgEnum.NONEwithRSA, TestKeys.RSA.getPrivate(), info));
            assertTrue(alg.getAlgName(), verify(AntSignatureAlgEnum.NONEwithRSA, TestKeys.RSA.getPublic(), info, sig));
        }
        // For NONEwithRSA, genDigestInfo returns the data unchanged.
        assertArrayEquals(DATA, digestInfo(AntSignatureAlgEnum.NONEwithRSA, TestKeys.RSA.getPublic(), DATA));
        // 118 bytes exceed the 117 that PKCS#1 v1.5 padding leaves in a 128-byte block (128 - 11),
        // so signing returns null rather than throwing.
        assertNull(sign(AntSignatureAlgEnum.NONEwithRSA, TestKeys.RSA.getPrivate(), new byte[128 - 10]));
        // A same-size input cannot verify either, and the result is false rather than an
        // exception.
        assertFalse(verify(AntSignatureAlgEnum.NONEwithRSA, TestKeys.RSA.getPublic(), new byte[128 - 10], new byte[128]));
    }

    @Test
    public void dsaSignAndVerify() throws Exception {
        byte[] sig = sign(AntSignatureAlgEnum.SHA1withDSA, TestKeys.DSA.getPrivate(), DATA);
        assertTrue(verify(AntSignatureAlgEnum.SHA1withDSA, TestKeys.DSA.getPublic(), DATA, sig));

        byte[] digest = digestInfo(AntSignatureAlgEnum.SHA1withDSA, TestKeys.DSA.getPublic(), DATA);
        // For DSA, genDigestInfo returns the bare SHA-1 hash with no DigestInfo wrapper.
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(DATA), digest);
        byte[] raw = sign(AntSignatureAlgEnum.NONEwithDSA, TestKeys.DSA.getPrivate(), digest);
        // DSA signatures are randomised, so the raw signature is checked by verification rather
        // than compared with sig.
        assertTrue(verify(AntSignatureAlgEnum.SHA1withDSA, TestKeys.DSA.getPublic(), DATA, raw));
        // DATA is 15 bytes rather than a 20-byte SHA-1 hash, so NONEwithDSA refuses it and returns
        // null.
        assertNull(sign(AntSignatureAlgEnum.NONEwithDSA, TestKeys.DSA.getPrivate(), DATA));
    }

    @Test
    public void sm2SignAndVerifyBothWays() throws Exception {
        TestKeys.Sm2 sm2 = new TestKeys.Sm2();
        Key privateKey = KMIKeyReader.readKey("SM2", "PRIVATE", sm2.privateKey);
        Key publicKey = KMIKeyReader.readKey("SM2", "PUBLIC", sm2.publicKey);

        byte[] e = digestInfo(AntSignatureAlgEnum.SM3withSM2, publicKey, DATA);
        AntSignature signer = new AntSignature(AntSignatureAlgEnum.SM3withSM2);
        signer.initSign(privateKey);
        // The SM2 value e comes out the same whether the signer or a verifier computes it, and it
        // equals SM2Util.getHash with a null third argument.
        assertArrayEquals(e, signer.genDigestInfo(DATA));
        assertArrayEquals(e, SM2Util.getHash((SM2PublicKey) publicKey, DATA, null));

        byte[] sig = signer.sign(DATA);
        // A NONEwithSM2 verification over e accepts the SM3withSM2 signature, which shows
        // SM3withSM2 signs e.
        assertTrue(verify(AntSignatureAlgEnum.NONEwithSM2, publicKey, e, sig));
        assertTrue(verify(AntSignatureAlgEnum.SM3withSM2, publicKey, DATA, sig));
        assertFalse(verify(AntSignatureAlgEnum.SM3withSM2, publicKey, "other".getBytes(), sig));

        byte[] raw = sign(AntSignatureAlgEnum.NONEwithSM2, privateKey, e);
        assertTrue(verify(AntSignatureAlgEnum.SM3withSM2, publicKey, DATA, raw));
        // A bare SM3 hash of DATA is not e, since e also depends on the key, as the last check
        // shows, so verification fails.
        assertFalse(verify(AntSignatureAlgEnum.NONEwithSM2, publicKey,
            new AntDigest(AntDigestAlgEnum.SM3).digest(DATA), raw));
        // DATA's 15 bytes are not a 32-byte e, so raw SM2 signing returns null.
        assertNull(sign(AntSignatureAlgEnum.NONEwithSM2, privateKey, DATA));

        // A key read with another user id binds another Z.
        Key otherId = KMIKeyReader.readKey("SM2", "PUBLIC", sm2.publicKey, "ALICE123@YAHOO.COM");
        assertFalse(verify(AntSignatureAlgEnum.SM3withSM2, otherId, DATA, sig));
    }

    @Test
    public void keysAreChecked() throws Exception {
        AntSignature signature = new AntSignature(AntSignatureAlgEnum.SHA256withRSA);
        try {
            // A public key cannot sign, and initSign refuses it before any data is seen.
            signature.initSign(TestKeys.RSA.getPublic());
            fail("signing with a public key");
        } catch (IllegalParameterException expected) {
        }
        try {
            signature.initVerify(TestKeys.DSA.getPublic());
            fail("a DSA key for an RSA signature");
        } catch (IllegalParameterException expected) {
        }
        signature.initVerify(TestKeys.RSA.getPublic());
        try {
            signature.verify(DATA, new byte[] { 1, 2, 3 });
            fail("a malformed signature");
        } catch (IllegalParameterException expected) {
            // The exact class is asserted, so a subclass of IllegalParameterException would fail
            // the test.
            assertEquals(IllegalParameterException.class, expected.getClass());
        }
    }
}
