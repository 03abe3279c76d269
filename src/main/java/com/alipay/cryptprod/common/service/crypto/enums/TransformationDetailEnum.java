/*
 * Catalogues each supported cryptographic operation as one constant that ties a Transformation,
 * built from an algorithm name taken from AntCipherAlgEnum, AntSignatureAlgEnum or AntMacAlgEnum,
 * to an operation type, the actor side performing it and the key type it needs. Constants come in
 * pairs that share an algorithm name and differ in actor: Writer for Encrypt, Sign or Cal, Reader
 * for Decrypt or Verify. After all constants are built, the static block indexes them by the
 * Transformation's full name, and getEnum answers lookups from that index. The constants keep
 * mutable fields behind public setters, so a change made through them is seen by every user of
 * that constant in the JVM.
 */
package com.alipay.cryptprod.common.service.crypto.enums;

import com.alipay.cryptprod.common.service.crypto.Transformation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * For the asymmetric entries the key type follows the actor: encryption (Writer) uses PUB_KEY and
 * decryption (Reader) uses PRIVATE_KEY, while signing (Writer) uses PRIVATE_KEY and verification
 * (Reader) uses PUB_KEY. Every symmetric cipher, MAC and hash entry uses SEC_KEY on both sides.
 */
public enum TransformationDetailEnum {

    /* DES */
    DESede_ECB_PKCS5Padding_Encrypt(new Transformation(AntCipherAlgEnum.DESede_ECB_PKCS5Padding.getAlgName()),
            OperationTypeEnum.Cipher, ActorEnum.Writer, KeyTypeEnum.SEC_KEY), DESede_ECB_PKCS5Padding_Decrypt(
            new Transformation(AntCipherAlgEnum.DESede_ECB_PKCS5Padding.getAlgName()), OperationTypeEnum.Cipher,
            ActorEnum.Reader, KeyTypeEnum.SEC_KEY), DESede_CBC_PKCS5Padding_Encrypt(new Transformation(
            AntCipherAlgEnum.DESede_CBC_PKCS5Padding.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY), DESede_CBC_PKCS5Padding_Decrypt(new Transformation(
            AntCipherAlgEnum.DESede_CBC_PKCS5Padding.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Reader,
            KeyTypeEnum.SEC_KEY), DESede_ECB_NoPadding_Encrypt(new Transformation(
            AntCipherAlgEnum.DESede_ECB_NoPadding.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY),
    /**
     * Each DESede mode and padding combination has an Encrypt and a Decrypt constant built from
     * the same AntCipherAlgEnum name, so only the actor tells the two apart.
     */
    DESede_ECB_NoPadding_Decrypt(new Transformation(AntCipherAlgEnum.DESede_ECB_NoPadding.getAlgName()),
            OperationTypeEnum.Cipher, ActorEnum.Reader, KeyTypeEnum.SEC_KEY),
    DESede_CBC_NoPadding_Encrypt(new Transformation(AntCipherAlgEnum.DESede_CBC_NoPadding.getAlgName()),
            OperationTypeEnum.Cipher, ActorEnum.Writer, KeyTypeEnum.SEC_KEY), DESede_CBC_NoPadding_Decrypt(
            new Transformation(AntCipherAlgEnum.DESede_CBC_NoPadding.getAlgName()), OperationTypeEnum.Cipher,
            ActorEnum.Reader, KeyTypeEnum.SEC_KEY),

    /**
     * DES repeats the DESede layout: ECB or CBC times PKCS5Padding or NoPadding times two actors
     * gives eight constants.
     */
    DES_ECB_PKCS5Padding_Encrypt(new Transformation(AntCipherAlgEnum.DES_ECB_PKCS5Padding.getAlgName()),
            OperationTypeEnum.Cipher, ActorEnum.Writer, KeyTypeEnum.SEC_KEY), DES_ECB_PKCS5Padding_Decrypt(
            new Transformation(AntCipherAlgEnum.DES_ECB_PKCS5Padding.getAlgName()), OperationTypeEnum.Cipher,
            ActorEnum.Reader, KeyTypeEnum.SEC_KEY), DES_CBC_PKCS5Padding_Encrypt(new Transformation(
            AntCipherAlgEnum.DES_CBC_PKCS5Padding.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY), DES_CBC_PKCS5Padding_Decrypt(new Transformation(
            AntCipherAlgEnum.DES_CBC_PKCS5Padding.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Reader,
            KeyTypeEnum.SEC_KEY), DES_ECB_NoPadding_Encrypt(new Transformation(
            AntCipherAlgEnum.DES_ECB_NoPadding.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY),
    DES_ECB_NoPadding_Decrypt(new Transformation(AntCipherAlgEnum.DES_ECB_NoPadding.getAlgName()),
            OperationTypeEnum.Cipher, ActorEnum.Reader, KeyTypeEnum.SEC_KEY),
    /**
     * Closes the DES group; like the other block-cipher groups, it declares no MAC constants,
     * which sit in the CBC_MAC section below.
     */
    DES_CBC_NoPadding_Encrypt(new Transformation(AntCipherAlgEnum.DES_CBC_NoPadding.getAlgName()),
            OperationTypeEnum.Cipher, ActorEnum.Writer, KeyTypeEnum.SEC_KEY), DES_CBC_NoPadding_Decrypt(
            new Transformation(AntCipherAlgEnum.DES_CBC_NoPadding.getAlgName()), OperationTypeEnum.Cipher,
            ActorEnum.Reader, KeyTypeEnum.SEC_KEY),

    /* AES */
    AES_ECB_PKCS5Padding_Encrypt(new Transformation(AntCipherAlgEnum.AES_ECB_PKCS5Padding.getAlgName()),
            OperationTypeEnum.Cipher, ActorEnum.Writer, KeyTypeEnum.SEC_KEY), AES_ECB_PKCS5Padding_Decrypt(
            new Transformation(AntCipherAlgEnum.AES_ECB_PKCS5Padding.getAlgName()), OperationTypeEnum.Cipher,
            ActorEnum.Reader, KeyTypeEnum.SEC_KEY), AES_CBC_PKCS5Padding_Encrypt(new Transformation(
            AntCipherAlgEnum.AES_CBC_PKCS5Padding.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY), AES_CBC_PKCS5Padding_Decrypt(new Transformation(
            AntCipherAlgEnum.AES_CBC_PKCS5Padding.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Reader,
            KeyTypeEnum.SEC_KEY), AES_ECB_NoPadding_Encrypt(new Transformation(
            AntCipherAlgEnum.AES_ECB_NoPadding.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY),
    AES_ECB_NoPadding_Decrypt(new Transformation(AntCipherAlgEnum.AES_ECB_NoPadding.getAlgName()),
            OperationTypeEnum.Cipher, ActorEnum.Reader, KeyTypeEnum.SEC_KEY),
    /**
     * AES follows the same eight-constant layout as DES, with OperationTypeEnum.Cipher and SEC_KEY
     * throughout.
     */
    AES_CBC_NoPadding_Encrypt(new Transformation(AntCipherAlgEnum.AES_CBC_NoPadding.getAlgName()),
            OperationTypeEnum.Cipher, ActorEnum.Writer, KeyTypeEnum.SEC_KEY), AES_CBC_NoPadding_Decrypt(
            new Transformation(AntCipherAlgEnum.AES_CBC_NoPadding.getAlgName()), OperationTypeEnum.Cipher,
            ActorEnum.Reader, KeyTypeEnum.SEC_KEY),

    /* SM4 */
    SM4_ECB_PKCS5Padding_Encrypt(new Transformation(AntCipherAlgEnum.SM4_ECB_PKCS5Padding.getAlgName()),
            OperationTypeEnum.Cipher, ActorEnum.Writer, KeyTypeEnum.SEC_KEY), SM4_ECB_PKCS5Padding_Decrypt(
            new Transformation(AntCipherAlgEnum.SM4_ECB_PKCS5Padding.getAlgName()), OperationTypeEnum.Cipher,
            ActorEnum.Reader, KeyTypeEnum.SEC_KEY), SM4_CBC_PKCS5Padding_Encrypt(new Transformation(
            AntCipherAlgEnum.SM4_CBC_PKCS5Padding.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY), SM4_CBC_PKCS5Padding_Decrypt(new Transformation(
            AntCipherAlgEnum.SM4_CBC_PKCS5Padding.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Reader,
            KeyTypeEnum.SEC_KEY), SM4_ECB_NoPadding_Encrypt(new Transformation(
            AntCipherAlgEnum.SM4_ECB_NoPadding.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY),
    SM4_ECB_NoPadding_Decrypt(new Transformation(AntCipherAlgEnum.SM4_ECB_NoPadding.getAlgName()),
            OperationTypeEnum.Cipher, ActorEnum.Reader, KeyTypeEnum.SEC_KEY),
    /**
     * SM4 completes the block ciphers with the same eight-constant layout; the SM2 and RSA entries
     * after it switch to public and private keys.
     */
    SM4_CBC_NoPadding_Encrypt(new Transformation(AntCipherAlgEnum.SM4_CBC_NoPadding.getAlgName()),
            OperationTypeEnum.Cipher, ActorEnum.Writer, KeyTypeEnum.SEC_KEY), SM4_CBC_NoPadding_Decrypt(
            new Transformation(AntCipherAlgEnum.SM4_CBC_NoPadding.getAlgName()), OperationTypeEnum.Cipher,
            ActorEnum.Reader, KeyTypeEnum.SEC_KEY),

    /* SM2 */
    SM2_Encrypt(new Transformation(AntCipherAlgEnum.SM2.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Writer,
            KeyTypeEnum.PUB_KEY), SM2_Decrypt(new Transformation(AntCipherAlgEnum.SM2.getAlgName()),
            OperationTypeEnum.Cipher, ActorEnum.Reader, KeyTypeEnum.PRIVATE_KEY),

    /* RSA */
    RSA_Encrypt(new Transformation(AntCipherAlgEnum.RSA_ECB_PKCS1Padding.getAlgName()), OperationTypeEnum.Cipher,
            ActorEnum.Writer, KeyTypeEnum.PUB_KEY), RSA_Decrypt(new Transformation(
            AntCipherAlgEnum.RSA_ECB_PKCS1Padding.getAlgName()), OperationTypeEnum.Cipher, ActorEnum.Reader,
            KeyTypeEnum.PRIVATE_KEY),

    /* Sign */
    SM3withSM2_Signature_Sign(new Transformation(AntSignatureAlgEnum.SM3withSM2.getAlgName()),
            OperationTypeEnum.Signature, ActorEnum.Writer, KeyTypeEnum.PRIVATE_KEY), SM3withSM2_Signature_Verify(
            new Transformation(AntSignatureAlgEnum.SM3withSM2.getAlgName()), OperationTypeEnum.Signature,
            ActorEnum.Reader, KeyTypeEnum.PUB_KEY), NONEwithSM2_Signature_Sign(new Transformation(
            AntSignatureAlgEnum.NONEwithSM2.getAlgName()), OperationTypeEnum.Signature, ActorEnum.Writer,
            KeyTypeEnum.PRIVATE_KEY), NONEwithSM2_Signature_Verify(new Transformation(
            AntSignatureAlgEnum.NONEwithSM2.getAlgName()), OperationTypeEnum.Signature, ActorEnum.Reader,
            KeyTypeEnum.PUB_KEY), SHA256withRSA_Signature_Sign(new Transformation(
            AntSignatureAlgEnum.SHA256withRSA.getAlgName()), OperationTypeEnum.Signature, ActorEnum.Writer,
            KeyTypeEnum.PRIVATE_KEY),
    /**
     * Every signature entry uses an AntSignatureAlgEnum name and OperationTypeEnum.Signature, and
     * each Sign constant has a matching Verify constant built from the same name.
     */
    SHA256withRSA_Signature_Verify(new Transformation(AntSignatureAlgEnum.SHA256withRSA.getAlgName()),
            OperationTypeEnum.Signature, ActorEnum.Reader, KeyTypeEnum.PUB_KEY), SHA1withRSA_Signature_Sign(
            new Transformation(AntSignatureAlgEnum.SHA1withRSA.getAlgName()), OperationTypeEnum.Signature,
            ActorEnum.Writer, KeyTypeEnum.PRIVATE_KEY), SHA1withRSA_Signature_Verify(new Transformation(
            AntSignatureAlgEnum.SHA1withRSA.getAlgName()), OperationTypeEnum.Signature, ActorEnum.Reader,
            KeyTypeEnum.PUB_KEY), MD5withRSA_Signature_Sign(
            new Transformation(AntSignatureAlgEnum.MD5withRSA.getAlgName()), OperationTypeEnum.Signature,
            ActorEnum.Writer, KeyTypeEnum.PRIVATE_KEY), MD5withRSA_Signature_Verify(new Transformation(
            AntSignatureAlgEnum.MD5withRSA.getAlgName()), OperationTypeEnum.Signature, ActorEnum.Reader,
            KeyTypeEnum.PUB_KEY), NONEwithRSA_Signature_Sign(new Transformation(
            AntSignatureAlgEnum.NONEwithRSA.getAlgName()), OperationTypeEnum.Signature, ActorEnum.Writer,
            KeyTypeEnum.PRIVATE_KEY), NONEwithRSA_Signature_Verify(new Transformation(
            AntSignatureAlgEnum.NONEwithRSA.getAlgName()), OperationTypeEnum.Signature, ActorEnum.Reader,
            KeyTypeEnum.PUB_KEY), SHA1withDSA_Signature_Sign(new Transformation(
            AntSignatureAlgEnum.SHA1withDSA.getAlgName()), OperationTypeEnum.Signature, ActorEnum.Writer,
            KeyTypeEnum.PRIVATE_KEY),
    /**
     * Closes the signature group; the DSA pair keeps the same Sign with PRIVATE_KEY and Verify
     * with PUB_KEY pattern as the RSA and SM2 pairs.
     */
    SHA1withDSA_Signature_Verify(new Transformation(AntSignatureAlgEnum.SHA1withDSA.getAlgName()),
            OperationTypeEnum.Signature, ActorEnum.Reader, KeyTypeEnum.PUB_KEY),

    /* CBC_MAC */
    DES_CBC_MAC_Cal(new Transformation(AntMacAlgEnum.CBC_MAC.getAlgName()), OperationTypeEnum.MAC, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY), DES_CBC_MAC_Verify(new Transformation(AntMacAlgEnum.CBC_MAC.getAlgName()),
            OperationTypeEnum.MAC, ActorEnum.Reader, KeyTypeEnum.SEC_KEY), DESede_CBC_MAC_Cal(new Transformation(
            AntMacAlgEnum.CBC_MAC.getAlgName()), OperationTypeEnum.MAC, ActorEnum.Writer, KeyTypeEnum.SEC_KEY),
    /**
     * The DES, DESede, SM4 and AES CBC-MAC constants are all built from AntMacAlgEnum.CBC_MAC, so
     * the algorithm name does not carry the cipher. If their full names are equal, getEnum on that
     * name returns all eight in one set, and only the constant itself identifies the cipher.
     * DESede_ANSI_X9 uses a separate name.
     */
    DESede_CBC_MAC_Verify(new Transformation(AntMacAlgEnum.CBC_MAC.getAlgName()), OperationTypeEnum.MAC,
            ActorEnum.Reader, KeyTypeEnum.SEC_KEY), DESede_ANSI_X9_Cal(new Transformation(AntMacAlgEnum.ANSI_X9
            .getAlgName()), OperationTypeEnum.MAC, ActorEnum.Writer, KeyTypeEnum.SEC_KEY), DESede_ANSI_X9_Verify(
            new Transformation(AntMacAlgEnum.ANSI_X9.getAlgName()), OperationTypeEnum.MAC, ActorEnum.Reader,
            KeyTypeEnum.SEC_KEY), SM4_CBC_MAC_Cal(new Transformation(AntMacAlgEnum.CBC_MAC.getAlgName()),
            OperationTypeEnum.MAC, ActorEnum.Writer, KeyTypeEnum.SEC_KEY), SM4_CBC_MAC_Verify(new Transformation(
            AntMacAlgEnum.CBC_MAC.getAlgName()), OperationTypeEnum.MAC, ActorEnum.Reader, KeyTypeEnum.SEC_KEY),
    /**
     * These are the last of the eight CBC_MAC-based constants described above.
     */
    AES_CBC_MAC_Cal(new Transformation(AntMacAlgEnum.CBC_MAC.getAlgName()), OperationTypeEnum.MAC, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY), AES_CBC_MAC_Verify(new Transformation(AntMacAlgEnum.CBC_MAC.getAlgName()),
            OperationTypeEnum.MAC, ActorEnum.Reader, KeyTypeEnum.SEC_KEY),

    /* HMAC */
    HMACSHA1_Hash_Cal(new Transformation(AntMacAlgEnum.HmacSHA1.getAlgName()), OperationTypeEnum.MAC,
            ActorEnum.Writer, KeyTypeEnum.SEC_KEY), HMACSHA1_Hash_Verify(new Transformation(
            AntMacAlgEnum.HmacSHA1.getAlgName()), OperationTypeEnum.MAC, ActorEnum.Reader, KeyTypeEnum.SEC_KEY),
    /**
     * Each HMAC entry pairs a Cal (Writer) with a Verify (Reader) on a SEC_KEY under
     * OperationTypeEnum.MAC.
     */
    HMACSHA256_Hash_Cal(new Transformation(AntMacAlgEnum.HmacSHA256.getAlgName()), OperationTypeEnum.MAC,
            ActorEnum.Writer, KeyTypeEnum.SEC_KEY), HMACSHA256_Hash_Verify(new Transformation(
            AntMacAlgEnum.HmacSHA256.getAlgName()), OperationTypeEnum.MAC, ActorEnum.Reader, KeyTypeEnum.SEC_KEY),
    HMACMD5_Hash_Cal(new Transformation(AntMacAlgEnum.HmacMD5.getAlgName()), OperationTypeEnum.MAC, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY), HMACMD5_Hash_Verify(new Transformation(AntMacAlgEnum.HmacMD5.getAlgName()),
            OperationTypeEnum.MAC, ActorEnum.Reader, KeyTypeEnum.SEC_KEY),
    /**
     * The HmacSM3 pair is the last HMAC entry; the plain hash entries that follow reuse the same
     * MAC operation type.
     */
    HMACSM3_Hash_Cal(new Transformation(AntMacAlgEnum.HmacSM3.getAlgName()), OperationTypeEnum.MAC, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY), HMACSM3_Hash_Verify(new Transformation(AntMacAlgEnum.HmacSM3.getAlgName()),
            OperationTypeEnum.MAC, ActorEnum.Reader, KeyTypeEnum.SEC_KEY),

    /* HASH */
    SHA1_Hash_Cal(new Transformation(AntMacAlgEnum.HashSHA1.getAlgName()), OperationTypeEnum.MAC, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY), SHA1_Hash_Verify(new Transformation(AntMacAlgEnum.HashSHA1.getAlgName()),
            OperationTypeEnum.MAC, ActorEnum.Reader, KeyTypeEnum.SEC_KEY), SHA256_Hash_Cal(new Transformation(
            AntMacAlgEnum.HashSHA256.getAlgName()), OperationTypeEnum.MAC, ActorEnum.Writer, KeyTypeEnum.SEC_KEY),
    /**
     * Plain hash entries are recorded under OperationTypeEnum.MAC with SEC_KEY, the same as the
     * HMAC ones, so filtering by operation type or key type alone does not separate them from
     * HMAC.
     */
    SHA256_Hash_Verify(new Transformation(AntMacAlgEnum.HashSHA256.getAlgName()), OperationTypeEnum.MAC,
            ActorEnum.Reader, KeyTypeEnum.SEC_KEY), MD5_Hash_Cal(new Transformation(AntMacAlgEnum.HashMD5.getAlgName()),
            OperationTypeEnum.MAC, ActorEnum.Writer, KeyTypeEnum.SEC_KEY), MD5_Hash_Verify(new Transformation(
            AntMacAlgEnum.HashMD5.getAlgName()), OperationTypeEnum.MAC, ActorEnum.Reader, KeyTypeEnum.SEC_KEY),
    /**
     * The trailing semicolon ends the constant list; any new constant must come before it to be
     * indexed by the static block.
     */
    SM3_Hash_Cal(new Transformation(AntMacAlgEnum.HashSM3.getAlgName()), OperationTypeEnum.MAC, ActorEnum.Writer,
            KeyTypeEnum.SEC_KEY), SM3_Hash_Verify(new Transformation(AntMacAlgEnum.HashSM3.getAlgName()),
            OperationTypeEnum.MAC, ActorEnum.Reader, KeyTypeEnum.SEC_KEY);

    /**
     * Maps a Transformation full name to every constant with that name. Java creates the enum
     * constants before this initializer runs and runs this initializer before the static block, so
     * values() is complete when the loop starts. An enum constructor may not read a non-constant
     * static field, which is why the indexing happens in the block rather than in the constructor.
     */
    private static Map<String, Set<TransformationDetailEnum>> transformationMap = new HashMap<String, Set<TransformationDetailEnum>>();

    static {
        // Each constant is visited once, in declaration order. For example,
        // DESede_ECB_PKCS5Padding_Encrypt opens a set and DESede_ECB_PKCS5Padding_Decrypt joins it
        // when the two full names match, giving a two-element set under that name.
        for (TransformationDetailEnum key : TransformationDetailEnum.values()) {
            // getFullName is read here at class initialisation, so the key reflects the
            // Transformation at that moment; a later setTransformation does not move the constant
            // to a new key.
            if (transformationMap.get(key.getTransformation().getFullName()) == null) {
                // A HashSet of constants has no order, so callers cannot rely on Encrypt coming
                // before Decrypt when iterating.
                Set<TransformationDetailEnum> transformationDetails = new HashSet<TransformationDetailEnum>();
                transformationDetails.add(key);
                transformationMap.put(key.getTransformation().getFullName(), transformationDetails);
            } else {
                // Adding to the existing set is what groups constants that share a full name; a
                // constant cannot be added twice because values() lists each one once.
                transformationMap.get(key.getTransformation().getFullName()).add(key);
            }
        }
    }

    /**
     * 通过特定的算法名字fullName，得到固定操作
     * 
     * @param transformation 算法全名
     * @return 对应的操作集合，未找到时为 null
     */
    public static Set<TransformationDetailEnum> getEnum(String transformation) {
        // Returns the stored set itself, not a copy, so a caller that adds or removes elements
        // changes the answer for every later lookup of that name.
        return transformationMap.get(transformation);
    }

    /**
     * Runs once per constant during class initialisation, before transformationMap exists, and
     * only stores the four values.
     */
    TransformationDetailEnum(Transformation transformation, OperationTypeEnum operationType, ActorEnum asActor,
                             KeyTypeEnum keyType) {
        this.transformation = transformation;
        this.operationType = operationType;
        this.asActor = asActor;
        this.keyType = keyType;
    }

    /**
     * Writer on every Encrypt, Sign and Cal constant, Reader on every Decrypt and Verify constant.
     */
    public ActorEnum getAsActor() {
        return asActor;
    }

    /**
     * Changes the actor on the shared constant for the whole JVM, after which the Writer and
     * Reader pairing described above no longer holds for it.
     */
    public void setAsActor(ActorEnum asActor) {
        this.asActor = asActor;
    }

    /**
     * SEC_KEY, PUB_KEY or PRIVATE_KEY, following the rule described on the constant list.
     */
    public KeyTypeEnum getKeyType() {
        return keyType;
    }

    /**
     * Changes the key type for every user of this constant; transformationMap is not affected
     * because it is keyed only by full name.
     */
    public void setKeyType(KeyTypeEnum keyType) {
        this.keyType = keyType;
    }

    /**
     * Each constant builds its own Transformation with new, so two constants with the same
     * algorithm name hold distinct objects; grouping relies on equal getFullName strings, not on
     * identity.
     */
    private Transformation transformation;

    private OperationTypeEnum operationType;

    private ActorEnum asActor;

    private KeyTypeEnum keyType;

    /**
     * Returns the live object held by the constant, so changes made to it are seen wherever the
     * constant is used.
     */
    public Transformation getTransformation() {
        return transformation;
    }

    /**
     * Replaces the Transformation without updating transformationMap, so getEnum keeps finding
     * this constant under its old full name and not under the new one.
     */
    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    /**
     * Cipher, Signature or MAC; the hash entries also report MAC.
     */
    public OperationTypeEnum getOperationType() {
        return operationType;
    }

    /**
     * Changes the operation type on the shared constant; the lookup by full name is unaffected.
     */
    public void setOperationType(OperationTypeEnum operationType) {
        this.operationType = operationType;
    }

}
