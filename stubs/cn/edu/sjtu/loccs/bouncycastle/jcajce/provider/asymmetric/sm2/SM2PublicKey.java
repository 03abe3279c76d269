/*
 * Stand-in for the LOCCSBC library, which no registry serves: an SM2 public key, the point Q on
 * the curve of its parameters, which also carry the user id.
 */
package cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2;

import java.security.PublicKey;

import org.bouncycastle.math.ec.ECPoint;

public class SM2PublicKey implements PublicKey {

    private static final long serialVersionUID = 1L;

    private final transient ECPoint q;
    private final transient SM2ParameterSpec params;

    public SM2PublicKey(ECPoint q, SM2ParameterSpec params) {
        this.q = q.normalize();
        this.params = params;
    }

    public ECPoint getQ() {
        return q;
    }

    public SM2ParameterSpec getParams() {
        return params;
    }

    public String getAlgorithm() {
        return "SM2";
    }

    /**
     * The encoding is the uncompressed point 0x04 || x || y.
     */
    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return q.getEncoded(false);
    }
}
