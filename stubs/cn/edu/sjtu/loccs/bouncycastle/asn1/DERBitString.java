/*
 * Stand-in for the LOCCSBC library, which no registry serves: ASN.1 objects as the project uses
 * them. Bouncy Castle parses and DER-encodes them.
 */
package cn.edu.sjtu.loccs.bouncycastle.asn1;

public class DERBitString extends ASN1Primitive {

    private final byte[] data;

    public DERBitString(byte[] data) {
        this.data = data.clone();
    }

    public byte[] getOctets() {
        return data.clone();
    }

    org.bouncycastle.asn1.ASN1Primitive toBC() {
        return new org.bouncycastle.asn1.DERBitString(data);
    }
}
