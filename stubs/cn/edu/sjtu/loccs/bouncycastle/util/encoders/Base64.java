/*
 * Stand-in for the LOCCSBC library, which no registry serves: Base64 as the project calls it,
 * handed on to Bouncy Castle.
 */
package cn.edu.sjtu.loccs.bouncycastle.util.encoders;

public final class Base64 {

    private Base64() {
    }

    public static byte[] decode(String data) {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }

    public static String toBase64String(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.toBase64String(data);
    }
}
