/*
 * Stand-in for the LOCCSBC library, which no registry serves: the named SM2 curve of
 * GB/T 32918.5, with the user id that signatures bind to.
 */
package cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.curve;

import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2ParameterSpec;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.math.ec.ECCurve;

public final class SM2NamedCurveTable {

    private static final ECCurve SM2P256V1 = new ECCurve.Fp(
            new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16),
            new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16),
            new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16));

    private static final BigInteger GX = new BigInteger(
            "32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
    private static final BigInteger GY = new BigInteger(
            "BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);
    private static final BigInteger N = new BigInteger(
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);

    private SM2NamedCurveTable() {
    }

    /**
     * @return the parameters of the named curve, or null for a name other than "sm2p256v1"
     */
    public static SM2ParameterSpec getParameterSpec(String name, String userId) {
        if (!"sm2p256v1".equalsIgnoreCase(name)) {
            return null;
        }
        return new SM2ParameterSpec(SM2P256V1, SM2P256V1.createPoint(GX, GY), N,
                userId.getBytes(StandardCharsets.UTF_8));
    }
}
