/*
 * Stand-in for the LOCCSBC library, which no registry serves: ASN.1 objects as the project uses
 * them. Bouncy Castle parses and DER-encodes them.
 */
package cn.edu.sjtu.loccs.bouncycastle.asn1;

import java.io.IOException;
import java.util.Arrays;

public abstract class ASN1Primitive implements ASN1Encodable {

    /**
     * The same value as a Bouncy Castle object, which does the encoding.
     */
    abstract org.bouncycastle.asn1.ASN1Primitive toBC();

    public ASN1Primitive toASN1Primitive() {
        return this;
    }

    public byte[] getEncoded() throws IOException {
        return toBC().getEncoded(org.bouncycastle.asn1.ASN1Encoding.DER);
    }

    /**
     * Turns a parsed Bouncy Castle object into the matching type of this package.
     */
    static ASN1Primitive fromBC(org.bouncycastle.asn1.ASN1Primitive p) throws IOException {
        if (p instanceof org.bouncycastle.asn1.ASN1Sequence) {
            org.bouncycastle.asn1.ASN1Sequence seq = (org.bouncycastle.asn1.ASN1Sequence) p;
            ASN1Encodable[] elements = new ASN1Encodable[seq.size()];
            for (int i = 0; i < elements.length; i++) {
                elements[i] = fromBC(seq.getObjectAt(i).toASN1Primitive());
            }
            return new DERSequence(elements);
        }
        if (p instanceof org.bouncycastle.asn1.DERInteger) {
            return new ASN1Integer(((org.bouncycastle.asn1.DERInteger) p).getValue());
        }
        if (p instanceof org.bouncycastle.asn1.DERBitString) {
            return new DERBitString(((org.bouncycastle.asn1.DERBitString) p).getBytes());
        }
        if (p instanceof org.bouncycastle.asn1.ASN1OctetString) {
            return new DEROctetString(((org.bouncycastle.asn1.ASN1OctetString) p).getOctets());
        }
        if (p instanceof org.bouncycastle.asn1.ASN1ObjectIdentifier) {
            return new ASN1ObjectIdentifier(((org.bouncycastle.asn1.ASN1ObjectIdentifier) p).getId());
        }
        throw new IOException("unsupported ASN.1 object: " + p.getClass().getSimpleName());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ASN1Primitive)) {
            return false;
        }
        try {
            return Arrays.equals(getEncoded(), ((ASN1Primitive) o).getEncoded());
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        try {
            return Arrays.hashCode(getEncoded());
        } catch (IOException e) {
            return 0;
        }
    }
}
