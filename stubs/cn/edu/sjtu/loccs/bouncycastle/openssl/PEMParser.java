/*
 * Stand-in for the LOCCSBC library, which no registry serves: reads PEM objects with Bouncy
 * Castle, giving a java.security.KeyPair for a PEM key pair and a PEMEncryptedKeyPair for an
 * encrypted one.
 */
package cn.edu.sjtu.loccs.bouncycastle.openssl;

import java.io.IOException;
import java.io.Reader;

import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

public class PEMParser {

    private final org.bouncycastle.openssl.PEMParser parser;

    public PEMParser(Reader reader) {
        this.parser = new org.bouncycastle.openssl.PEMParser(reader);
    }

    /**
     * @return the next object, a KeyPair for a key pair, or null at the end of the input
     */
    public Object readObject() throws IOException {
        Object o = parser.readObject();
        if (o instanceof PEMKeyPair) {
            return new JcaPEMKeyConverter().getKeyPair((PEMKeyPair) o);
        }
        if (o instanceof org.bouncycastle.openssl.PEMEncryptedKeyPair) {
            return new PEMEncryptedKeyPair((org.bouncycastle.openssl.PEMEncryptedKeyPair) o);
        }
        return o;
    }

    public void close() throws IOException {
        parser.close();
    }
}
