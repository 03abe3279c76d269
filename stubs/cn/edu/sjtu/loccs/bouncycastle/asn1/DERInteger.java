/*
 * Stand-in for the LOCCSBC library, which no registry serves: ASN.1 objects as the project uses
 * them. Bouncy Castle parses and DER-encodes them.
 */
package cn.edu.sjtu.loccs.bouncycastle.asn1;

import java.math.BigInteger;

public class DERInteger extends ASN1Integer {

    public DERInteger(BigInteger value) {
        super(value);
    }
}
