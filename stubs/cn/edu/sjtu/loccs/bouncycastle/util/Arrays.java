/*
 * Stand-in for the LOCCSBC library, which no registry serves: the array helper the project
 * calls, handed on to java.util.Arrays.
 */
package cn.edu.sjtu.loccs.bouncycastle.util;

public final class Arrays {

    private Arrays() {
    }

    public static byte[] copyOfRange(byte[] data, int from, int to) {
        return java.util.Arrays.copyOfRange(data, from, to);
    }
}
