package com.alipay.cryptprod.common.service.crypto;

import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PrivateKey;
import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PublicKey;

import com.alipay.cryptprod.common.service.crypto.enums.AntDigestAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.AntSignatureAlgEnum;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.internal.enums.JceKeyAlgNameEnum;
import com.alipay.cryptprod.common.service.crypto.internal.utils.LoccsBCUtil;
import com.alipay.cryptprod.common.service.crypto.utils.SM2KeyUtil;
import com.alipay.cryptprod.common.service.crypto.utils.SM2Util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.apache.log4j.Logger;

/**
 * <p>
 * Use to generate and verify signature, which is the value of the hash/digest value encrypted with
 * the private key, or decrypted by the public key then compared with the hash value of the message.
 * </p>
 *
 */
public class AntSignature {

    /**
     * The logger is named "CRYPTO-DIGEST", so signature messages appear under that category.
     */
    private static final Logger                                                                             LOGGER              = Logger
                                                                                                                                    .getLogger("CRYPTO-DIGEST");

    /** Signature object, which is the data object used to generate and verify signature. */
    private Signature                                                                                       signature;

    /** Signature algorithm. */
    private AntSignatureAlgEnum                                                                             antSignatureAlgEnum;

    /** Temporarily saved key info. */
    private Key                                                                                             key;

    /**
     * The key size of RSA algorithm. Need to hold it since for NONEwithRSA, the input should be no
     * more than (key size / 8) - 11 octets.
     */
    private int                                                                                             rsaKeySize          = 0;

    /**
     * Constructor. Instantiate an <tt>AntSignature</tt> object.
     * 
     * @param antSignatureAlgEnum The signature algorithm.
     */
    public AntSignature(AntSignatureAlgEnum antSignatureAlgEnum) {
        if (antSignatureAlgEnum == null) {
            LOGGER.info("Input parameter null: antSignatureAlgEnum!");
        }
        this.antSignatureAlgEnum = antSignatureAlgEnum;

        // If getInstance fails, signature stays null. The init methods then throw, and sign/verify
        // return null/false.
        switch (this.antSignatureAlgEnum) {
            case SM3withSM2:
            case NONEwithSM2: {
                try {
                    // The LOCCSBC provider must be registered before a provider-named getInstance
                    // call. Without it, NoSuchProviderException is thrown.
                    LoccsBCUtil.addLoccsBCProvider();
                    this.signature = Signature.getInstance(this.antSignatureAlgEnum.getAlgName(),
                        "LOCCSBC");
                } catch (NoSuchAlgorithmException e) {
                    LOGGER.error("Algorithm not supported. Input: antSignatureAlgEnum="
                                 + antSignatureAlgEnum.getAlgName(), e);
                } catch (NoSuchProviderException e) {
                    LOGGER.error("Loccs BC Provider has not been added!", e);
                }
                break;
            }
            default: {
                try {
                    this.signature = Signature.getInstance(this.antSignatureAlgEnum.getAlgName());
                } catch (NoSuchAlgorithmException e) {
                    LOGGER.error("Algorithm not supported. Input: antSignatureAlgEnum="
                                 + antSignatureAlgEnum.getAlgName(), e);
                }
            }
        }
    }

    /**
     * Initialize the <tt>AntSignature</tt> object for sign with a key.
     * 
     * @param key The private key information.
     * @throws IllegalParameterException
     */
    public void initSign(Key key) throws IllegalParameterException {
        if (key == null) {
            LOGGER.info("Input parameter null: key");
            throw new IllegalParameterException("Input parameter null: key");
        }

        if (key instanceof PrivateKey) {
            initSign((PrivateKey) key);
        } else {
            LOGGER.info("The key is invalid. Should use private key to do sign. ");
            throw new IllegalParameterException("Should use private key to do sign.");
        }
        // This is reached only when initialization did not throw. genDigestInfo reads this key for
        // SM2.
        this.key = key;
    }

    /**
     * Initialize the <tt>AntSignature</tt> object for verification with a given key.
     * 
     * @param key The public key used to initialize, used for verifying signature message.
     * @throws IllegalParameterException
     */
    public void initVerify(Key key) throws IllegalParameterException {
        if (key == null) {
            LOGGER.info("Input parameter null: key");
            throw new IllegalParameterException("key is null!");
        }

        if (key instanceof PublicKey) {
            initVerify((PublicKey) key);
        } else {
            LOGGER.info("Should use public key to do verify. ");
            throw new IllegalParameterException("Should use public key to do verify.");
        }
        // This is reached only when initialization did not throw. genDigestInfo reads this key for
        // SM2.
        this.key = key;
    }

    /**
     * Initialize the <tt>AntSignature</tt> object for verification with a public key info in the
     * <tt>cert</tt> certificate.
     * 
     * @param cert certificate for initialization, used for verifying signature message.
     * @throws IllegalParameterException
     */
    public void initVerify(Certificate cert) throws IllegalParameterException {
        if (cert == null) {
            LOGGER.info("Input parameter null: cert");
            throw new IllegalParameterException("cert is null!");
        }

        if (this.signature == null) {
            LOGGER.error("AntSignature object has not been constructed correctly.");
            throw new IllegalParameterException(
                "AntSignature object has not been constructed correctly!");
        }

        // Unlike initVerify(Key), this path does not compare the key's algorithm name with the
        // signature algorithm. A mismatch surfaces only as the provider's InvalidKeyException.
        PublicKey publicKey = cert.getPublicKey();
        recordRsaKeySize(publicKey);
        try {
            this.signature.initVerify(publicKey);
        } catch (InvalidKeyException e) {
            LOGGER.info("The key is invalid.", e);
            throw new IllegalParameterException("Illegal key content!", e);
        }
        this.key = publicKey;
    }

    /**
     * Generate signature value for the given message. Assume that
     * {@link #initSign(Key privateKey)} has been called.
     * 
     * @param data The message used to generate signature.
     * @return Signature value for the message. Return null if error occurs.
     * @throws IllegalParameterException
     */
    public byte[] sign(byte[] data) throws IllegalParameterException {
        if (data == null) {
            LOGGER.info("Input parameter null: data");
            throw new IllegalParameterException("data is null!");
        }

        // The length rules run before update(), so rejected input is never buffered into the
        // Signature state. For a 2048-bit modulus the limit is 256 - 11 = 245 bytes; 11 is the
        // minimum PKCS#1 v1.5 padding overhead.
        if (this.antSignatureAlgEnum.equals(AntSignatureAlgEnum.NONEwithRSA)) {
            if (data.length > this.rsaKeySize / 8 - 11) {
                LOGGER
                    .info("Illegal input: NONEwithRSA can only apply to data no more than "
                          + (this.rsaKeySize / 8 - 11) + " bytes.");
                return null;
            }
        }

        if (this.antSignatureAlgEnum.equals(AntSignatureAlgEnum.NONEwithDSA)) {
            // Raw DSA input must be exactly 20 bytes, the length of a SHA-1 digest.
            if (data.length != 20) {
                LOGGER.info("NONEwithSA can only apply to 20 bytes data.");
                return null;
            }
        }

        if (this.antSignatureAlgEnum.equals(AntSignatureAlgEnum.NONEwithSM2)) {
            // Raw SM2 input must be exactly 32 bytes, the length of an SM3 digest.
            if (data.length != 32) {
                LOGGER.info("NONEwithSM2 can only apply to 32 bytes data.");
                return null;
            }
        }

        if (this.signature == null) {
            LOGGER.error("AntSignature object has not been constructed correctly.");
            return null;
        }

        // This update plus sign() is one complete operation. JCA resets the Signature to its
        // post-initSign state afterwards, so sign can be called again without re-initializing. A
        // Signature is not thread-safe, so an instance must not be shared across threads.
        try {
            this.signature.update(data);
        } catch (SignatureException e) {
            LOGGER.error("this signature object is not initialized properly.", e);
            throw new IllegalParameterException("", e);
        }

        try {
            return this.signature.sign();
        } catch (SignatureException e) {
            LOGGER
                .info(
                    "This signature object is not initialized properly or if this signature algorithm is unable to process the input data provided.",
                    e);
            throw new IllegalParameterException(e.getMessage(), e);
        }
    }

    /**
     * Verify whether the input signature is a valid signature generated from the input message
     * over. There should be a corresponding private key of the public key which was used to
     * initialize the object. Assume that {@link #initVerify(Key key)} has been called.
     *
     * @param data The given message.
     * @param signatureToVerify The given signature.
     * @return true for correct and false for wrong check.
     * @throws IllegalParameterException
     */
    public boolean verify(byte[] data, byte[] signatureToVerify) throws IllegalParameterException {
        if (data == null) {
            LOGGER.info("Input parameter null: data");
            throw new IllegalParameterException("data is null!");
        }

        if (signatureToVerify == null) {
            LOGGER.info("Input parameter null: signatureToVerify");
            throw new IllegalParameterException("signatureToVerify is null!");
        }

        // A length violation returns false, which callers cannot tell apart from a signature that
        // does not match.
        if (this.antSignatureAlgEnum.equals(AntSignatureAlgEnum.NONEwithRSA)) {
            if (data.length > this.rsaKeySize / 8 - 11) {
                LOGGER
                    .info("Illegal input: NONEwithRSA can only apply to data no more than "
                          + (this.rsaKeySize / 8 - 11) + " bytes.");
                return false;
            }
        }

        if (this.antSignatureAlgEnum.equals(AntSignatureAlgEnum.NONEwithDSA)) {
            if (data.length != 20) {
                LOGGER.info("NONEwithSA can only apply to 20 bytes data.");
                return false;
            }
        }

        if (this.antSignatureAlgEnum.equals(AntSignatureAlgEnum.NONEwithSM2)) {
            if (data.length != 32) {
                LOGGER.info("NONEwithSM2 can only apply to 32 bytes data.");
                return false;
            }
        }

        if (this.signature == null) {
            LOGGER.error("AntSignature object has not been constructed correctly.");
            return false;
        }

        try {
            this.signature.update(data);
        } catch (SignatureException e) {
            LOGGER.error("This signature object is not initialized properly.", e);
            throw new IllegalParameterException("", e);
        }

        // A malformed signature throws here rather than returning false.
        try {
            return this.signature.verify(signatureToVerify);
        } catch (SignatureException e) {
            LOGGER
                .info(
                    "The passed-in signatureToVerify is improperly encoded or of the wrong type, if this signature algorithm is unable to process the input data provided, etc.",
                    e);
            throw new IllegalParameterException(e.getMessage(), e);
        }
    }

    /**
     * Initialize the signature object by the private <tt>key</tt>.
     * 
     * @param key The private key, used for generating signature.
     * @throws IllegalParameterException
     */
    private void initSign(PrivateKey key) throws IllegalParameterException {
        if (key == null) {
            LOGGER.info("Input parameter null: key");
            throw new IllegalParameterException("key is null!");
        }

        if (this.signature == null) {
            LOGGER.error("AntSignature object is not created.");
            throw new IllegalParameterException("AntSignature object is not created.");
        }

        // Names are compared ignoring case, so "rsa" matches "RSA".
        if (!key.getAlgorithm().equalsIgnoreCase(this.antSignatureAlgEnum.getKeyAlgName())) {
            LOGGER.info("Key's algorithm is not suitable for the signature algorithm.");
            throw new IllegalParameterException(
                "Key's algorithm is not suitable for the signature algorithm!");
        }

        // An RSA key that is not an RSAPrivateKey leaves rsaKeySize unchanged.
        if (key.getAlgorithm().equalsIgnoreCase(JceKeyAlgNameEnum.RSA.getName())
            && key instanceof RSAPrivateKey) {
            this.rsaKeySize = ((RSAPrivateKey) key).getModulus().bitLength();
        }

        try {
            this.signature.initSign(key);
        } catch (InvalidKeyException e) {
            LOGGER.info("The key is invalid");
            throw new IllegalParameterException(e.getMessage(), e);
        }
    }

    /**
     * Initialize the signature object by the public <tt>key</tt>.
     * 
     * @param key The public key, used for verifying the signature message.
     * @throws IllegalParameterException
     */
    private void initVerify(PublicKey key) throws IllegalParameterException {
        if (key == null) {
            LOGGER.info("Input parameter null: key");
            throw new IllegalParameterException("key is null!");
        }
        if (this.signature == null) {
            LOGGER.info("AntSignature have not been created properly");
            throw new IllegalParameterException("AntSignature has not been created correctly.");
        }

        if (!key.getAlgorithm().equalsIgnoreCase(this.antSignatureAlgEnum.getKeyAlgName())) {
            LOGGER.info("Key's algorithm is not suitable for the signature algorithm.");
            throw new IllegalParameterException(
                "key's algorithm is not suitable for the signature algorithm!");
        }

        recordRsaKeySize(key);
        try {
            this.signature.initVerify(key);
        } catch (InvalidKeyException e) {
            LOGGER.info("Key is invalid");
            throw new IllegalParameterException("Key is invalid!", e);
        }
    }

    /**
     * Record the modulus size of an RSA public key, which bounds the NONEwithRSA input in verify.
     */
    private void recordRsaKeySize(PublicKey key) {
        if (key.getAlgorithm().equalsIgnoreCase(JceKeyAlgNameEnum.RSA.getName())
            && key instanceof RSAPublicKey) {
            this.rsaKeySize = ((RSAPublicKey) key).getModulus().bitLength();
        }
    }

    /**
     * Generate PKCS#1 Digest info.
     * 
     * @param data The message used to generate data need for signature.
     * @return The data need for signature. Return null if error occurs.
     */
    public byte[] genDigestInfo(byte[] data) {
        if (data == null) {
            LOGGER.info("Input parameter null: data");
            return null;
        }
        // Key algorithms with no case here fall through to the final return null.
        switch (this.antSignatureAlgEnum.getKeyAlgNameEnum()) {
            case RSA:
                switch (this.antSignatureAlgEnum) {
                    case NONEwithRSA: {
                        // NONEwithRSA receives the caller's bytes unchanged, so they are returned
                        // as-is.
                        return data;
                    }
                    default: {
                        // The digest name is the prefix before "with". For example,
                        // "SHA256withRSA" gives "SHA256". valueOf needs an exact AntDigestAlgEnum
                        // constant name and throws IllegalArgumentException otherwise.
                        String digestAlg = this.antSignatureAlgEnum.getAlgName().substring(0,
                            this.antSignatureAlgEnum.getAlgName().indexOf("with"));
                        AntDigest digest = new AntDigest(AntDigestAlgEnum.valueOf(digestAlg));
                        // For RSA the digest is wrapped as DigestInfo. For DSA, below, only the
                        // raw digest is returned.
                        return digest.digestInfo(data);
                    }
                }
            case DSA: {
                String digestAlg = this.antSignatureAlgEnum.getAlgName().substring(0,
                    this.antSignatureAlgEnum.getAlgName().indexOf("with"));
                AntDigest digest = new AntDigest(AntDigestAlgEnum.valueOf(digestAlg));
                return digest.digest(data);
            }
            case SM2: {
                // SM2Util.getHash takes the public key, so with a private key the public half is
                // derived first. If the key is neither SM2 type, for example before any init,
                // control leaves the switch and null is returned.
                if (this.key instanceof SM2PublicKey) {
                    return SM2Util.getHash((SM2PublicKey) this.key, data, null);
                } else if (this.key instanceof SM2PrivateKey) {
                    PublicKey publicKey = SM2KeyUtil.getInstance().extractPublic(
                        (SM2PrivateKey) this.key);
                    return SM2Util.getHash((SM2PublicKey) publicKey, data, null);
                }
            }
        }
        LOGGER.error("Unexpected exception!");
        return null;
    }
}
