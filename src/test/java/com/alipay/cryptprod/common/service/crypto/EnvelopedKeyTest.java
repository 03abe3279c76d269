package com.alipay.cryptprod.common.service.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1ObjectIdentifier;
import cn.edu.sjtu.loccs.bouncycastle.asn1.x509.AlgorithmIdentifier;

import com.alipay.cryptprod.common.service.crypto.enums.AntCipherAlgEnum;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.utils.KMIKeyReader;

import java.math.BigInteger;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.junit.Test;

public class EnvelopedKeyTest {

    @Test
    public void sm2EnvelopedKeyDerSequence() throws Exception {
        TestKeys.Sm2 sm2 = new TestKeys.Sm2();
        byte[] symmetricKey = TestKeys.hex("0123456789abcdeffedcba9876543210");
        AntCipher cipher = new AntCipher(AntCipherAlgEnum.SM2);
        cipher.init(Cipher.ENCRYPT_MODE, KMIKeyReader.readKey("SM2", "PUBLIC", sm2.publicKey), null);
        byte[] c = cipher.doFinal(symmetricKey);
        byte[] encryptedPrivateKey = TestKeys.hex("00112233445566778899aabbccddeeff");

        SM2EnvelopedKey envelope = new SM2EnvelopedKey(c, sm2.publicKey, encryptedPrivateKey);
        ASN1Sequence seq = ASN1Sequence.getInstance(envelope.getDERSequence().getEncoded());
        assertEquals(4, seq.size());
        assertEquals("1.2.156.10197.1.104", ((org.bouncycastle.asn1.ASN1ObjectIdentifier)
            ASN1Sequence.getInstance(seq.getObjectAt(0)).getObjectAt(0)).getId());

        ASN1Sequence sm2Cipher = ASN1Sequence.getInstance(((DERBitString) seq.getObjectAt(1)).getBytes());
        assertEquals(new BigInteger(1, Arrays.copyOfRange(c, 1, 33)), ((ASN1Integer) sm2Cipher.getObjectAt(0)).getValue());
        assertEquals(new BigInteger(1, Arrays.copyOfRange(c, 33, 65)), ((ASN1Integer) sm2Cipher.getObjectAt(1)).getValue());
        assertArrayEquals(Arrays.copyOfRange(c, 65, 97), ((ASN1OctetString) sm2Cipher.getObjectAt(2)).getOctets());
        assertArrayEquals(Arrays.copyOfRange(c, 97, c.length), ((ASN1OctetString) sm2Cipher.getObjectAt(3)).getOctets());
        assertArrayEquals(sm2.publicKey, ((DERBitString) seq.getObjectAt(2)).getBytes());
        assertArrayEquals(encryptedPrivateKey, ((DERBitString) seq.getObjectAt(3)).getBytes());

        try {
            new SM2EnvelopedKey(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104")),
                envelope.new SM2Cipher(c), TestKeys.RSA.getPublic(), encryptedPrivateKey);
            fail("an RSA public key");
        } catch (IllegalParameterException expected) {
        }

        new SM2EnvelopedKey(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104.2")),
            envelope.new SM2Cipher(c), sm2.publicKey, encryptedPrivateKey);
        assertEquals(seq.getObjectAt(0),
            ASN1Sequence.getInstance(envelope.getDERSequence().getEncoded()).getObjectAt(0));
    }

    @Test
    public void asymEnvelopedKeyIsAValue() {
        AlgorithmIdentifier sm4 = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104"));
        AlgorithmIdentifier sm2 = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.301"));
        AsymEnvelopedKey key = new AsymEnvelopedKey(sm4, sm2, new byte[] { 1 }, new byte[] { 2 }, new byte[] { 3 });
        AsymEnvelopedKey same = new AsymEnvelopedKey(
            new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.156.10197.1.104")), sm2,
            new byte[] { 1 }, new byte[] { 2 }, new byte[] { 3 });
        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        assertNotEquals(key, new AsymEnvelopedKey(sm2, sm2, new byte[] { 1 }, new byte[] { 2 }, new byte[] { 3 }));
        assertNotEquals(key, new AsymEnvelopedKey(sm4, sm2, new byte[] { 1 }, new byte[] { 2 }, new byte[] { 4 }));
    }
}
