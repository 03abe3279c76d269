/*
 * Stand-in for the LOCCSBC library, which no registry serves: ASN.1 objects as the project uses
 * them. Bouncy Castle parses and DER-encodes them.
 */
package cn.edu.sjtu.loccs.bouncycastle.asn1;

public class DEROctetString extends ASN1Primitive {

    private final byte[] data;

    public DEROctetString(byte[] data) {
        this.data = data.clone();
    }

    org.bouncycastle.asn1.ASN1Primitive toBC() {
        return new org.bouncycastle.asn1.DEROctetString(data);
    }
}
