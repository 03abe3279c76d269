/*
 * Computes message digests and their DER-encoded DigestInfo for the algorithm chosen by an
 * AntDigestAlgEnum. The constructor looks up one MessageDigest: SM3 comes from the LOCCSBC
 * provider, which it registers first, and every other algorithm comes from the default JCA lookup.
 * That MessageDigest instance is shared by digest, digestInfo and the size and name getters. A
 * failed lookup is only logged and leaves the digest null, so only digestInfo, getAlgorithmName
 * and reset guard against that state.
 */
package com.alipay.cryptprod.common.service.crypto;

import com.alipay.cryptprod.common.service.crypto.enums.AntDigestAlgEnum;
import com.alipay.cryptprod.common.service.crypto.internal.constants.Oids;
import com.alipay.cryptprod.common.service.crypto.internal.utils.LoccsBCUtil;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.util.ObjectIdentifier;
import sun.security.x509.AlgorithmId;

/**
 * 摘要方法
 *
 * SM3 通过 LOCCSBC provider 计算，其余算法使用默认 provider
 */
public class AntDigest {

    private static final Logger LOGGER = Logger.getLogger("CRYPTO-DIGEST");

    private AntDigestAlgEnum antDigestAlgEnum;

    /**
     * Created once in the constructor and reused by every call; it stays null when the algorithm
     * or provider lookup failed.
     */
    private MessageDigest     messageDigest;

    /**
     * 新建摘要方法
     */
    public AntDigest(AntDigestAlgEnum antDigestAlgEnum) {
        if (antDigestAlgEnum == null) {
            LOGGER.info("Invalid input: antDigestAlgEnum is null!");
        }
        this.antDigestAlgEnum = antDigestAlgEnum;

        // SM3 is requested by provider name, so LOCCSBC must be registered before getInstance;
        // either lookup failure is only logged.
        switch (this.antDigestAlgEnum) {
            case SM3:
                try {
                    LoccsBCUtil.addLoccsBCProvider();
                    this.messageDigest = MessageDigest
                        .getInstance(this.antDigestAlgEnum.getAlgName(), "LOCCSBC");
                } catch (NoSuchAlgorithmException e) {
                    LOGGER.error("Digest algorithm not supported:"
                        + this.antDigestAlgEnum.getAlgName() + "!", e);
                } catch (NoSuchProviderException e) {
                    LOGGER.error("Digest algorithm not supported:"
                        + this.antDigestAlgEnum.getAlgName() + "!", e);
                }
                break;
            default:
                try {
                    // Any provider installed in the JVM that offers this algorithm name can serve
                    // it.
                    this.messageDigest = MessageDigest.getInstance(this.antDigestAlgEnum
                        .getAlgName());
                    break;
                } catch (NoSuchAlgorithmException e) {
                    LOGGER.error("Digest algorithm not supported:"
                        + this.antDigestAlgEnum.getAlgName() + "!", e);
                }
        }
    }

    /**
     * digest计算
     *
     * @param input 待计算值
     * @return 摘要结果
     */
    public byte[] digest(byte[] input) {
        // MessageDigest.digest hashes the input and then resets, so each call is independent of
        // earlier ones.
        return this.messageDigest.digest(input);
    }

    /**
     * DigestInfo计算
     *
     * @param input 待计算值
     * @return DigestInfo结果
     */
    public byte[] digestInfo(byte[] input) {
        if (input == null) {
            LOGGER.info("Input parameter null: input!");
            return null;
        }

        if ((this.antDigestAlgEnum == null) || (this.messageDigest == null)) {
            LOGGER.info("AntDigest has not been initialized correctly!");
            return null;
        }

        // The OID is stored as an int array whose arcs are joined with dots below, so {1, 2, 3}
        // becomes "1.2.3".
        int[] oidArray = Oids.oidMap.get(this.antDigestAlgEnum.getAlgName());
        if (oidArray == null) {
            LOGGER.error("Unexpected exception: digest alg oid not found!");
            return null;
        }
        try {
            // The AlgorithmIdentifier is written before the OCTET STRING holding the hash, which
            // is the field order a DigestInfo SEQUENCE requires.
            DerOutputStream out = new DerOutputStream();
            ObjectIdentifier digestOid = ObjectIdentifier.of(Arrays.stream(oidArray)
                .mapToObj(String::valueOf).collect(Collectors.joining(".")));
            new AlgorithmId(digestOid, (AlgorithmParameters) null).encode(out);
            out.putOctetString(this.messageDigest.digest(input));

            // Wraps the two encoded fields as the outer SEQUENCE (tag 0x30).
            DerValue result = new DerValue(DerValue.tag_Sequence, out.toByteArray());
            out.close();
            return result.toByteArray();
        } catch (IOException e) {
            LOGGER.error("DER IOException. input=", e);
            return null;
        }
    }

    /**
     * 获取digest size，单位字节
     * 
     * @return 摘要长度，单位字节
     */
    public int getDigestSize() {
        // Length in bytes; for SHA-256 this is 32.
        return this.messageDigest.getDigestLength();
    }

    /**
     * 获取当前算法名称
     * @return 算法名称
     */
    public String getAlgorithmName() {
        if (this.messageDigest != null) {
            return this.messageDigest.getAlgorithm();
        }
        return null;
    }

    /**
     * reset digest结果
     */
    public void reset() {
        if (this.messageDigest != null) {
            this.messageDigest.reset();
        }
    }

}
