/*
 * Stand-in for the LOCCSBC library, which no registry serves: an SM2 public point with its
 * parameters.
 */
package cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2;

import java.security.spec.KeySpec;

import org.bouncycastle.math.ec.ECPoint;

public class SM2PublicKeySpec implements KeySpec {

    private final ECPoint q;
    private final SM2ParameterSpec params;

    public SM2PublicKeySpec(ECPoint q, SM2ParameterSpec params) {
        this.q = q;
        this.params = params;
    }

    public ECPoint getQ() {
        return q;
    }

    public SM2ParameterSpec getParams() {
        return params;
    }
}
