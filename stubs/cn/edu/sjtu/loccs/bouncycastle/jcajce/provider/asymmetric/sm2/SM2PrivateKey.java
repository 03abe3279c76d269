/*
 * Stand-in for the LOCCSBC library, which no registry serves: an SM2 private key, the scalar d,
 * whose public point Q = dG is derived from it.
 */
package cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2;

import cn.edu.sjtu.loccs.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.PrivateKey;

import org.bouncycastle.math.ec.ECPoint;

public class SM2PrivateKey implements PrivateKey {

    private static final long serialVersionUID = 1L;

    private final BigInteger d;
    private final transient SM2ParameterSpec params;

    public SM2PrivateKey(BigInteger d, SM2ParameterSpec params) {
        this.d = d;
        this.params = params;
    }

    public BigInteger getD() {
        return d;
    }

    public ECPoint getQ() {
        return params.getG().multiply(d).normalize();
    }

    public SM2ParameterSpec getParams() {
        return params;
    }

    public String getAlgorithm() {
        return "SM2";
    }

    /**
     * The encoding is d as 32 unsigned bytes.
     */
    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return BigIntegers.asUnsignedByteArray(32, d);
    }
}
