/*
 * Stand-in for the LOCCSBC library, which no registry serves: the BigInteger helpers the project
 * calls, handed on to Bouncy Castle.
 */
package cn.edu.sjtu.loccs.bouncycastle.util;

import java.math.BigInteger;

public final class BigIntegers {

    private BigIntegers() {
    }

    public static BigInteger fromUnsignedByteArray(byte[] buf) {
        return org.bouncycastle.util.BigIntegers.fromUnsignedByteArray(buf);
    }

    public static byte[] asUnsignedByteArray(BigInteger value) {
        return org.bouncycastle.util.BigIntegers.asUnsignedByteArray(value);
    }

    public static byte[] asUnsignedByteArray(int length, BigInteger value) {
        return org.bouncycastle.util.BigIntegers.asUnsignedByteArray(length, value);
    }
}
