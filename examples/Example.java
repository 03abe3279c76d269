/*
 * Runs two round trips through CryptoExecutor.execute: a fresh 128-bit AES key encrypts a UTF-8
 * message and decrypts it back, then a fresh 2048-bit RSA key pair signs the same message and
 * verifies the signature. Keys reach the executor as Base64 strings of their encoded bytes.
 * ActorEnum picks the direction: Writer encrypts or signs, and Reader decrypts or verifies. Every
 * result's bytes are read through getCryptoResult.
 */
import com.alipay.cryptprod.common.service.crypto.CryptoExecutor;
import com.alipay.cryptprod.common.service.crypto.CryptoExecutorResult;
import com.alipay.cryptprod.common.service.crypto.enums.ActorEnum;
import com.alipay.cryptprod.common.service.crypto.enums.OperationTypeEnum;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.KeyGenerator;

/**
 * Encrypts and decrypts with AES, then signs and verifies with SHA256withRSA, through
 * CryptoExecutor with keys made here.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        byte[] message = "hello, Security".getBytes(StandardCharsets.UTF_8);

        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(128);
        // The executor takes keys as text, so the 16 raw key bytes are Base64-encoded here.
        String aesKey = Base64.getEncoder().encodeToString(keyGenerator.generateKey().getEncoded());

        CryptoExecutorResult encrypted = CryptoExecutor.execute(aesKey, OperationTypeEnum.Cipher,
            "AES/ECB/PKCS5Padding", ActorEnum.Writer, message);
        // Decryption feeds the ciphertext bytes back in with the same key and transformation
        // string.
        CryptoExecutorResult decrypted = CryptoExecutor.execute(aesKey, OperationTypeEnum.Cipher,
            "AES/ECB/PKCS5Padding", ActorEnum.Reader, encrypted.getCryptoResult());
        System.out.println("AES ciphertext: "
                           + Base64.getEncoder().encodeToString(encrypted.getCryptoResult()));
        System.out.println("AES round trip: "
                           + new String(decrypted.getCryptoResult(), StandardCharsets.UTF_8));

        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(2048);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        // The private key signs and the public key verifies, each passed as Base64 of getEncoded:
        // PKCS#8 for the private key and X.509 for the public key.
        String privateKey = Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
        String publicKey = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());

        CryptoExecutorResult signed = CryptoExecutor.execute(privateKey, OperationTypeEnum.Signature,
            "SHA256withRSA", ActorEnum.Writer, message);
        // Verification takes the original message and the signature as two data arguments, where
        // signing takes only the message.
        CryptoExecutorResult verified = CryptoExecutor.execute(publicKey, OperationTypeEnum.Signature,
            "SHA256withRSA", ActorEnum.Reader, message, signed.getCryptoResult());
        System.out.println("SHA256withRSA signature: "
                           + Base64.getEncoder().encodeToString(signed.getCryptoResult()));
        System.out.println("SHA256withRSA verify: "
                           + new String(verified.getCryptoResult(), StandardCharsets.UTF_8));
    }
}
