/*
 * Names the three XML signature placements; each constant carries a string equal to its own name.
 */
package com.alipay.cryptprod.common.service.crypto.enums;

public enum XmlSigTypeEnum {

    DetachedSignature("DetachedSignature"), EnvelopedSignature("EnvelopedSignature"), EnvelopingSignature(
                                                                                                          "EnvelopingSignature");

    XmlSigTypeEnum(String type) {
        this.type = type;
    }

    private String type;

    /**
     * Returns the stored string, which equals name() for each constant.
     */
    public String getXmlSigType() {
        return type;
    }
}
