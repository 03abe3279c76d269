/*
 * Stand-in for the LOCCSBC library, which no registry serves: ASN.1 objects as the project uses
 * them. Bouncy Castle parses and DER-encodes them.
 */
package cn.edu.sjtu.loccs.bouncycastle.asn1;

public class ASN1ObjectIdentifier extends ASN1Primitive {

    private final String identifier;

    public ASN1ObjectIdentifier(String identifier) {
        this.identifier = identifier;
    }

    org.bouncycastle.asn1.ASN1Primitive toBC() {
        return new org.bouncycastle.asn1.ASN1ObjectIdentifier(identifier);
    }
}
