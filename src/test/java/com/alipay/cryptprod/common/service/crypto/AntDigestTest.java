/*
 * Checks AntDigest against fixed vectors for the input "abc". For each algorithm, digest must
 * return the known hash, and digestInfo must return a fixed prefix followed by that same hash.
 */
package com.alipay.cryptprod.common.service.crypto;

import static org.junit.Assert.assertArrayEquals;

import com.alipay.cryptprod.common.service.crypto.enums.AntDigestAlgEnum;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AntDigestTest {

    private static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

    /**
     * Each row holds an AntDigestAlgEnum constant name, the hex prefix that digestInfo places
     * before the hash, and the hex hash of "abc"; the prefix length differs per algorithm.
     */
    private static final String[][] VECTORS = {
        { "MD5", "3020300c06082a864886f70d020505000410", "900150983cd24fb0d6963f7d28e17f72" },
        { "SHA1", "3021300906052b0e03021a05000414", "a9993e364706816aba3e25717850c26c9cd0d89d" },
        { "SHA256", "3031300d060960864801650304020105000420",
            "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad" },
        { "SHA384", "3041300d060960864801650304020205000430",
            "cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed"
                + "8086072ba1e7cc2358baeca134c825a7" },
        { "SHA512", "3051300d060960864801650304020305000440",
            "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f" },
        { "SM3", "3030300c06082a811ccf550183110500" + "0420",
            "66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0" } };

    @Test
    public void digestAndDigestInfo() {
        for (String[] vector : VECTORS) {
            // valueOf needs the first column to match a constant name exactly, so SHA1 is written
            // without the hyphen its JCA name carries.
            AntDigest digest = new AntDigest(AntDigestAlgEnum.valueOf(vector[0]));
            assertArrayEquals(vector[0], TestKeys.hex(vector[2]), digest.digest(ABC));
            assertArrayEquals(vector[0], TestKeys.hex(vector[1] + vector[2]), digest.digestInfo(ABC));
        }
    }
}
