/*
 * Stand-in for the LOCCSBC library, which no registry serves: builds an OpenSSL PEM encryptor
 * such as "AES-128-CBC" with Bouncy Castle.
 */
package cn.edu.sjtu.loccs.bouncycastle.openssl.jcajce;

import cn.edu.sjtu.loccs.bouncycastle.openssl.PEMEncryptor;

import org.bouncycastle.openssl.PEMException;

/**
 * Unlike Bouncy Castle's builder, this one has no setProvider or setSecureRandom, so the defaults
 * always apply.
 */
public class JcePEMEncryptorBuilder {

    private final org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder builder;

    public JcePEMEncryptorBuilder(String algorithm) {
        this.builder = new org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder(algorithm);
    }

    public PEMEncryptor build(char[] password) {
        final org.bouncycastle.openssl.PEMEncryptor encryptor = builder.build(password);
        return new PEMEncryptor() {
            public String getAlgorithm() {
                return encryptor.getAlgorithm();
            }

            public byte[] getIV() {
                return encryptor.getIV();
            }

            public byte[] encrypt(byte[] encoding) throws PEMException {
                return encryptor.encrypt(encoding);
            }
        };
    }
}
