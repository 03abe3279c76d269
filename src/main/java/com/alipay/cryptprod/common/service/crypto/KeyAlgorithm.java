/*
 * Describes a symmetric key algorithm by alias, JCE algorithm name, key size and four capability
 * flags, and defines six ready-made instances. All fields are written only by the constructor.
 */
package com.alipay.cryptprod.common.service.crypto;

public class KeyAlgorithm {
    private String  alias;              // 密钥算法别名
    private String  jceName;            // 对应的JCE密钥算法名
    private int     keySize;            // 密钥长度
    private boolean isAsymmetric;       // 是否非对称
    private boolean isKeySizeFix;       // 密钥长度是否固定
    private boolean isSupportedByHsmSJJ1310;
    // 是否密码机SJJ1310支持
    private boolean isSupportedByJCE;   // 是否JCE支持
    private boolean isSupportedByCard;  // 是否智能卡支持

    /**
     * Arguments follow field order. For example, AES_128 reads as alias "AES-128", JCE name "AES",
     * size 128, symmetric, fixed size, supported by the HSM and JCE, and not supported by smart
     * cards.
     */
    public KeyAlgorithm(String alias,
                        String jceName,
                        int keySize,
                        boolean isAsymmetric,
                        boolean isKeySizeFix,
                        boolean isSupportedByHsmSJJ1310,
                        boolean isSupportedByJCE,
                        boolean isSupportedByCard) {
        this.alias = alias;
        this.jceName = jceName;
        this.keySize = keySize;
        this.isAsymmetric = isAsymmetric;
        this.isKeySizeFix = isKeySizeFix;
        this.isSupportedByHsmSJJ1310 = isSupportedByHsmSJJ1310;
        this.isSupportedByJCE = isSupportedByJCE;
        this.isSupportedByCard = isSupportedByCard;
    }

    /**
     * All six constants are symmetric with a fixed key size. SM4 is the only one flagged for smart
     * cards. The JCE names "AES" and "DESede" each appear on two constants, so only the alias
     * tells those pairs apart.
     */
    public final static KeyAlgorithm AES_128
            = new KeyAlgorithm("AES-128", "AES",   128, false, true, true, true, false);
    public final static KeyAlgorithm AES_192
            = new KeyAlgorithm("AES-192", "AES",   192, false, true, true, true, false);
    public final static KeyAlgorithm DES
            = new KeyAlgorithm("DES"    , "DES",   64, false, true, true, true, false);
    public final static KeyAlgorithm DES_128
            = new KeyAlgorithm("DESede-128", "DESede", 128, false, true, true, true, false);
    public final static KeyAlgorithm DESede
            = new KeyAlgorithm("DESede", "DESede", 64, false, true, true, true, false);
    public final static KeyAlgorithm SM4
            = new KeyAlgorithm("SM4", "SM4", 128, false, true, true, true, true);
}
