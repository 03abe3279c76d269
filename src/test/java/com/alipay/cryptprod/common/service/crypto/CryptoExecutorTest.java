package com.alipay.cryptprod.common.service.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alipay.cryptprod.common.service.crypto.enums.ActorEnum;
import com.alipay.cryptprod.common.service.crypto.enums.KmiKeyTypeEnum;
import com.alipay.cryptprod.common.service.crypto.enums.OperationTypeEnum;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CryptoExecutorTest {

    private static final byte[] DATA = "CryptoExecutor data".getBytes(StandardCharsets.UTF_8);
    private static final String AES_KEY = b64(TestKeys.hex("000102030405060708090a0b0c0d0e0f"));

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    @Test
    public void cipherRoundTripAndTamperedData() {
        CryptoExecutorResult encrypted = CryptoExecutor.execute(AES_KEY, OperationTypeEnum.Cipher,
            "AES/ECB/PKCS5Padding", ActorEnum.Writer, DATA);
        assertEquals(CryptoExecutorResultCode.BUSINESS_SUCCESS.getCode(), encrypted.getResultCode());
        CryptoExecutorResult decrypted = CryptoExecutor.execute(AES_KEY, OperationTypeEnum.Cipher,
            "AES/ECB/PKCS5Padding", ActorEnum.Reader, encrypted.getCryptoResult());
        assertArrayEquals(DATA, decrypted.getCryptoResult());

        byte[] tampered = encrypted.getCryptoResult().clone();
        tampered[tampered.length - 1] ^= 1;
        CryptoExecutorResult failed = CryptoExecutor.execute(AES_KEY, OperationTypeEnum.Cipher,
            "AES/ECB/PKCS5Padding", ActorEnum.Reader, tampered);
        assertEquals(CryptoExecutorResultCode.BUSINESS_FAIL.getCode(), failed.getResultCode());
        assertNull(failed.getCryptoResult());
    }

    @Test
    public void longOverloadWithNamedKmiKeyAlgorithm() {
        String sm4Key = b64(TestKeys.hex("0123456789abcdeffedcba9876543210"));
        CryptoExecutorResult result = CryptoExecutor.execute(sm4Key, "SM4", KmiKeyTypeEnum.SEC_KEY,
            OperationTypeEnum.Cipher, "SM4/ECB/NoPadding", ActorEnum.Writer,
            TestKeys.hex("0123456789abcdeffedcba9876543210"));
        assertArrayEquals(TestKeys.hex("681edf34d206965e86b3e94f536e4246"), result.getCryptoResult());
    }

    @Test
    public void macComputeAndVerify() {
        String key = b64("Jefe".getBytes(StandardCharsets.UTF_8));
        byte[] message = "what do ya want for nothing?".getBytes(StandardCharsets.UTF_8);
        byte[] mac = CryptoExecutor.execute(key, OperationTypeEnum.MAC, "HmacSHA256", ActorEnum.Writer,
            message).getCryptoResult();
        assertArrayEquals(
            TestKeys.hex("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843"), mac);

        assertEquals(CryptoExecutorResultCode.BUSINESS_SUCCESS.getCode(), CryptoExecutor.execute(key,
            OperationTypeEnum.MAC, "HmacSHA256", ActorEnum.Reader, message, mac).getResultCode());
        mac[0] ^= 1;
        assertEquals(CryptoExecutorResultCode.BUSINESS_FAIL.getCode(), CryptoExecutor.execute(key,
            OperationTypeEnum.MAC, "HmacSHA256", ActorEnum.Reader, message, mac).getResultCode());
    }

    @Test
    public void macNamesMeetTheirKeyAlgorithmAndEnum() throws Exception {
        byte[] key = TestKeys.hex("000102030405060708090a0b0c0d0e0f");
        Mac hmac = Mac.getInstance("HmacSHA384");
        hmac.init(new SecretKeySpec(key, "HmacSHA384"));
        assertArrayEquals(hmac.doFinal(DATA), CryptoExecutor.execute(b64(key), OperationTypeEnum.MAC,
            "HmacSHA384", ActorEnum.Writer, DATA).getCryptoResult());
        for (String digest : new String[] { "SHA-256", "SHA-384" }) {
            MessageDigest md = MessageDigest.getInstance(digest);
            md.update(DATA);
            assertArrayEquals(md.digest(key), CryptoExecutor.execute(b64(key), OperationTypeEnum.MAC,
                "Hash" + digest.replace("-", ""), ActorEnum.Writer, DATA).getCryptoResult());
        }
    }

    @Test
    public void signatureSignAndVerify() {
        String privateKey = b64(TestKeys.RSA.getPrivate().getEncoded());
        String publicKey = b64(TestKeys.RSA.getPublic().getEncoded());
        byte[] signature = CryptoExecutor.execute(privateKey, OperationTypeEnum.Signature,
            "SHA256withRSA", ActorEnum.Writer, DATA).getCryptoResult();

        assertArrayEquals("True".getBytes(), CryptoExecutor.execute(publicKey,
            OperationTypeEnum.Signature, "SHA256withRSA", ActorEnum.Reader, DATA, signature)
            .getCryptoResult());
        assertArrayEquals("False".getBytes(), CryptoExecutor.execute(publicKey,
            OperationTypeEnum.Signature, "SHA256withRSA", ActorEnum.Reader,
            "other data".getBytes(), signature).getCryptoResult());
    }

    @Test
    public void sm2SignatureThroughKmiForms() {
        TestKeys.Sm2 key = new TestKeys.Sm2();
        byte[] signature = CryptoExecutor.execute(b64(key.privateKey), OperationTypeEnum.Signature,
            "SM3withSM2", ActorEnum.Writer, DATA).getCryptoResult();
        assertArrayEquals("True".getBytes(), CryptoExecutor.execute(b64(key.publicKey),
            OperationTypeEnum.Signature, "SM3withSM2", ActorEnum.Reader, DATA, signature)
            .getCryptoResult());
    }
}
