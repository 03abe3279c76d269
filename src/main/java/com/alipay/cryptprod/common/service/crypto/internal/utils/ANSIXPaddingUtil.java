/*
 * Pads byte arrays to a multiple of the block size and strips that padding again, using one of two
 * schemes chosen by the nested enum. ANSIX919Padding appends zero bytes. ANSIX923Padding appends a
 * run of bytes whose last byte holds the pad count. dePad must be given the same enum constant
 * that addPad used. Null data comes back as null, and a null scheme returns the input unchanged.
 */
package com.alipay.cryptprod.common.service.crypto.internal.utils;

import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds and removes ANSIX919Padding and ANSIX923Padding.
 */
public class ANSIXPaddingUtil {
    public static byte[] addPad(byte[] data, ANSIXPaddingEnum paddingEnum, int blockSize) throws IllegalParameterException {
        if (data == null) {
            return null;
        }
        if (paddingEnum == null) {
            return data;
        }
        if (blockSize < 1) {
            throw new IllegalParameterException("blockSize is must greater than 0!");
        }
        byte[] padded = null;
        int padNum = 0;
        switch (paddingEnum) {
            case ANSIX919Padding:
                // Example: 5 bytes with blockSize 8 gives padNum 3 and an 8-byte result, with
                // zeros after the data. An exact multiple, including empty input, gives padNum
                // equal to blockSize, and the same array is returned unpadded.
                padNum = blockSize - (data.length % blockSize);
                if (padNum == blockSize) {
                    return data;
                }
                padded = new byte[data.length + padNum];
                System.arraycopy(data, 0, padded, 0, data.length);
                break;

            case ANSIX923Padding:
                // padNum ranges from 1 to blockSize, so aligned input gains a whole extra block: 8
                // bytes with blockSize 8 become 16.
                padNum = blockSize - (data.length % blockSize);
                if (padNum == 0) {
                    padNum = blockSize;
                }
                padded = new byte[data.length + padNum];
                System.arraycopy(data, 0, padded, 0, data.length);
                // Only the final byte records the count; the bytes between the data and it stay
                // zero.
                padded[padded.length - 1] = (byte) padNum;
                break;
            default:
                return data;

        }
        return padded;

    }

    public static byte[] dePad(byte[] data, ANSIXPaddingEnum paddingEnum) throws IllegalParameterException {
        if (data == null) {
            return null;
        }
        if (paddingEnum == null) {
            return data;
        }
        if (data.length < 1) {
            throw new IllegalParameterException("data is not correctly padded!");
        }
        switch (paddingEnum) {
            case ANSIX919Padding:
                int i = data.length;
                // Strips every trailing zero byte, so zeros that ended the original data are
                // removed too, and all-zero input becomes empty.
                for (; i > 0 && data[i - 1] == 0; i--) ;
                return Arrays.copyOfRange(data, 0, i);
            case ANSIX923Padding:
                byte paddNum = data[data.length - 1];
                // The mask reads the count as 0 to 255 rather than as a signed byte.
                if ((paddNum & 0xFF) < 1) {
                    throw new IllegalParameterException("data is not correctly padded!");
                }
                int rawDataLen = data.length - (paddNum & 0xFF);
                // A count equal to or larger than the array length is rejected, so at least one
                // data byte must remain.
                if (rawDataLen < 1) {
                    throw new IllegalParameterException("data is not correctly padded!");
                }
                return Arrays.copyOfRange(data, 0, rawDataLen);
            default:
                return data;
        }
    }

    public enum ANSIXPaddingEnum {
        ANSIX919Padding("ANSIX919Padding"), ANSIX923Padding("ANSIX923Padding");

        private String name;

        private ANSIXPaddingEnum value;

        /**
         * Maps each constant's name string to the constant and is filled once by the static block.
         * getValue returns null for an unknown name.
         */
        private static final Map<String, ANSIXPaddingEnum> nameMap = new HashMap<String, ANSIXPaddingEnum>();

        static {
            for (ANSIXPaddingEnum key : values()) {
                nameMap.put(key.getName(), key);
            }
        }

        ANSIXPaddingEnum(String padding) {
            this.name = padding;
        }

        public String getName() {
            return name;
        }

        public String toString() {
            return name;
        }

        public static ANSIXPaddingEnum getValue(String algName) {
            return nameMap.get(algName);
        }


    }
}
