/*
 * Resolves algorithm enum constants from strings and derives a digest enum from a signature enum.
 * The signature and cipher lookups compare each constant's toString with the given string. They
 * return null when nothing matches, including for null input.
 */
package com.alipay.cryptprod.common.service.crypto.utils;

import com.alipay.cryptprod.common.service.crypto.enums.AntCipherAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.AntDigestAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.AntSignatureAlgEnum;

/**
 * Tool class for Alg
 */
public class AlgUtil {

    public static AntSignatureAlgEnum getAntSignatureAlgEnum(String signatureAlg) {

        for (AntSignatureAlgEnum antSignatureAlgEnum : AntSignatureAlgEnum.values()) {
            if (antSignatureAlgEnum.toString().equals(signatureAlg)) {
                return antSignatureAlgEnum;
            }
        }
        return null;

    }

    public static AntDigestAlgEnum getAntDigestAlgEnum(AntSignatureAlgEnum antSignatureAlgEnum){
        if(antSignatureAlgEnum == null){
            return null;
        }
        // The digest comes from the text before the first "with": a signature whose toString is
        // SHA256withRSA yields SHA256. That prefix is then matched against each digest constant's
        // name() rather than its toString.
        int withIndex = antSignatureAlgEnum.toString().indexOf("with");
        // A signature name without "with" has no digest part, so null is returned.
        if(withIndex < 0){
            return null;
        }
        String antDigestAlg = antSignatureAlgEnum.toString().substring(0,withIndex);

        for(AntDigestAlgEnum antDigestAlgEnum : AntDigestAlgEnum.values()){
            if(antDigestAlgEnum.name().equals(antDigestAlg)){
                return antDigestAlgEnum;
            }
        }
        return null;
    }

    public static AntCipherAlgEnum getAntCipherAlgEnum(String cipherAlg){
        for (AntCipherAlgEnum antCipherAlgEnum: AntCipherAlgEnum.values()){
            if (antCipherAlgEnum.toString().equals(cipherAlg)) {
                return antCipherAlgEnum;
            }
        }
        return null;
    }
}
