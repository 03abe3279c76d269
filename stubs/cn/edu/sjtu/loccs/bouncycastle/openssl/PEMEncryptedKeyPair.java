/*
 * Stand-in for the LOCCSBC library, which no registry serves: an encrypted PEM key pair that
 * Bouncy Castle decrypts, giving a java.security.KeyPair.
 */
package cn.edu.sjtu.loccs.bouncycastle.openssl;

import java.io.IOException;
import java.security.KeyPair;

import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

public class PEMEncryptedKeyPair {

    private final org.bouncycastle.openssl.PEMEncryptedKeyPair pair;

    PEMEncryptedKeyPair(org.bouncycastle.openssl.PEMEncryptedKeyPair pair) {
        this.pair = pair;
    }

    public KeyPair decryptKeyPair(PEMDecryptorProvider decryptorProvider) throws IOException {
        return new JcaPEMKeyConverter().getKeyPair(pair.decryptKeyPair(decryptorProvider));
    }
}
