/*
 * Stand-in for the LOCCSBC library, which no registry serves: ASN.1 objects as the project uses
 * them. Bouncy Castle parses and DER-encodes them.
 */
package cn.edu.sjtu.loccs.bouncycastle.asn1.x509;

import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1Encodable;
import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1ObjectIdentifier;
import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1Primitive;
import cn.edu.sjtu.loccs.bouncycastle.asn1.DERSequence;

/**
 * SEQUENCE { algorithm OBJECT IDENTIFIER }, without parameters.
 */
public class AlgorithmIdentifier implements ASN1Encodable {

    private final ASN1ObjectIdentifier algorithm;

    public AlgorithmIdentifier(ASN1ObjectIdentifier algorithm) {
        this.algorithm = algorithm;
    }

    public ASN1Primitive toASN1Primitive() {
        return new DERSequence(new ASN1Encodable[] { algorithm });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlgorithmIdentifier && algorithm.equals(((AlgorithmIdentifier) o).algorithm);
    }

    @Override
    public int hashCode() {
        return algorithm.hashCode();
    }
}
