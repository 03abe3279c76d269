/*
 * Lists the symmetric and asymmetric cipher transformations the service names, each carrying its
 * JCA transformation string. getAlgName and toString both return that string, and getEnum maps it
 * back to the constant through a table built once when the enum class loads.
 */
package com.alipay.cryptprod.common.service.crypto.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * cipher algorithm enum
 */
public enum AntCipherAlgEnum {
    @Deprecated
    DES_ECB_PKCS5Padding("DES/ECB/PKCS5Padding"),

    @Deprecated
    DES_CBC_PKCS5Padding("DES/CBC/PKCS5Padding"),

    @Deprecated
    DES_ECB_NoPadding("DES/ECB/NoPadding"),

    @Deprecated
    DES_CBC_NoPadding("DES/CBC/NoPadding"),

    @Deprecated
    DES_ECB_ANSIX919Padding("DES/ECB/ANSIX919Padding"),

    @Deprecated
    DES_CBC_ANSIX919Padding("DES/CBC/ANSIX919Padding"),
    
    @Deprecated
    DES_ECB_ANSIX923Padding("DES/ECB/ANSIX923Padding"),

    @Deprecated
    DES_CBC_ANSIX923Padding("DES/CBC/ANSIX923Padding"),

    DESede_ECB_NoPadding("DESede/ECB/NoPadding"),

    DESede_CBC_NoPadding("DESede/CBC/NoPadding"),

    DESede_ECB_PKCS5Padding("DESede/ECB/PKCS5Padding"),

    DESede_CBC_PKCS5Padding("DESede/CBC/PKCS5Padding"),

    DESede_ECB_ANSIX919Padding("DESede/ECB/ANSIX919Padding"),

    DESede_CBC_ANSIX919Padding("DESede/CBC/ANSIX919Padding"),
    
    DESede_ECB_ANSIX923Padding("DESede/ECB/ANSIX923Padding"),

    DESede_CBC_ANSIX923Padding("DESede/CBC/ANSIX923Padding"),

    AES_ECB_PKCS5Padding("AES/ECB/PKCS5Padding"),

    AES_CBC_PKCS5Padding("AES/CBC/PKCS5Padding"),

    AES_ECB_NoPadding("AES/ECB/NoPadding"),

    AES_CBC_NoPadding("AES/CBC/NoPadding"),

    AES_ECB_ANSIX919Padding("AES/ECB/ANSIX919Padding"),

    AES_CBC_ANSIX919Padding("AES/CBC/ANSIX919Padding"),

    AES_ECB_ANSIX923Padding("AES/ECB/ANSIX923Padding"),

    AES_CBC_ANSIX923Padding("AES/CBC/ANSIX923Padding"),

    SM4_ECB_NoPadding("SM4/ECB/NoPadding"),

    SM4_CBC_NoPadding("SM4/CBC/NoPadding"),

    SM4_ECB_PKCS5Padding("SM4/ECB/PKCS5Padding"),

    SM4_CBC_PKCS5Padding("SM4/CBC/PKCS5Padding"),

    SM4_ECB_PKCS7Padding("SM4/ECB/PKCS7Padding"),

    SM4_CBC_PKCS7Padding("SM4/CBC/PKCS7Padding"),

    RSA_ECB_PKCS1Padding("RSA/ECB/PKCS1Padding"),

    SM2("SM2");
    

    private String algName;

    /**
     * 返回对称算法名称
     * 
     * @return
     */
    public String getAlgName() {
        return algName;
    }

    /**
     * 算法字符串名称
     */
    @Override
    public String toString() {
        // Because toString gives the slash form and not the constant name, valueOf(toString())
        // throws for every constant except SM2; use getEnum to convert back.
        return getAlgName();
    }
    
    /**
     * 根据不同的startWith的算法内容 返回可对应的加密块的大小
     * @return
     */
    public int getBlockSize(){
        // The match is on the prefix of the transformation string: DESede also starts with DES and
        // so gets 8, while RSA_ECB_PKCS1Padding and SM2 match no branch and get 0.
        if(algName.startsWith("AES")){
            return 16;
        }else if(algName.startsWith("DES")){
            return 8;
        }else if(algName.startsWith("SM4")){
            return 16;
        }
        return 0;
    }

    /**
     * 构造函数算法字符串名称
     * 
     * @param algName
     */
    private AntCipherAlgEnum(String algName) {
        this.algName = algName;
    }

    /**
     * The table is keyed only on the literal, so getEnum("AES/CBC/NoPadding") finds
     * AES_CBC_NoPadding while getEnum("AES_CBC_NoPadding") returns null, as do unknown names.
     */
    private static final Map<String, AntCipherAlgEnum> algNameMap = new HashMap<String, AntCipherAlgEnum>();
    static {
        for (AntCipherAlgEnum key : AntCipherAlgEnum.values()) {
            algNameMap.put(key.algName, key);
        }
    }

    public static AntCipherAlgEnum getEnum(String algName) {
        return algNameMap.get(algName);
    }

}
