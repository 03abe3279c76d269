/*
 * Stand-in for the LOCCSBC library, which no registry serves: ASN.1 objects as the project uses
 * them. Bouncy Castle parses and DER-encodes them.
 */
package cn.edu.sjtu.loccs.bouncycastle.asn1;

public abstract class ASN1Sequence extends ASN1Primitive {

    private final ASN1Encodable[] elements;

    protected ASN1Sequence(ASN1Encodable[] elements) {
        this.elements = elements.clone();
    }

    public ASN1Encodable getObjectAt(int index) {
        return elements[index];
    }

    public int size() {
        return elements.length;
    }

    org.bouncycastle.asn1.ASN1Primitive toBC() {
        org.bouncycastle.asn1.ASN1EncodableVector v = new org.bouncycastle.asn1.ASN1EncodableVector();
        for (ASN1Encodable element : elements) {
            v.add(element.toASN1Primitive().toBC());
        }
        return new org.bouncycastle.asn1.DERSequence(v);
    }
}
