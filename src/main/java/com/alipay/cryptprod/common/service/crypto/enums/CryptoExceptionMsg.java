/*
 * Pairs each kind of failure raised in the crypto layer with a code string and a readable message.
 * Each code equals its constant's name, and callers read the two parts through getCode and
 * getDesc.
 */
package com.alipay.cryptprod.common.service.crypto.enums;

/**
 * 加密层异常信息
 */
public enum CryptoExceptionMsg {

    NoSuchAlgorithmException("NoSuchAlgorithmException",
            "Requested cryptographic algorithm is not available in the environment. "
                    + "Try to contract your system administrator. "), 
    NoSuchProviderException("NoSuchProviderException",
            ""),    
    IllegalBlockSizeException("IllegalBlockSizeException",
            "The length of data provided to a block cipher is incorrect, i.e., does not match the block size of the cipher. "
                    + "Please check your input. "), 
    InvalidAlgorithmParameterException("InvalidAlgorithmParameterException",
            "Invalid or inappropriate algorithm parameters. "
                    + "Please check and pass-in correct algorithm parameter."), 
    InvalidKeySpecException("InvalidKeySpecException",
            "Invalid key specification is using. "
                    + "Please check and pass-in correct  key specification. "), 
    BadPaddingException("BadPaddingException",
            "A particular padding mechanism is expected for the input data but the data is not padded properly. "
                    + "Please check and pass-in correct data."),
    
    SignatureException("SignatureException",
            "ShortBufferException"), 
    NoSuchPaddingException("NoSuchPaddingException",
            "ShortBufferException"), 
    InvalidKeyException("InvalidKeyException",
            "ShortBufferException"), 
    ShortBufferException("ShortBufferException",
            "ShortBufferException"), 
    /**
     * Exception and the entries above it share their names with JDK exception classes, while
     * NullInput and InvalidInput do not.
     */
    Exception("Exception",
            "Exception"),
    NullInput("NullInput",
            "NullInput is not acceptable."), 
    InvalidInput("InvalidInput",
            "InvalidInput occured. Pls read doc or code comments.");

    private String code;

    private String desc;

    /**
     * Enum constructors are implicitly private. Both values are set once per constant here and
     * never changed afterwards, since the enum has no setters.
     */
    private CryptoExceptionMsg(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
