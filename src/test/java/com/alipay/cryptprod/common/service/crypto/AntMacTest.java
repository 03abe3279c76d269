/*
 * Tests AntMac and two internal MAC classes against reference values computed with JCA ciphers and
 * Bouncy Castle primitives. The checks cover HMACs, CBC MACs over DES, DESede, AES and SM4, and
 * the ANSI X9 choice between a plain CBC MAC and ISO 9797-1 algorithm 3. They also cover
 * hash-based MACs, truncated sizes, and picking the algorithm from the key when none is given. The
 * mac helper builds, initialises and runs a fresh AntMac per call, while cbcMac recomputes a CBC
 * MAC independently.
 */
package com.alipay.cryptprod.common.service.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alipay.cryptprod.common.service.crypto.enums.AntMacAlgEnum;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.internal.macs.CBCBlockCipherMac;
import com.alipay.cryptprod.common.service.crypto.internal.macs.MacInterface;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;

public class AntMacTest {

    private static final byte[] JEFE = "Jefe".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] WANT = "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII);
    /**
     * 21 bytes leave a partial last block for both 8- and 16-byte ciphers, so every CBC case
     * exercises the zero fill.
     */
    private static final byte[] DATA = "twenty-one bytes data".getBytes(StandardCharsets.US_ASCII);

    private static byte[] mac(AntMacAlgEnum alg, SecretKey key, byte[] input) throws Exception {
        // A null algorithm takes the no-argument constructor, which
        // defaultAlgorithmComesFromTheKey shows picks the algorithm from the key.
        AntMac mac = alg == null ? new AntMac() : new AntMac(alg);
        mac.init(key);
        return mac.calMac(input);
    }

    /** CBC over the data with a zero IV and a zero-filled last block; the MAC is the last block. */
    private static byte[] cbcMac(String transformation, SecretKey key, int blockSize, byte[] input,
                                 String provider) throws Exception {
        Cipher cipher = provider == null ? Cipher.getInstance(transformation)
            : Cipher.getInstance(transformation, provider);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[blockSize]));
        // Rounds the length up to a block multiple: 21 bytes give 24 with 8-byte blocks and 32
        // with 16-byte blocks; Arrays.copyOf fills the gap with zeros.
        int padded = (input.length + blockSize - 1) / blockSize * blockSize;
        byte[] out = cipher.doFinal(Arrays.copyOf(input, padded));
        // Chaining makes the last ciphertext block depend on all the input, so that block alone is
        // the MAC.
        return Arrays.copyOfRange(out, out.length - blockSize, out.length);
    }

    @Test
    public void hmacVectors() throws Exception {
        assertArrayEquals(TestKeys.hex("750c783e6ab0b503eaa86e310a5db738"),
            mac(AntMacAlgEnum.HmacMD5, new SecretKeySpec(JEFE, "HmacMD5"), WANT));
        assertArrayEquals(TestKeys.hex("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79"),
            mac(AntMacAlgEnum.HmacSHA1, new SecretKeySpec(JEFE, "HmacSHA1"), WANT));
        assertArrayEquals(TestKeys.hex("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843"),
            mac(AntMacAlgEnum.HmacSHA256, new SecretKeySpec(JEFE, "HmacSHA256"), WANT));
        assertArrayEquals(TestKeys.hex("af45d2e376484031617f78d2b58a6b1b9c7ef464f5a01b47e42ec3736322445e"
            + "8e2240ca5e69e2c78b3239ecfab21649"),
            mac(AntMacAlgEnum.HmacSHA384, new SecretKeySpec(JEFE, "HmacSHA384"), WANT));
        assertArrayEquals(TestKeys.hex("164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea250554"
            + "9758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737"),
            mac(AntMacAlgEnum.HmacSHA512, new SecretKeySpec(JEFE, "HmacSHA512"), WANT));

        // No fixed HmacSM3 vector is used here; the expected 32-byte value comes from Bouncy
        // Castle's HMac over SM3Digest, with the same key and message.
        HMac hmacSm3 = new HMac(new SM3Digest());
        hmacSm3.init(new KeyParameter(JEFE));
        hmacSm3.update(WANT, 0, WANT.length);
        byte[] expected = new byte[32];
        hmacSm3.doFinal(expected, 0);
        assertArrayEquals(expected, mac(AntMacAlgEnum.HmacSM3, new SecretKeySpec(JEFE, "HmacSM3"), WANT));
    }

    @Test
    public void cbcMacOverEachBlockCipher() throws Exception {
        SecretKey des = new SecretKeySpec(TestKeys.hex("0123456789abcdef"), "DES");
        SecretKey desede = new SecretKeySpec(TestKeys.hex("0123456789abcdeffedcba98765432100123456789abcdef"), "DESede");
        SecretKey aes = new SecretKeySpec(TestKeys.hex("009e604a6e419cd6a010ed980eea3d8a"), "AES");
        SecretKey sm4 = new SecretKeySpec(TestKeys.hex("0123456789abcdeffedcba9876543210"), "SM4");
        // CBC_MAC follows the block size of the key's cipher: 8 bytes for DES and DESede and 16
        // for AES and SM4, so the MAC lengths differ.
        assertArrayEquals(cbcMac("DES/CBC/NoPadding", des, 8, DATA, null), mac(AntMacAlgEnum.CBC_MAC, des, DATA));
        assertArrayEquals(cbcMac("DESede/CBC/NoPadding", desede, 8, DATA, null), mac(AntMacAlgEnum.CBC_MAC, desede, DATA));
        assertArrayEquals(cbcMac("AES/CBC/NoPadding", aes, 16, DATA, null), mac(AntMacAlgEnum.CBC_MAC, aes, DATA));
        byte[] sm4Mac = mac(AntMacAlgEnum.CBC_MAC, sm4, DATA);
        assertArrayEquals(cbcMac("SM4/CBC/NoPadding", sm4, 16, DATA, "KonaCrypto"), sm4Mac);
    }

    @Test
    public void ansiX9ChoosesByKeyLength() throws Exception {
        SecretKey single = new SecretKeySpec(TestKeys.hex("0123456789abcdef"), "DES");
        // A single 8-byte DES key under ANSI_X9 gives exactly the plain CBC MAC.
        assertArrayEquals(cbcMac("DES/CBC/NoPadding", single, 8, DATA, null), mac(AntMacAlgEnum.ANSI_X9, single, DATA));

        // Both a 16-byte and a 24-byte DESede key are checked against Bouncy Castle's
        // ISO9797Alg3Mac over DES, which yields an 8-byte MAC.
        for (String hexKey : new String[] { "0123456789abcdeffedcba9876543210",
            "0123456789abcdeffedcba987654321089abcdef01234567" }) {
            byte[] keyBytes = TestKeys.hex(hexKey);
            ISO9797Alg3Mac alg3 = new ISO9797Alg3Mac(new DESEngine());
            alg3.init(new KeyParameter(keyBytes));
            alg3.update(DATA, 0, DATA.length);
            byte[] expected = new byte[8];
            alg3.doFinal(expected, 0);
            assertArrayEquals(hexKey, expected,
                mac(AntMacAlgEnum.ANSI_X9, new SecretKeySpec(keyBytes, "DESede"), DATA));
        }
    }

    @Test
    public void oneInitServesEveryMessage() throws Exception {
        // An 8-byte key takes the plain CBC MAC, a 16-byte key ISO 9797-1 algorithm 3.
        for (SecretKey key : new SecretKey[] { new SecretKeySpec(TestKeys.hex("0123456789abcdef"), "DES"),
            new SecretKeySpec(TestKeys.hex("0123456789abcdeffedcba9876543210"), "DESede") }) {
            AntMac mac = new AntMac(AntMacAlgEnum.ANSI_X9);
            mac.init(key);
            // Both messages share one init, and each result must equal what a fresh instance
            // gives, so calMac carries no chaining state from one message to the next.
            byte[] first = mac.calMac(DATA);
            byte[] second = mac.calMac(WANT);
            assertArrayEquals(mac(AntMacAlgEnum.ANSI_X9, key, DATA), first);
            assertArrayEquals(mac(AntMacAlgEnum.ANSI_X9, key, WANT), second);
        }
    }

    @Test
    public void aGivenMacSizeKeepsTheLeadingBytes() throws Exception {
        byte[] des = TestKeys.hex("0123456789abcdef");
        // The size argument is in bits: 32 keeps 4 bytes, the leading bytes of the full 8-byte
        // MAC.
        CBCBlockCipherMac cbc = new CBCBlockCipherMac("DES", 32);
        cbc.init(des);
        assertArrayEquals(Arrays.copyOf(mac(AntMacAlgEnum.ANSI_X9, new SecretKeySpec(des, "DES"), DATA), 4),
            cbc.doFinal(DATA));

        byte[] desede = TestKeys.hex("0123456789abcdeffedcba9876543210");
        // Fully qualified because the Bouncy Castle ISO9797Alg3Mac is imported under the same
        // simple name.
        MacInterface alg3 = new com.alipay.cryptprod.common.service.crypto.internal.macs.ISO9797Alg3Mac(32);
        alg3.init(desede);
        assertArrayEquals(Arrays.copyOf(mac(AntMacAlgEnum.ANSI_X9, new SecretKeySpec(desede, "DESede"), DATA), 4),
            alg3.doFinal(DATA));
    }

    @Test
    public void digestMacs() throws Exception {
        byte[] key = "secret".getBytes(StandardCharsets.US_ASCII);
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(DATA);
        // HashSHA256 hashes the data and then the key, SHA-256(DATA || key), since digest(key)
        // appends the key before finishing.
        assertArrayEquals(sha256.digest(key), mac(AntMacAlgEnum.HashSHA256, new SecretKeySpec(key, "SHA-256"), DATA));

        // digest has reset the MessageDigest, so this hash starts fresh; HashKDKSHA256 is
        // SHA-256(key || DATA || key).
        sha256.update(key);
        sha256.update(DATA);
        assertArrayEquals(sha256.digest(key), mac(AntMacAlgEnum.HashKDKSHA256, new SecretKeySpec(key, "SHA-256"), DATA));

        // HashSM3 uses the same order as HashSHA256, data then key, computed here with Bouncy
        // Castle's SM3Digest.
        SM3Digest sm3 = new SM3Digest();
        sm3.update(DATA, 0, DATA.length);
        sm3.update(key, 0, key.length);
        byte[] expected = new byte[32];
        sm3.doFinal(expected, 0);
        assertArrayEquals(expected, mac(AntMacAlgEnum.HashSM3, new SecretKeySpec(key, "SM3"), DATA));
    }

    @Test
    public void defaultAlgorithmComesFromTheKey() throws Exception {
        byte[] key = TestKeys.hex("0123456789abcdef");
        // Key algorithm names map to defaults: HmacSHA1 to HmacSHA1, SHA-256 to HashSHA256, DES to
        // ANSI_X9 and AES to CBC_MAC.
        assertArrayEquals(mac(AntMacAlgEnum.HmacSHA1, new SecretKeySpec(key, "HmacSHA1"), DATA),
            mac(null, new SecretKeySpec(key, "HmacSHA1"), DATA));
        assertArrayEquals(mac(AntMacAlgEnum.HashSHA256, new SecretKeySpec(key, "SHA-256"), DATA),
            mac(null, new SecretKeySpec(key, "SHA-256"), DATA));
        assertArrayEquals(mac(AntMacAlgEnum.ANSI_X9, new SecretKeySpec(key, "DES"), DATA),
            mac(null, new SecretKeySpec(key, "DES"), DATA));
        assertArrayEquals(mac(AntMacAlgEnum.CBC_MAC, new SecretKeySpec(TestKeys.hex("009e604a6e419cd6a010ed980eea3d8a"), "AES"), DATA),
            mac(null, new SecretKeySpec(TestKeys.hex("009e604a6e419cd6a010ed980eea3d8a"), "AES"), DATA));
    }

    @Test
    public void calMacKeepsTheLeadingBytes() throws Exception {
        AntMac mac = new AntMac(AntMacAlgEnum.HmacSHA256);
        mac.init(new SecretKeySpec(JEFE, "HmacSHA256"));
        // The requested 16 bytes are the first half of the 32-byte HmacSHA256 value asserted in
        // hmacVectors.
        assertArrayEquals(TestKeys.hex("5bdcc146bf60754e6a042426089575c7"), mac.calMac(WANT, 16));
        try {
            // 33 exceeds the 32-byte HmacSHA256 output, so calMac refuses it as a parameter error.
            mac.calMac(WANT, 33);
            fail("a size beyond the MAC");
        } catch (IllegalParameterException expected) {
        }
        // A no-argument AntMac that was never initialised reports -1 for its size.
        assertEquals(-1, new AntMac().getMacSize());
    }
}
