/*
 * Computes MACs over byte arrays with a scheme chosen by an AntMacAlgEnum or derived from the key.
 * init must run first. It picks one of two engines: a JCE Mac, with LOCCSBC supplying HmacSM3, or
 * a MacInterface implementation for the CBC, ISO 9797 and hash-based schemes. calMac sends the
 * input to whichever engine matches the enum. When no algorithm is given, init takes a default
 * from a static table keyed by the key's algorithm name.
 */
package com.alipay.cryptprod.common.service.crypto;

import com.alipay.cryptprod.common.service.crypto.enums.AntMacAlgEnum;
import com.alipay.cryptprod.common.service.crypto.exceptions.CryptoProcessException;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.internal.enums.JceKeyAlgNameEnum;
import com.alipay.cryptprod.common.service.crypto.internal.macs.CBCBlockCipherMac;
import com.alipay.cryptprod.common.service.crypto.internal.macs.DigestKDKMac;
import com.alipay.cryptprod.common.service.crypto.internal.macs.DigestMac;
import com.alipay.cryptprod.common.service.crypto.internal.macs.ISO9797Alg3Mac;
import com.alipay.cryptprod.common.service.crypto.internal.macs.MacInterface;
import com.alipay.cryptprod.common.service.crypto.internal.utils.LoccsBCUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.apache.log4j.Logger;

/**
 * MAC方法
 */
public class AntMac {

    private static final Logger LOGGER              = Logger.getLogger("CRYPTO-DIGEST");

    private AntMacAlgEnum       antMacAlgEnum;

    /**
     * Used only for the Hmac* algorithms.
     */
    private Mac                 hmac;

    /**
     * Used for the ANSI_X9, CBC_MAC, Hash* and HashKDK* algorithms.
     */
    private MacInterface        mac;

    private SecretKey           key;

    /**
     * Maps a key algorithm to the default MAC scheme when the constructor received no algorithm;
     * it is filled once in the static block.
     */
    private static Map<JceKeyAlgNameEnum, AntMacAlgEnum> keyAlgMacAlgMap = new Hashtable<JceKeyAlgNameEnum, AntMacAlgEnum>();

    public AntMac() {
    }

    /**
     * 新建MAC方法
     *
     * @param antMacAlgEnum Mac算法枚举
     */
    public AntMac(AntMacAlgEnum antMacAlgEnum) {
        // A null algorithm here means init chooses one from the key's algorithm.
        this.antMacAlgEnum = antMacAlgEnum;
    }

    /**
     * 初始化该MAC方法
     *
     * @param key 计算MAC的密钥
     * @throws IllegalParameterException
     */
    public void init(SecretKey key) throws IllegalParameterException {
        if (key == null) {
            throw new IllegalParameterException("key is null!");
        }
        // Hyphens are stripped so a key algorithm "SHA-256" matches the enum constant SHA256; a
        // name with no matching constant makes valueOf throw IllegalArgumentException.
        JceKeyAlgNameEnum jceKeyAlgNameEnum = JceKeyAlgNameEnum.valueOf(key.getAlgorithm().replace(
            "-", ""));
        this.key = key;
        // An algorithm passed to the constructor takes priority over the key-based default.
        if (this.antMacAlgEnum == null) {
            this.antMacAlgEnum = keyAlgMacAlgMap.get(jceKeyAlgNameEnum);
        }
        switch (this.antMacAlgEnum) {
            case ANSI_X9:
                // An 8-byte key gets a plain CBC MAC with the key's own cipher; any other length,
                // such as a 16- or 24-byte DESede key, gets the ISO 9797 algorithm 3 MAC.
                if (key.getEncoded().length == 8) {
                    this.mac = new CBCBlockCipherMac(key.getAlgorithm());
                    this.mac.init(key.getEncoded());
                } else {
                    this.mac = new ISO9797Alg3Mac();
                    this.mac.init(key.getEncoded());
                }
                break;
            case CBC_MAC:
                this.mac = new CBCBlockCipherMac(key.getAlgorithm());
                this.mac.init(key.getEncoded());
                break;
            case HmacMD5:
            case HmacSHA1:
            case HmacSHA256:
            case HmacSHA384:
            case HmacSHA512:
                try {
                    // The enum constant's name is used as the JCE algorithm name, for example
                    // "HmacSHA256".
                    this.hmac = Mac.getInstance(this.antMacAlgEnum.toString());
                    this.hmac.init(key);
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalParameterException(e.getMessage(), e);
                } catch (InvalidKeyException e) {
                    throw new IllegalParameterException(e.getMessage(), e);
                }
                break;
            case HmacSM3:
                // LOCCSBC must be registered before it can be requested by name below.
                LoccsBCUtil.addLoccsBCProvider();
                try {
                    this.hmac = Mac.getInstance(this.antMacAlgEnum.toString(), "LOCCSBC");
                    this.hmac.init(key);
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalParameterException(e.getMessage(), e);
                } catch (NoSuchProviderException e) {
                    throw new IllegalParameterException(e.getMessage(), e);
                } catch (InvalidKeyException e) {
                    throw new IllegalParameterException(e.getMessage(), e);
                }
                break;
            case HashMD5:
            case HashSHA1:
            case HashSHA256:
            case HashSHA384:
            case HashSHA512:
                // The leading "Hash" is cut from the algorithm name, so a name "HashSHA256" would
                // give the digest name "SHA256".
                this.mac = new DigestMac(this.antMacAlgEnum.getAlgName().substring(
                    "Hash".length()));
                this.mac.init(key.getEncoded());
                break;
            case HashSM3:
                this.mac = new DigestMac(this.antMacAlgEnum.getAlgName().substring("Hash".length()));
                this.mac.init(key.getEncoded());
                break;
            case HashKDKMD5:
            case HashKDKSHA1:
            case HashKDKSHA256:
            case HashKDKSHA384:
            case HashKDKSHA512:
            case HashKDKSM3:
                // The whole 7-character "HashKDK" prefix is removed, so a name "HashKDKSM3" would
                // give "SM3".
                this.mac = new DigestKDKMac(this.antMacAlgEnum.getAlgName().substring(
                    "HashKDK".length()));
                this.mac.init(key.getEncoded());
                break;
            default:
                throw new IllegalParameterException("Key algorithm not supported!");

        }
    }

    /**
     * 计算mac值
     *
     * @param input 待计算值
     * @return 计算结果
     * @throws CryptoProcessException
     */
    public byte[] calMac(byte[] input) throws CryptoProcessException {
        // Both fields are set only by init, so calling this before a successful init fails here.
        if ((this.key == null) || (this.antMacAlgEnum == null)) {
            throw new CryptoProcessException("AntMac has not been initialized correctly!");
        }

        switch (this.antMacAlgEnum) {
            case ANSI_X9:
            case CBC_MAC:
            case HashMD5:
            case HashSHA1:
            case HashSHA256:
            case HashSHA384:
            case HashSHA512:
            case HashSM3:
                return this.mac.doFinal(input);
            case HmacMD5:
            case HmacSHA1:
            case HmacSHA256:
            case HmacSHA384:
            case HmacSHA512:
            case HmacSM3:
                // A JCE Mac resets after doFinal while keeping its key, so repeated calls each
                // give a MAC of just their own input.
                return this.hmac.doFinal(input);
            case HashKDKMD5:
            case HashKDKSHA1:
            case HashKDKSHA256:
            case HashKDKSHA384:
            case HashKDKSHA512:
            case HashKDKSM3:
                return this.mac.doFinal(input);
            default:
                throw new CryptoProcessException("Unexpected exception!");

        }
    }

    /**
     * 计算Arrays.copyOfRange(mac, 0, macSizeNeeded)
     *
     * @param input 待计算值
     * @param macSizeNeeded mac值所需大小
     * @return 计算结果
     * @throws CryptoProcessException
     * @throws IllegalParameterException
     */
    public byte[] calMac(byte[] input, int macSizeNeeded) throws CryptoProcessException,
                                                         IllegalParameterException {
        // For HmacSHA256 the full MAC is 32 bytes, so a request for 8 returns its first 8 bytes
        // and a request for 40 is rejected; before init the size is -1, so every positive request
        // is rejected.
        if (macSizeNeeded > this.getMacSize()) {

            throw new IllegalParameterException("macSizeNeeded must not great than macSize!");
        }
        byte[] macFull = calMac(input);
        if (macFull != null) {
            return Arrays.copyOfRange(macFull, 0, macSizeNeeded);
        }
        return null;
    }

    /**
     * @return antMacAlgEnum
     */
    public AntMacAlgEnum getAntMacAlgEnum() {
        return this.antMacAlgEnum;
    }

    /**
     * @return macSize
     */
    public int getMacSize() {
        // The JCE Mac is checked before the MacInterface engine, and -1 means neither has been
        // created.
        if (this.hmac != null) {
            return this.hmac.getMacLength();
        } else if (this.mac != null) {
            return this.mac.getMacSize();
        }
        return -1;
    }

    static {
        // DES and DESede keys default to ANSI_X9, while AES and SM4 keys default to CBC_MAC.
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.DES, AntMacAlgEnum.ANSI_X9);
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.DESede, AntMacAlgEnum.ANSI_X9);
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.AES, AntMacAlgEnum.CBC_MAC);
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.SM4, AntMacAlgEnum.CBC_MAC);

        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.HmacMD5, AntMacAlgEnum.HmacMD5);
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.HmacSHA1, AntMacAlgEnum.HmacSHA1);
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.HmacSHA256, AntMacAlgEnum.HmacSHA256);
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.HmacSHA384, AntMacAlgEnum.HmacSHA384);
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.HmacSHA512, AntMacAlgEnum.HmacSHA512);
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.HmacSM3, AntMacAlgEnum.HmacSM3);

        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.MD5, AntMacAlgEnum.HashMD5);
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.SHA1, AntMacAlgEnum.HashSHA1);
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.SHA256, AntMacAlgEnum.HashSHA256);
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.SHA384, AntMacAlgEnum.HashSHA384);
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.SHA512, AntMacAlgEnum.HashSHA512);
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.SM3, AntMacAlgEnum.HashSM3);

        // PASSWORD keys default to HmacSHA256.
        keyAlgMacAlgMap.put(JceKeyAlgNameEnum.PASSWORD, AntMacAlgEnum.HmacSHA256);
    }

}
