/*
 * Stand-in for the LOCCSBC library, which no registry serves: ASN.1 objects as the project uses
 * them. Bouncy Castle parses and DER-encodes them.
 */
package cn.edu.sjtu.loccs.bouncycastle.asn1;

public interface ASN1Encodable {

    ASN1Primitive toASN1Primitive();
}
