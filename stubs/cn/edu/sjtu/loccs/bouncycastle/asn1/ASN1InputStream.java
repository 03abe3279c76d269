/*
 * Stand-in for the LOCCSBC library, which no registry serves: ASN.1 objects as the project uses
 * them. Bouncy Castle parses and DER-encodes them.
 */
package cn.edu.sjtu.loccs.bouncycastle.asn1;

import java.io.IOException;

public class ASN1InputStream {

    private final org.bouncycastle.asn1.ASN1InputStream in;

    public ASN1InputStream(byte[] input) {
        this.in = new org.bouncycastle.asn1.ASN1InputStream(input);
    }

    /**
     * @return the next object, or null at the end of the input
     */
    public ASN1Primitive readObject() throws IOException {
        org.bouncycastle.asn1.ASN1Primitive p = in.readObject();
        return p == null ? null : ASN1Primitive.fromBC(p);
    }

    public void close() throws IOException {
        in.close();
    }
}
