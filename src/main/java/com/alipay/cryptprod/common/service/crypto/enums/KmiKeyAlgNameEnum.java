/*
 * Translates KMI algorithm names, such as AES-128 or SM2-HSM, into a JceKeyAlgNameEnum constant.
 * Each constant pairs its KMI string with one JceKeyAlgNameEnum value. A static map built at class
 * load holds those pairs, and getJceKeyAlgNameEnum reads it, returning null for unknown or null
 * names.
 */
package com.alipay.cryptprod.common.service.crypto.enums;

import com.alipay.cryptprod.common.service.crypto.internal.enums.JceKeyAlgNameEnum;

import java.util.HashMap;
import java.util.Map;

public enum KmiKeyAlgNameEnum {
    /**
     * Several KMI names share one target: DESede and DESede-128 both give DESede, and the three
     * AES sizes all give AES. The size is not carried in the result.
     */
    DESede("DESede", JceKeyAlgNameEnum.DESede),
    DESede_128("DESede-128", JceKeyAlgNameEnum.DESede),
    DES("DES", JceKeyAlgNameEnum.DES),
    SM4("SM4", JceKeyAlgNameEnum.SM4),
    AES_128("AES-128", JceKeyAlgNameEnum.AES),
    AES_192("AES-192", JceKeyAlgNameEnum.AES),
    AES_256("AES-256", JceKeyAlgNameEnum.AES),
    
    SM2("SM2",JceKeyAlgNameEnum.SM2),
    /**
     * The HSM variants resolve to the same constant as the plain SM2 and SM4 names.
     */
    SM2_HSM("SM2-HSM", JceKeyAlgNameEnum.SM2),
    SM4_HSM("SM4-HSM", JceKeyAlgNameEnum.SM4),
    DSA("DSA",JceKeyAlgNameEnum.DSA),
    DSA_1024("DSA-1024", JceKeyAlgNameEnum.DSA),
    RSA_1024("RSA-1024",JceKeyAlgNameEnum.RSA),
    RSA_2048("RSA-2048", JceKeyAlgNameEnum.RSA),
    
    //摘要算法
    MD5("MD5", JceKeyAlgNameEnum.MD5),
    SHA1("SHA-1", JceKeyAlgNameEnum.SHA1),
    SHA256("SHA-256", JceKeyAlgNameEnum.SHA256),
    SHA384("SHA-384", JceKeyAlgNameEnum.SHA384),
    SHA512("SHA-512", JceKeyAlgNameEnum.SHA512),
    SM3("SM3", JceKeyAlgNameEnum.SM3),

    //HMAC
    HmacMD5("HMAC-MD5", JceKeyAlgNameEnum.HmacMD5),
    HmacSHA1("HMAC-SHA1", JceKeyAlgNameEnum.HmacSHA1),
    HmacSHA256("HMAC-SHA-256", JceKeyAlgNameEnum.HmacSHA256),
    HmacSHA384("HMAC-SHA-384", JceKeyAlgNameEnum.HmacSHA384),
    HmacSHA512("HMAC-SHA-512", JceKeyAlgNameEnum.HmacSHA512),
    HmacSM3("HMAC-SM3", JceKeyAlgNameEnum.HmacSM3),
    /**
     * PASSWORD has no target of its own and resolves to HmacSHA256.
     */
    PASSWORD("PASSWORD", JceKeyAlgNameEnum.HmacSHA256),
    ;

    private final String kmiKeyAlgName;
    private final JceKeyAlgNameEnum jceKeyAlgNameEnum;

    KmiKeyAlgNameEnum(final String kmiKeyAlgName,final JceKeyAlgNameEnum jceKeyAlgNameEnum) {
        this.kmiKeyAlgName = kmiKeyAlgName;
        this.jceKeyAlgNameEnum = jceKeyAlgNameEnum;
    }

    public String getKmiKeyAlgName() {
        return kmiKeyAlgName;
    }

    /**
     * The map holds the target constant, not this enum, so a caller cannot tell which KMI name
     * matched.
     */
    private static final Map<String,JceKeyAlgNameEnum> jceKeyAlgNameMap = new HashMap<String, JceKeyAlgNameEnum>();
    static {
        for (final KmiKeyAlgNameEnum key : values()) {
            jceKeyAlgNameMap.put(key.kmiKeyAlgName, key.jceKeyAlgNameEnum);
        }
    }

    public static JceKeyAlgNameEnum getJceKeyAlgNameEnum(String kmiKeyAlgName){
        return jceKeyAlgNameMap.get(kmiKeyAlgName);
    }
}
