/*
 * Stand-in for the LOCCSBC library, which no registry serves: a PEM object is Bouncy Castle's.
 */
package cn.edu.sjtu.loccs.bouncycastle.util.io.pem;

public class PemObject extends org.bouncycastle.util.io.pem.PemObject {

    public PemObject(String type, byte[] content) {
        super(type, content);
    }
}
