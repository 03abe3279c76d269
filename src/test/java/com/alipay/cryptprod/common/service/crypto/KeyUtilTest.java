package com.alipay.cryptprod.common.service.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PrivateKey;
import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PublicKey;

import com.alipay.cryptprod.common.service.crypto.enums.AsmKeyFormatEnum;
import com.alipay.cryptprod.common.service.crypto.enums.KmiKeyTypeEnum;
import com.alipay.cryptprod.common.service.crypto.utils.DsaKeyUtil;
import com.alipay.cryptprod.common.service.crypto.utils.KMIKeyReader;
import com.alipay.cryptprod.common.service.crypto.utils.RSAKeyUtil;
import com.alipay.cryptprod.common.service.crypto.utils.SM2KeyUtil;
import com.alipay.cryptprod.common.service.crypto.utils.SM2Util;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.util.Arrays;

import javax.crypto.SecretKey;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.junit.Test;

public class KeyUtilTest {

    @Test
    public void kmiKeyReader() {
        SecretKey desede = (SecretKey) KMIKeyReader.readKey("DESede-128", "", TestKeys.hex("0123456789abcdeffedcba9876543210"));
        assertArrayEquals(TestKeys.hex("0123456789abcdeffedcba98765432100123456789abcdef"), desede.getEncoded());
        assertEquals("DESede", desede.getAlgorithm());
        assertEquals("SHA-256", KMIKeyReader.readKey("SHA-256", null, new byte[] { 1 }).getAlgorithm());

        assertEquals(TestKeys.RSA.getPublic(), KMIKeyReader.readKey("RSA-2048", "PUBLIC", TestKeys.RSA.getPublic().getEncoded()));
        assertEquals(TestKeys.RSA.getPrivate(), KMIKeyReader.readKey("RSA-1024", "PRIVATE", TestKeys.RSA.getPrivate().getEncoded()));
        assertEquals(TestKeys.DSA.getPrivate(), KMIKeyReader.readKey("DSA", "PRIVATE", TestKeys.DSA.getPrivate().getEncoded()));

        TestKeys.Sm2 sm2 = new TestKeys.Sm2();
        SM2PublicKey publicKey = (SM2PublicKey) KMIKeyReader.readKey("SM2", "PUBLIC", sm2.publicKey);
        assertEquals("SM2", publicKey.getAlgorithm());
        assertArrayEquals(sm2.publicKey, publicKey.getQ().getEncoded(false));
        SM2PrivateKey privateKey = (SM2PrivateKey) KMIKeyReader.readKey("SM2", "PRIVATE", sm2.privateKey);
        assertArrayEquals(sm2.publicKey, privateKey.getQ().getEncoded(false));

        assertNull(KMIKeyReader.readKey("AES-128", "SECRET", new byte[16]));
        assertNull(KMIKeyReader.readKey("RSA-2048", "PUBLIC", new byte[] { 1, 2, 3 }));
        assertNull(KMIKeyReader.readKey("SM2", "PRIVATE", new byte[] { 1, 2, 3 }));
    }

    @Test
    public void rsaKeyUtil() throws Exception {
        RSAKeyUtil util = RSAKeyUtil.getInstance(1024);
        KeyPair pair = util.generateKeyPair();
        assertTrue(util.check(pair.getPrivate()));
        assertFalse(RSAKeyUtil.getInstance().check(pair.getPublic()));
        assertEquals(pair.getPublic(), util.loadPublicKey(pair.getPublic().getEncoded()));
        assertEquals(pair.getPrivate(), util.loadPrivateKey(pair.getPrivate().getEncoded()));
        assertEquals(pair.getPublic(), util.extractPublic(pair.getPrivate()));
        assertNull(util.loadPublicKey(new byte[] { 1, 2 }));
    }

    @Test
    public void rsaPemExportAndImport() throws Exception {
        RSAKeyUtil util = RSAKeyUtil.getInstance(1024);
        PrivateKey key = TestKeys.RSA.getPrivate();
        byte[] pem = util.getEncoded(key, AsmKeyFormatEnum.PEM_ENCRYPT, "passw0rd".toCharArray());
        String text = new String(pem, StandardCharsets.US_ASCII);
        assertTrue(text, text.startsWith("-----BEGIN RSA PRIVATE KEY-----")
            && text.contains("Proc-Type: 4,ENCRYPTED") && text.contains("DEK-Info: AES-128-CBC,"));

        // Bouncy Castle's own PEM parser opens it, and so does loadPrivateKey with the password.
        PEMEncryptedKeyPair encrypted = (PEMEncryptedKeyPair) new PEMParser(new StringReader(text)).readObject();
        KeyPair opened = new JcaPEMKeyConverter().getKeyPair(encrypted.decryptKeyPair(
            new JcePEMDecryptorProviderBuilder().build("passw0rd".toCharArray())));
        assertArrayEquals(key.getEncoded(), opened.getPrivate().getEncoded());
        assertArrayEquals(key.getEncoded(),
            util.loadPrivateKey(pem, AsmKeyFormatEnum.PEM, "passw0rd".toCharArray()).getEncoded());
        assertArrayEquals(new byte[0], util.getEncoded(key, AsmKeyFormatEnum.PEM, "x".toCharArray()));

        StringWriter keyPairPem = new StringWriter();
        PEMWriter writer = new PEMWriter(keyPairPem);
        writer.writeObject(TestKeys.RSA);
        writer.close();
        PrivateKey loaded = util.loadPrivateKey(keyPairPem.toString().getBytes(StandardCharsets.US_ASCII),
            AsmKeyFormatEnum.PEM, null);
        assertArrayEquals(key.getEncoded(), loaded.getEncoded());
        assertNull(util.loadPrivateKey("no PEM here".getBytes(), AsmKeyFormatEnum.PEM, null));
    }

    @Test
    public void sm2KeyUtil() throws Exception {
        TestKeys.Sm2 sm2 = new TestKeys.Sm2();
        SM2KeyUtil util = SM2KeyUtil.getInstance();
        SM2PublicKey publicKey = (SM2PublicKey) util.loadPublicKey(sm2.publicKey);
        SM2PrivateKey privateKey = (SM2PrivateKey) util.loadPrivateKey(sm2.privateKey);
        assertEquals(sm2.d, privateKey.getD());
        assertArrayEquals(sm2.publicKey, ((SM2PublicKey) util.extractPublic(privateKey)).getQ().getEncoded(false));
        assertArrayEquals(sm2.publicKey, publicKey.getQ().getEncoded(false));
        assertArrayEquals(sm2.publicKey, ((SM2PublicKey) util.loadPublicKey(sm2.publicKey, AsmKeyFormatEnum.KMI))
            .getQ().getEncoded(false));
        assertNull(util.loadPublicKey(sm2.publicKey, AsmKeyFormatEnum.PEM));

        assertArrayEquals(sm2.publicKey, util.extractPublicFromPrivate(sm2.privateKey));
        byte[] d = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, sm2.d);
        assertArrayEquals(d, util.extractPrivatePart(sm2.privateKey));

        // A small d is padded to 32 bytes; a BIT STRING first element is returned as it is.
        assertArrayEquals(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, BigInteger.ONE),
            util.extractPrivatePart(sequence(new ASN1Integer(1), new DERBitString(sm2.publicKey))));
        assertArrayEquals(d, util.extractPrivatePart(sequence(new DERBitString(d), new DERBitString(sm2.publicKey))));
        assertNull(util.extractPrivatePart(sequence(new ASN1Integer(1))));
        assertNull(util.extractPublicFromPrivate(new byte[] { 1, 2, 3 }));

        assertArrayEquals(sm2.publicKey, util.formatTansferKMI2GM(sm2.publicKey, KmiKeyTypeEnum.PUB_KEY));
        assertArrayEquals(d, util.formatTansferKMI2GM(sm2.privateKey, KmiKeyTypeEnum.PRIVATE_KEY));
        assertArrayEquals(sm2.publicKey, util.formatTansferGM2KMI(sm2.publicKey, KmiKeyTypeEnum.PUB_KEY));
        assertArrayEquals(sm2.privateKey, util.formatTansferGM2KMI(d, KmiKeyTypeEnum.PRIVATE_KEY));
        // Bytes that are no key give null.
        assertNull(util.loadPrivateKey(Arrays.copyOf(sm2.privateKey, 20)));
        assertNull(util.formatTansferKMI2GM(new byte[] { 4, 1, 2 }, KmiKeyTypeEnum.PUB_KEY));
        assertNull(util.formatTansferGM2KMI(sm2.publicKey, KmiKeyTypeEnum.SEC_KEY));
    }

    private static byte[] sequence(org.bouncycastle.asn1.ASN1Encodable... elements) throws Exception {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (org.bouncycastle.asn1.ASN1Encodable element : elements) {
            v.add(element);
        }
        return new DERSequence(v).getEncoded();
    }

    @Test
    public void dsaKeyUtil() {
        DsaKeyUtil util = DsaKeyUtil.getInstance(1024);
        PrivateKey privateKey = util.loadPrivateKey(TestKeys.DSA.getPrivate().getEncoded());
        assertEquals(TestKeys.DSA.getPrivate(), privateKey);
        assertEquals(TestKeys.DSA.getPublic(), util.extractPublic(privateKey));
        assertNull(util.extractPublic(TestKeys.RSA.getPrivate()));
    }

    @Test
    public void sm2UtilXy2sign() throws Exception {
        byte[] low = new byte[32];
        byte[] high = new byte[32];
        Arrays.fill(low, (byte) 0x11);
        Arrays.fill(high, (byte) 0x81);
        byte[] leadingZero = low.clone();
        leadingZero[0] = 0;
        byte[][][] cases = { { low, low }, { high, low }, { low, high }, { high, high }, { leadingZero, low },
            { low, leadingZero } };
        for (byte[][] rs : cases) {
            byte[] xy = new byte[64];
            System.arraycopy(rs[0], 0, xy, 0, 32);
            System.arraycopy(rs[1], 0, xy, 32, 32);
            assertArrayEquals(sequence(new ASN1Integer(new BigInteger(1, rs[0])), new ASN1Integer(new BigInteger(1, rs[1]))),
                SM2Util.xy2sign(xy));
        }
        assertNull(SM2Util.getHash((SM2PublicKey) KMIKeyReader.readKey("SM2", "PUBLIC", new TestKeys.Sm2().publicKey),
            new byte[0], null));
    }
}
