/*
 * Tests AntCipher with fixed known answers, round trips for every block-cipher entry, padding
 * bytes exposed by a NoPadding decryption, IV and length errors, RSA block splitting and the SM2
 * ciphertext layout. Every case goes through run, which builds a new AntCipher, calls init with a
 * mode, key and optional IV, and calls doFinal once. keyFor derives a repeatable key from the
 * cipher name in front of the slash.
 */
package com.alipay.cryptprod.common.service.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.curve.SM2NamedCurveTable;

import com.alipay.cryptprod.common.service.crypto.enums.AntCipherAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.AntDigestAlgEnum;
import com.alipay.cryptprod.common.service.crypto.exceptions.CryptoProcessException;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.utils.KMIKeyReader;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class AntCipherTest {

    /**
     * Thirty-one bytes is not a whole block for an 8- or 16-byte cipher, so padded modes must add
     * bytes and NoPadding modes reject the array as it stands.
     */
    private static final byte[] DATA = "0123456789abcdefghijklmnopqrstu".getBytes(); // 31 bytes

    private static Key keyFor(AntCipherAlgEnum alg) {
        // Takes the cipher name before the first slash, so "AES/CBC/PKCS5Padding" gives "AES"; a
        // name without a slash would make substring throw.
        String name = alg.getAlgName().substring(0, alg.getAlgName().indexOf('/'));
        // DES takes 8 key bytes and DESede 24; everything else gets 16, which fits AES-128 and
        // SM4.
        int size = name.equals("DES") ? 8 : name.equals("DESede") ? 24 : 16;
        byte[] key = new byte[size];
        for (int i = 0; i < size; i++) {
            // Bytes follow i * 7 + 1, so a DES key is 1, 8, 15, 22, 29, 36, 43, 50; fixed keys
            // make failures repeatable.
            key[i] = (byte) (i * 7 + 1);
        }
        return new SecretKeySpec(key, name);
    }

    private static byte[] run(AntCipherAlgEnum alg, int mode, Key key, byte[] iv, byte[] input)
            throws Exception {
        AntCipher cipher = new AntCipher(alg);
        cipher.init(mode, key, iv);
        return cipher.doFinal(input);
    }

    @Test
    public void knownAnswers() throws Exception {
        byte[] sm4 = TestKeys.hex("0123456789abcdeffedcba9876543210");
        assertArrayEquals(TestKeys.hex("681edf34d206965e86b3e94f536e4246"), run(
            AntCipherAlgEnum.SM4_ECB_NoPadding, Cipher.ENCRYPT_MODE, new SecretKeySpec(sm4, "SM4"), null, sm4));

        // FIPS-197 C.1; CBC with a null IV starts from zeros, so one block equals ECB.
        Key aes = new SecretKeySpec(TestKeys.hex("009e604a6e419cd6a010ed980eea3d8a"), "AES");
        byte[] plain = TestKeys.hex("00112233445566778899aabbccddeeff");
        byte[] expected = TestKeys.hex("69c4e0d86a7b0430d8cdb78070b4c55a");
        assertArrayEquals(expected, run(AntCipherAlgEnum.AES_ECB_NoPadding, Cipher.ENCRYPT_MODE, aes, null, plain));
        assertArrayEquals(expected, run(AntCipherAlgEnum.AES_CBC_NoPadding, Cipher.ENCRYPT_MODE, aes, null, plain));
        assertArrayEquals(expected, run(AntCipherAlgEnum.AES_CBC_NoPadding, Cipher.ENCRYPT_MODE, aes, new byte[0], plain));
    }

    @Test
    public void everySymmetricTransformationRoundTrips() throws Exception {
        for (AntCipherAlgEnum alg : AntCipherAlgEnum.values()) {
            // Block size 0 is skipped because the check below takes a remainder by the block size,
            // and that would throw ArithmeticException.
            if (alg.getBlockSize() == 0) {
                continue;
            }
            boolean noPadding = alg.getAlgName().endsWith("NoPadding");
            // NoPadding needs whole blocks, so the input becomes two blocks: with a 16-byte block
            // DATA's 31 bytes get one zero byte appended, and with an 8-byte block the first 16
            // bytes are kept.
            byte[] input = noPadding ? Arrays.copyOf(DATA, 2 * alg.getBlockSize()) : DATA;
            // CBC entries get a full-block IV with a non-zero first byte; other modes get none,
            // since ivRules shows that ECB refuses an IV.
            byte[] iv = alg.getAlgName().contains("/CBC/") ? new byte[alg.getBlockSize()] : null;
            if (iv != null) {
                iv[0] = 5;
            }
            Key key = keyFor(alg);
            byte[] encrypted = run(alg, Cipher.ENCRYPT_MODE, key, iv, input);
            assertEquals(alg.getAlgName(), 0, encrypted.length % alg.getBlockSize());
            // ANSI X9.19 zero padding cannot be told from data, so decryption keeps it.
            byte[] expected = alg.getAlgName().endsWith("ANSIX919Padding")
                ? Arrays.copyOf(input, encrypted.length) : input;
            // For X9.19 the expected output is the input extended with zeros to the ciphertext
            // length, e.g. 31 bytes become 32 with 8- or 16-byte blocks, the last byte zero.
            assertArrayEquals(alg.getAlgName(), expected, run(alg, Cipher.DECRYPT_MODE, key, iv, encrypted));
        }
    }

    @Test
    public void pkcs7AndPkcs5PaddingAgreeForSm4() throws Exception {
        Key key = keyFor(AntCipherAlgEnum.SM4_ECB_PKCS7Padding);
        // Both calls use the same 16-byte key and a null IV; with a 16-byte block, PKCS#5 and
        // PKCS#7 add identical bytes, so the ciphertexts must match.
        assertArrayEquals(run(AntCipherAlgEnum.SM4_CBC_PKCS5Padding, Cipher.ENCRYPT_MODE, key, null, DATA),
            run(AntCipherAlgEnum.SM4_CBC_PKCS7Padding, Cipher.ENCRYPT_MODE, key, null, DATA));
    }

    @Test
    public void ansiPaddingsAreDoneByAntCipher() throws Exception {
        Key key = keyFor(AntCipherAlgEnum.DES_ECB_ANSIX923Padding);
        byte[] thirteen = Arrays.copyOf(DATA, 13);
        byte[] encrypted = run(AntCipherAlgEnum.DES_ECB_ANSIX923Padding, Cipher.ENCRYPT_MODE, key, null, thirteen);
        // Decrypting with NoPadding strips nothing, which exposes the padding AntCipher added: 13
        // bytes pad to 16 with two zeros and a final count byte of 3.
        byte[] raw = run(AntCipherAlgEnum.DES_ECB_NoPadding, Cipher.DECRYPT_MODE, key, null, encrypted);
        assertArrayEquals(TestKeys.hex("000003"), Arrays.copyOfRange(raw, 13, 16));
        assertArrayEquals(thirteen, Arrays.copyOf(raw, 13));

        // ANSI X9.19 pads with zeros and adds nothing to whole blocks.
        byte[] eight = Arrays.copyOf(DATA, 8);
        assertEquals(8, run(AntCipherAlgEnum.DES_ECB_ANSIX919Padding, Cipher.ENCRYPT_MODE, key, null, eight).length);
        assertArrayEquals(run(AntCipherAlgEnum.DES_ECB_NoPadding, Cipher.ENCRYPT_MODE, key, null,
            Arrays.copyOf(thirteen, 16)),
            run(AntCipherAlgEnum.DES_ECB_ANSIX919Padding, Cipher.ENCRYPT_MODE, key, null, thirteen));
    }

    @Test
    public void ivRules() throws Exception {
        Key key = keyFor(AntCipherAlgEnum.AES_CBC_PKCS5Padding);
        try {
            run(AntCipherAlgEnum.AES_ECB_PKCS5Padding, Cipher.ENCRYPT_MODE, key, new byte[16], DATA);
            fail("an IV in ECB mode");
        } catch (IllegalParameterException expected) {
        }
        try {
            run(AntCipherAlgEnum.AES_CBC_PKCS5Padding, Cipher.ENCRYPT_MODE, key, new byte[8], DATA);
            fail("an IV of the wrong length");
        } catch (IllegalParameterException expected) {
        }
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        // The appender is attached before the failing call so its warning can be read. It is
        // removed in finally so it never outlives the test, even when fail throws.
        Logger.getLogger("CRYPTO-DIGEST").addAppender(appender);
        try {
            // 31 bytes is not a multiple of AES's 16-byte block, so NoPadding fails as a
            // processing error rather than a parameter error.
            run(AntCipherAlgEnum.AES_ECB_NoPadding, Cipher.ENCRYPT_MODE, key, null, DATA);
            fail("NoPadding with a partial block");
        } catch (CryptoProcessException expected) {
        } finally {
            Logger.getLogger("CRYPTO-DIGEST").removeAppender(appender);
        }
        // The failure is logged without the plaintext.
        assertTrue(log.toString().startsWith("WARN"));
        assertFalse(log.toString().contains(Hex.toHexString(DATA)));
    }

    @Test
    public void rsaSplitsDataLongerThanOneBlock() throws Exception {
        byte[] input = new byte[300];
        Arrays.fill(input, (byte) 0x5a);
        // The expected length implies a 128-byte modulus; PKCS#1 v1.5 leaves at most 117 data
        // bytes per block, so 300 bytes split as 117, 117 and 66 and encrypt to three 128-byte
        // blocks.
        byte[] encrypted = run(AntCipherAlgEnum.RSA_ECB_PKCS1Padding, Cipher.ENCRYPT_MODE,
            TestKeys.RSA.getPublic(), null, input);
        assertEquals(3 * 128, encrypted.length);
        assertArrayEquals(input, run(AntCipherAlgEnum.RSA_ECB_PKCS1Padding, Cipher.DECRYPT_MODE,
            TestKeys.RSA.getPrivate(), null, encrypted));
    }

    @Test
    public void sm2CiphertextIsC1C3C2() throws Exception {
        TestKeys.Sm2 sm2 = new TestKeys.Sm2();
        Key publicKey = KMIKeyReader.readKey("SM2", "PUBLIC", sm2.publicKey);
        Key privateKey = KMIKeyReader.readKey("SM2", "PRIVATE", sm2.privateKey);
        byte[] encrypted = run(AntCipherAlgEnum.SM2, Cipher.ENCRYPT_MODE, publicKey, null, DATA);

        // C1 is an uncompressed point (a 0x04 byte plus 32-byte x and y), C3 a 32-byte SM3 hash,
        // and C2 as long as the plaintext: 65 + 32 + 31 = 128 bytes here.
        assertEquals(1 + 32 + 32 + 32 + DATA.length, encrypted.length);
        assertEquals(0x04, encrypted[0]);
        // C3 = SM3(x2 || M || y2), where (x2, y2) = d * C1.
        ECPoint c1 = SM2NamedCurveTable.getParameterSpec("sm2p256v1", "1234567812345678").getCurve()
            .decodePoint(Arrays.copyOf(encrypted, 65));
        ECPoint p2 = c1.multiply(sm2.d).normalize();
        ByteArrayOutputStream hashed = new ByteArrayOutputStream();
        hashed.write(BigIntegers.asUnsignedByteArray(32, p2.getAffineXCoord().toBigInteger()));
        hashed.write(DATA);
        hashed.write(BigIntegers.asUnsignedByteArray(32, p2.getAffineYCoord().toBigInteger()));
        assertArrayEquals(new AntDigest(AntDigestAlgEnum.SM3).digest(hashed.toByteArray()),
            Arrays.copyOfRange(encrypted, 65, 97));

        assertArrayEquals(DATA, run(AntCipherAlgEnum.SM2, Cipher.DECRYPT_MODE, privateKey, null, encrypted));
        // Flipping one bit of the last byte alters C2, so the recovered plaintext no longer hashes
        // to C3 and decryption must fail with a non-empty message.
        encrypted[encrypted.length - 1] ^= 1;
        try {
            run(AntCipherAlgEnum.SM2, Cipher.DECRYPT_MODE, privateKey, null, encrypted);
            fail("tampered SM2 ciphertext");
        } catch (CryptoProcessException expected) {
            assertTrue(expected.getMessage().length() > 0);
        }
    }
}
