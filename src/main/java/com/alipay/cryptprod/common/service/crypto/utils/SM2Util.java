/*
 * Builds the SM3 digest input for SM2 signatures. getHash returns SM3 over the value getZA makes,
 * followed by the message. getZA hashes the id's bit length, the id, the curve values held in the
 * static constants and the public point's coordinates. For a 33-byte compressed point, getY and
 * getBeta recover y by a square root modulo gmp. xy2sign separately re-encodes a raw 64-byte r and
 * s signature as DER.
 */
package com.alipay.cryptprod.common.service.crypto.utils;

import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PublicKey;
import cn.edu.sjtu.loccs.bouncycastle.util.Arrays;
import cn.edu.sjtu.loccs.bouncycastle.util.BigIntegers;

import com.alipay.cryptprod.common.service.crypto.enums.CryptoExceptionMsg;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import org.apache.log4j.Logger;

public class SM2Util {

    /**
     * Byte length of each 256-bit value; getZA pads every constant and coordinate to this size.
     */
    public static final int SM2_SIZE = 32;

    /**
     * Used as the modulus in getBeta and getY.
     */
    public static final BigInteger gmp = new BigInteger(
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
    /**
     * Multiplies x in getBeta's cubic and is the first curve value hashed by getZA.
     */
    public static final BigInteger gma = new BigInteger(
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
    /**
     * Constant term of getBeta's cubic; getZA hashes it after gma.
     */
    public static final BigInteger gmb = new BigInteger(
            "28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
    /**
     * getZA hashes gmgx and gmgy after gmb and before the public point.
     */
    public static final BigInteger gmgx = new BigInteger(
            "32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
    public static final BigInteger gmgy = new BigInteger(
            "BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);
    public static final BigInteger gmn = new BigInteger(
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);

    /**
     * Id that getHash uses when the caller passes null or an empty id.
     */
    public static final byte[] userIdDefault = "1234567812345678".getBytes();

    private static final Logger LOGGER = Logger.getLogger("CRYPTO-DIGEST");

    /**
     * Returns the 32-byte SM3 digest of getZA's output followed by msg. It returns null for a null
     * key, a null or empty msg, or a missing algorithm or provider.
     */
    public static byte[] getHash(SM2PublicKey pubKey, byte[] msg, byte[] id) {
        if (pubKey == null || msg == null || msg.length == 0) {
            return null;
        }

        if (id == null || id.length == 0) {
            id = userIdDefault;
        }
        // false gives the 65-byte uncompressed point, so getZA takes its 65-byte branch.
        byte[] za = getZA(id, pubKey.getQ().getEncoded(false));

        MessageDigest sm3 = null;
        try {
            sm3 = MessageDigest.getInstance("SM3", "LOCCSBC");
            sm3.update(za);
            sm3.update(msg);

            return sm3.digest();
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error(CryptoExceptionMsg.NoSuchAlgorithmException.getDesc(), e);
        } catch (NoSuchProviderException e) {
            LOGGER.error(CryptoExceptionMsg.NoSuchProviderException.getDesc(), e);
        }

        return null;
    }

    /**
     * Fills a buffer of 2 + id length + 192 bytes, the 192 being six 32-byte values: gma, gmb,
     * gmgx, gmgy and the point's x and y. With the 16-byte default id that is 210 bytes, hashed
     * once with SM3.
     */
    private static byte[] getZA(byte[] id, byte[] pubkey) {
        byte[] msg = new byte[2 + id.length + 192];
        int pos = 0;
        System.arraycopy(getENTLa(id), 0, msg, pos, 2);
        pos += 2;
        System.arraycopy(id, 0, msg, pos, id.length);
        pos += id.length;

        System.arraycopy(BigIntegers.asUnsignedByteArray(SM2_SIZE, gma), 0, msg, pos, SM2_SIZE);
        pos += SM2_SIZE;
        System.arraycopy(BigIntegers.asUnsignedByteArray(SM2_SIZE, gmb), 0, msg, pos, SM2_SIZE);
        pos += SM2_SIZE;
        System.arraycopy(BigIntegers.asUnsignedByteArray(SM2_SIZE, gmgx), 0, msg, pos, SM2_SIZE);
        pos += SM2_SIZE;
        System.arraycopy(BigIntegers.asUnsignedByteArray(SM2_SIZE, gmgy), 0, msg, pos, SM2_SIZE);
        pos += SM2_SIZE;

        // Three point forms are accepted: 64 bytes of bare x and y, 65 bytes with a one-byte
        // prefix that is skipped, or 33 bytes of prefix and x, whose y is recomputed. Any other
        // length returns null.
        if (pubkey.length == 64) {
            System.arraycopy(pubkey, 0, msg, pos, pubkey.length);
        } else if (pubkey.length == 65) {
            System.arraycopy(pubkey, 1, msg, pos, 64);
        } else if (pubkey.length == 33) {
            System.arraycopy(pubkey, 1, msg, pos, SM2_SIZE);
            pos += SM2_SIZE;

            // The prefix byte, 0x02 or 0x03 in compressed form, selects y's parity in getY.
            int yb = pubkey[0];
            // Zeroing the prefix makes the 33-byte array read as x alone; this writes into the
            // caller's array.
            pubkey[0] = 0x00;
            System.arraycopy(BigIntegers.asUnsignedByteArray(SM2_SIZE, getY(new BigInteger(1, pubkey), yb)), 0, msg, pos, SM2_SIZE);
        } else {
            LOGGER.error("invalid public key.");
            return null;
        }

        MessageDigest sm3 = null;
        try {
            sm3 = MessageDigest.getInstance("SM3", "LOCCSBC");
            sm3.update(msg);

            return sm3.digest();
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error(CryptoExceptionMsg.NoSuchAlgorithmException.getDesc(), e);
        } catch (NoSuchProviderException e) {
            LOGGER.error(CryptoExceptionMsg.NoSuchProviderException.getDesc(), e);
        }

        return null;
    }

    /**
     * Encodes the id length in bits as two big-endian bytes: 16 bytes give 128 bits, so 0x00 0x80.
     * Only the low 16 bits are kept.
     */
    private static byte[] getENTLa(byte[] id) {
        byte[] la = new byte[2];
        int entlena = id.length * 8;
        la[1] = (byte) (entlena & 0xFF);
        la[0] = (byte) ((entlena >> 8) & 0xFF);
        return la;
    }

    /**
     * Chooses between the root from getBeta and its negation gmp - y by parity: prefix 0x02 wants
     * an even y and 0x03 an odd one. A null root is passed on.
     */
    private static BigInteger getY(BigInteger x, int ypb) {
        BigInteger y = getBeta(x);
        if (y == null) {
            return null;
        }

        byte[] yb = BigIntegers.asUnsignedByteArray(y);
        int yp = 0x01 & yb[yb.length - 1]; // parity of y
        if (yp == ypb - 2) {
            return y;
        } else {
            return gmp.add(y.negate());
        }
    }

    /**
     * Computes alpha = x^3 + gma·x + gmb mod gmp and tries a square root, choosing the exponent by
     * gmp mod 8 with the quotient u in rs[0]. Null means no root was accepted.
     */
    private static BigInteger getBeta(BigInteger x) {
        BigInteger beta = null;
        BigInteger alpha = x.modPow(new BigInteger("3"), gmp).add(gma.multiply(x)).add(gmb).mod(gmp);
        BigInteger[] rs = gmp.divideAndRemainder(new BigInteger("8"));
        int remainder = rs[1].intValue();

        switch (remainder) {
            case 5:
                int z = alpha.modPow(rs[0].add(rs[0]).add(BigInteger.ONE), gmp).intValue();
                switch (z) {
                    case 1:
                        beta = alpha.modPow(rs[0].add(BigInteger.ONE), gmp);
                        break;
                    case -1:
                        beta = alpha.add(alpha);
                        beta = beta.multiply(beta.add(beta).modPow(rs[0], gmp));
                        break;
                    default:
                        return null;
                }
                break;
            case 6:
            case 7:
                beta = alpha.modPow(rs[0].add(rs[0]).add(BigInteger.ONE), gmp);
                // The root is kept only if its square equals alpha mod gmp; otherwise null is
                // returned.
                if (beta.multiply(beta).mod(gmp).compareTo(alpha) != 0) {
                    return null;
                }
                break;
            default:
                // unreachable
                break;
        }

        return beta;
    }

    /**
     * Turns 64 bytes of r || s into a DER SEQUENCE of two INTEGERs. Each value loses its leading
     * zero bytes, as DER takes the fewest octets, and a value whose top bit is set gets a 0x00
     * prefix so it stays positive. For example, with only r's top bit set, the output is 71 bytes:
     * 30 45 02 21 00 r 02 20 s.
     */
    public static byte[] xy2sign(byte[] xy) {
        byte[] x = BigIntegers.asUnsignedByteArray(new BigInteger(1, Arrays.copyOfRange(xy, 0, 32)));
        byte[] y = BigIntegers.asUnsignedByteArray(new BigInteger(1, Arrays.copyOfRange(xy, 32, 64)));

        int x_delta = 0;
        int y_delta = 0;
        if ((x[0] & 0xff) >= 128) {
            x_delta = 1;
        }
        if ((y[0] & 0xff) >= 128) {
            y_delta = 1;
        }

        // Six header bytes: the SEQUENCE tag and length, then a tag and length for each INTEGER.
        byte[] sign = new byte[6 + x.length + x_delta + y.length + y_delta];
        sign[0] = (byte) 0x30;
        // At most 4 + 33 + 33 = 70 content bytes, under 128, so a single length byte suffices.
        sign[1] = (byte) (4 + x.length + x_delta + y.length + y_delta);
        sign[2] = 2;
        // With a pad this writes the 0x00 at index 4; without one it hits index 3, which the next
        // line overwrites with the length.
        sign[3 + x_delta] = 0;
        sign[3] = (byte) (x.length + x_delta);
        for (int i = 0; i < x.length; i++) {
            sign[4 + x_delta + i] = x[i];
        }
        // Index of the second INTEGER tag, just past r.
        int y_start = 4 + x_delta + x.length;
        sign[y_start] = 2;
        // Same pad pattern: the slot after y's length holds 0x00 when padded, and y's first byte
        // overwrites it otherwise.
        sign[y_start + 2] = 0;
        sign[y_start + 1] = (byte) (y.length + y_delta);
        for (int i = 0; i < y.length; i++) {
            sign[y_start + 2 + y_delta + i] = y[i];
        }

        return sign;
    }
}
