/*
 * Names the supported signature algorithms by their JCA strings and derives each one's key
 * algorithm from the text after "with", either as a string or as a JceKeyAlgNameEnum constant.
 * getEnum maps a string back to its constant through a table built at class load.
 */
package com.alipay.cryptprod.common.service.crypto.enums;

import com.alipay.cryptprod.common.service.crypto.internal.enums.JceKeyAlgNameEnum;

import java.util.HashMap;
import java.util.Map;

public enum AntSignatureAlgEnum {
    /**
     * RSA signature algorithm enumeration
     */
    SHA256withRSA("SHA256withRSA"),
    @Deprecated
    MD5withRSA("MD5withRSA"),
    @Deprecated
    SHA1withRSA("SHA1withRSA"),

    SHA384withRSA("SHA384withRSA"),
    SHA512withRSA("SHA512withRSA"),

    NONEwithRSA("NONEwithRSA"),

    /**
     * SM2 signature algorithm enumeration
     */
    SM3withSM2("SM3withSM2"),

    NONEwithSM2("NONEwithSM2"),

    NONEwithDSA("NONEwithDSA"),

    SHA1withDSA("SHA1withDSA");

    /**
     * 算法字符串名称
     */
    private String algName;

    /**
     * 返回算法名称
     * @return
     */
    public String getAlgName() {
        return algName;
    }

    /**
     * 返回密钥算法名称
     * @return
     */
    public String getKeyAlgName() {
        // For SHA256withRSA the index is 6 and the substring starts at 10, giving RSA. Every
        // constant here contains "with", so none of them takes the branch that returns the full
        // name.
        int withIndex = algName.indexOf("with");
        if (withIndex < 0) {
            return getAlgName();
        }
        return algName.substring(withIndex + "with".length());
    }
    
    /**
     * 返回算法实体
     * @return
     */
    public JceKeyAlgNameEnum getKeyAlgNameEnum() {
        int withIndex = algName.indexOf("with");
        if (withIndex < 0) {
            // valueOf matches constant names exactly, so a key name with no JceKeyAlgNameEnum
            // constant of the same name throws IllegalArgumentException.
            return JceKeyAlgNameEnum.valueOf(getAlgName());
        }
        return JceKeyAlgNameEnum.valueOf(algName.substring(withIndex + "with".length()));
    }

    /**
     * 构造函数算法字符串名称
     * @param algName
     */
    private AntSignatureAlgEnum(String algName) {
        this.algName = algName;
    }

    /**
     * tostring方法，返回algName
     * @return
     */
    @Override
    public String toString() {
        return getAlgName();
    }

    private static final Map<String, AntSignatureAlgEnum> algNameMap = new HashMap<String, AntSignatureAlgEnum>();
    static {
        for (AntSignatureAlgEnum key : AntSignatureAlgEnum.values()) {
            algNameMap.put(key.algName, key);
        }
    }

    public static AntSignatureAlgEnum getEnum(String algName) {
        return algNameMap.get(algName);
    }
}
