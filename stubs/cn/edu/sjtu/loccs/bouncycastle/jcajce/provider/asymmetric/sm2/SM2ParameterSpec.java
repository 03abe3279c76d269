/*
 * Stand-in for the LOCCSBC library, which no registry serves: the SM2 domain parameters and the
 * signer's user id. Curve arithmetic is Bouncy Castle's.
 */
package cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

public class SM2ParameterSpec implements AlgorithmParameterSpec {

    private final ECCurve curve;
    private final ECPoint g;
    private final BigInteger n;
    private final byte[] userId;

    public SM2ParameterSpec(ECCurve curve, ECPoint g, BigInteger n, byte[] userId) {
        this.curve = curve;
        this.g = g;
        this.n = n;
        this.userId = userId.clone();
    }

    public ECCurve getCurve() {
        return curve;
    }

    public ECPoint getG() {
        return g;
    }

    public BigInteger getN() {
        return n;
    }

    public byte[] getUserId() {
        return userId.clone();
    }
}
