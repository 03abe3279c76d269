/*
 * Stand-in for the LOCCSBC library, which no registry serves: hex as the project calls it,
 * handed on to Bouncy Castle.
 */
package cn.edu.sjtu.loccs.bouncycastle.util.encoders;

public final class Hex {

    private Hex() {
    }

    public static String toHexString(byte[] data) {
        return org.bouncycastle.util.encoders.Hex.toHexString(data);
    }
}
