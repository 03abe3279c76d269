/*
 * Stand-in for the LOCCSBC library, which no registry serves: ASN.1 objects as the project uses
 * them. Bouncy Castle parses and DER-encodes them.
 */
package cn.edu.sjtu.loccs.bouncycastle.asn1;

import java.math.BigInteger;

public class ASN1Integer extends ASN1Primitive {

    private final BigInteger value;

    public ASN1Integer(BigInteger value) {
        this.value = value;
    }

    /**
     * The encoded bytes read as an unsigned number.
     */
    public BigInteger getPositiveValue() {
        return new BigInteger(1, value.toByteArray());
    }

    org.bouncycastle.asn1.ASN1Primitive toBC() {
        return new org.bouncycastle.asn1.ASN1Integer(value);
    }
}
