/*
 * Parses a JCA-style transformation string such as DES/ECB/PKCS5Padding, or a single name such as
 * SM3withSM2, into its algorithm, mode and padding, and looks up the key algorithm name it needs.
 * The lookup uses a static table, filled once at class load, that maps exact, case-sensitive full
 * strings to names from JceKeyAlgNameEnum. Strings not in the table leave the key algorithm name
 * null. Instances are filled only by the constructor and read through the getters.
 */
package com.alipay.cryptprod.common.service.crypto;

import com.alipay.cryptprod.common.service.crypto.internal.enums.JceKeyAlgNameEnum;

import java.util.HashMap;
import java.util.Map;

public class Transformation {

    private String fullName;

    private String algName;

    private String mode;

    private String padding;

    private String jceKeyAlgName;

    /**
     * Passed to String.split, which treats it as a regular expression; a slash has no special
     * meaning there, so the string is split at each literal slash.
     */
    public static final String splitCh = "/";

    /**
     * Keys must equal the whole transformation string, so a string with a different padding, such
     * as SM4/CBC/PKCS7Padding, finds no entry.
     */
    private static Map<String, String> transformationStrJceKeyAlgNameMap = new HashMap<String, String>();

    static {
        transformationStrJceKeyAlgNameMap.put("DES/ECB/PKCS5Padding", JceKeyAlgNameEnum.DES.getName());
        transformationStrJceKeyAlgNameMap.put("DES/ECB/NoPadding", JceKeyAlgNameEnum.DES.getName());
        transformationStrJceKeyAlgNameMap.put("DES/CBC/PKCS5Padding", JceKeyAlgNameEnum.DES.getName());
        transformationStrJceKeyAlgNameMap.put("DES/CBC/NoPadding", JceKeyAlgNameEnum.DES.getName());

        transformationStrJceKeyAlgNameMap.put("DESede/ECB/PKCS5Padding", JceKeyAlgNameEnum.DESede.getName());
        transformationStrJceKeyAlgNameMap.put("DESede/ECB/NoPadding", JceKeyAlgNameEnum.DESede.getName());
        transformationStrJceKeyAlgNameMap.put("DESede/CBC/PKCS5Padding", JceKeyAlgNameEnum.DESede.getName());
        transformationStrJceKeyAlgNameMap.put("DESede/CBC/NoPadding", JceKeyAlgNameEnum.DESede.getName());

        transformationStrJceKeyAlgNameMap.put("AES/ECB/PKCS5Padding", JceKeyAlgNameEnum.AES.getName());
        transformationStrJceKeyAlgNameMap.put("AES/ECB/NoPadding", JceKeyAlgNameEnum.AES.getName());
        transformationStrJceKeyAlgNameMap.put("AES/CBC/PKCS5Padding", JceKeyAlgNameEnum.AES.getName());
        transformationStrJceKeyAlgNameMap.put("AES/CBC/NoPadding", JceKeyAlgNameEnum.AES.getName());

        transformationStrJceKeyAlgNameMap.put("SM4/ECB/PKCS5Padding", JceKeyAlgNameEnum.SM4.getName());
        transformationStrJceKeyAlgNameMap.put("SM4/ECB/NoPadding", JceKeyAlgNameEnum.SM4.getName());
        transformationStrJceKeyAlgNameMap.put("SM4/CBC/PKCS5Padding", JceKeyAlgNameEnum.SM4.getName());
        transformationStrJceKeyAlgNameMap.put("SM4/CBC/NoPadding", JceKeyAlgNameEnum.SM4.getName());
        transformationStrJceKeyAlgNameMap.put("SM4/CBC/NoPadding", JceKeyAlgNameEnum.SM4.getName());

        transformationStrJceKeyAlgNameMap.put("RSA/ECB/PKCS1Padding", JceKeyAlgNameEnum.RSA.getName());

        transformationStrJceKeyAlgNameMap.put("SM2", JceKeyAlgNameEnum.SM2.getName());
        transformationStrJceKeyAlgNameMap.put("NONEwithSM2", JceKeyAlgNameEnum.SM2.getName());
        transformationStrJceKeyAlgNameMap.put("SM3withSM2", JceKeyAlgNameEnum.SM2.getName());

        transformationStrJceKeyAlgNameMap.put("NONEwithRSA", JceKeyAlgNameEnum.RSA.getName());
        transformationStrJceKeyAlgNameMap.put("SHA1withRSA", JceKeyAlgNameEnum.RSA.getName());
        transformationStrJceKeyAlgNameMap.put("SHA256withRSA", JceKeyAlgNameEnum.RSA.getName());
        transformationStrJceKeyAlgNameMap.put("MD5withRSA", JceKeyAlgNameEnum.RSA.getName());

        transformationStrJceKeyAlgNameMap.put("SHA1withDSA", JceKeyAlgNameEnum.DSA.getName());

        transformationStrJceKeyAlgNameMap.put("HmacMD5", JceKeyAlgNameEnum.HmacMD5.getName());
        transformationStrJceKeyAlgNameMap.put("HmacSHA1", JceKeyAlgNameEnum.HmacSHA1.getName());
        transformationStrJceKeyAlgNameMap.put("HmacSHA256", JceKeyAlgNameEnum.HmacSHA256.getName());
        transformationStrJceKeyAlgNameMap.put("HmacSHA384", JceKeyAlgNameEnum.HmacSHA384.getName());
        transformationStrJceKeyAlgNameMap.put("HmacSM3", JceKeyAlgNameEnum.HmacSM3.getName());

        // The Hash names map to the same key algorithm names as the matching Hmac entries, so
        // HashSHA256 and HmacSHA256 yield equal results from getJceKeyAlgName.
        transformationStrJceKeyAlgNameMap.put("HashMD5", JceKeyAlgNameEnum.HmacMD5.getName());
        transformationStrJceKeyAlgNameMap.put("HashSHA1", JceKeyAlgNameEnum.HmacSHA1.getName());
        transformationStrJceKeyAlgNameMap.put("HashSHA256", JceKeyAlgNameEnum.HmacSHA256.getName());
        transformationStrJceKeyAlgNameMap.put("HashSHA384", JceKeyAlgNameEnum.HmacSHA384.getName());
        transformationStrJceKeyAlgNameMap.put("HashSM3", JceKeyAlgNameEnum.HmacSM3.getName());

        // These two MAC names are single tokens with no slash, so the constructor also stores each
        // of them whole as algName.
        transformationStrJceKeyAlgNameMap.put("ANSI_X9", JceKeyAlgNameEnum.DES.getName());
        transformationStrJceKeyAlgNameMap.put("CBC_MAC", JceKeyAlgNameEnum.DESede.getName());
    }

    /**
     * A null fullName gets through the map lookup, because HashMap accepts a null key and returns
     * null, but it then fails with NullPointerException at split.
     */
    public Transformation(String fullName) {
        // DES/ECB/PKCS5Padding
        this.fullName = fullName;
        // DES
        this.jceKeyAlgName = transformationStrJceKeyAlgNameMap.get(fullName);
        String[] array = fullName.split(splitCh);
        if (array != null) {
            // Only one or three parts are recognised: RSA/ECB gives two parts and leaves algName,
            // mode and padding all null. String.split drops trailing empty parts, so AES// splits
            // to one part and algName becomes the whole AES// string.
            if (array.length == 1) {
                this.algName = fullName;
            } else if (array.length == 3) {
                // DES
                this.algName = array[0];
                //ECB
                this.mode = array[1];
                //PKCS5Padding
                this.padding = array[2];
            }
        }
    }

    public String getFullName() {
        return fullName;
    }

    public String getAlgName() {
        return algName;
    }

    public String getMode() {
        return mode;
    }

    public String getPadding() {
        return padding;
    }

    public String getJceKeyAlgName() {
        return jceKeyAlgName;
    }
}
