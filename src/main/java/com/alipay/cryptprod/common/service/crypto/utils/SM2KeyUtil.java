/*
 * Converts SM2 keys on the named curve sm2p256v1 between key objects and byte forms. A private key
 * is loaded from a DER SEQUENCE whose first element is INTEGER d, a public key from an encoded
 * curve point, and a public key is rebuilt from a private key's point. formatTansferGM2KMI builds
 * the two-element SEQUENCE of INTEGER d and BIT STRING point, and extractPrivatePart,
 * extractPublicFromPrivate and loadPrivateKey read that layout back. Key objects come from a
 * KeyFactory requested from the LOCCSBC provider by name, with the same fixed user id in every
 * parameter spec. Handled errors are logged and reported as null rather than thrown.
 */
package com.alipay.cryptprod.common.service.crypto.utils;

import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1Encodable;
import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1InputStream;
import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1Integer;
import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1Primitive;
import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1Sequence;
import cn.edu.sjtu.loccs.bouncycastle.asn1.DERBitString;
import cn.edu.sjtu.loccs.bouncycastle.asn1.DERSequence;
import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2ParameterSpec;
import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PrivateKey;
import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PrivateKeySpec;
import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PublicKey;
import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PublicKeySpec;
import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.curve.SM2NamedCurveTable;
import cn.edu.sjtu.loccs.bouncycastle.jce.provider.BouncyCastleProvider;
import cn.edu.sjtu.loccs.bouncycastle.util.BigIntegers;

import com.alipay.cryptprod.common.service.crypto.enums.AsmKeyFormatEnum;
import com.alipay.cryptprod.common.service.crypto.enums.CryptoExceptionMsg;
import com.alipay.cryptprod.common.service.crypto.enums.KmiKeyTypeEnum;
import com.alipay.cryptprod.common.service.crypto.internal.utils.LoccsBCUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;

import org.apache.log4j.Logger;

public class SM2KeyUtil extends AsymetricKeyUtil {
    private static final Logger LOGGER = Logger.getLogger("CRYPTO-DIGEST");

    /**
     * Calls LoccsBCUtil.addLoccsBCProvider on every construction, before any method asks for the
     * LOCCSBC provider by name.
     */
    public SM2KeyUtil() {
        LoccsBCUtil.addLoccsBCProvider();
    }

    /**
     * Returns a new instance on each call, so each call also runs the constructor's provider step.
     */
    public static SM2KeyUtil getInstance() {
        return new SM2KeyUtil();
    }

    /**
     * Only an SM2PrivateKey is handled; any other key type returns null. The point from getQ is
     * encoded uncompressed (false) and decoded onto the curve of a spec built here, so the
     * returned key is tied to that spec and its fixed user id.
     */
    @Override
    public PublicKey extractPublic(PrivateKey privateKey) {
        if (privateKey == null) {
            LOGGER.error(CryptoExceptionMsg.NullInput.getDesc());
            return null;
        }

        if (privateKey instanceof SM2PrivateKey) {
            SM2PrivateKey sm2PrivateKey = (SM2PrivateKey) privateKey;
            byte[] keyContent = sm2PrivateKey.getQ().getEncoded(false);
            String userId = "1234567812345678";

            KeyFactory keyFactory = null;
            PublicKey pubKey = null;
            try {
                // Security.addProvider leaves an already installed provider name in place and
                // returns -1, so repeated calls add no entries; the factory below is still
                // requested from LOCCSBC.
                Security.addProvider(new BouncyCastleProvider());

                SM2ParameterSpec spec = SM2NamedCurveTable.getParameterSpec("sm2p256v1", userId);
                SM2PublicKeySpec pubSpec = new SM2PublicKeySpec(spec.getCurve().decodePoint(keyContent), spec);
                keyFactory = KeyFactory.getInstance("SM2", "LOCCSBC");
                pubKey = keyFactory.generatePublic(pubSpec);
            } catch (InvalidKeySpecException e) {
                LOGGER.error(CryptoExceptionMsg.InvalidKeyException.getDesc(), e);
                return null;
            } catch (NoSuchProviderException e) {
                LOGGER.error(CryptoExceptionMsg.NoSuchProviderException.getDesc(), e);
                return null;
            } catch (NoSuchAlgorithmException e) {
                LOGGER.error(CryptoExceptionMsg.NoSuchAlgorithmException.getDesc(), e);
                return null;
            }

            return pubKey;
        }

        return null;
    }


    /**
     * Reads keyContent as a DER SEQUENCE of exactly two elements and returns the content bytes of
     * the second, which must be a BIT STRING. For output of formatTansferGM2KMI this is the
     * 65-byte uncompressed point. A wrong element type throws ClassCastException, which the catch
     * turns into null.
     */
    public byte[] extractPublicFromPrivate(byte[] keyContent) {
        if (keyContent == null) {
            LOGGER.error(CryptoExceptionMsg.NullInput.getDesc());
            return null;
        }

        ASN1InputStream asn1In = new ASN1InputStream(keyContent);
        if (asn1In == null) {
            LOGGER.error(CryptoExceptionMsg.InvalidInput.getDesc());
            return null;
        }

        try {
            ASN1Sequence keyStruct = (ASN1Sequence) asn1In.readObject();
            if (keyStruct == null || keyStruct.size() != 2) {
                LOGGER.error(CryptoExceptionMsg.InvalidInput.getDesc());
                return null;
            }

            DERBitString bitString = (DERBitString) keyStruct.getObjectAt(1);
            if (bitString == null) {
                LOGGER.error(CryptoExceptionMsg.InvalidInput.getDesc());
                return null;
            }
            asn1In.close();
            return bitString.getOctets();
        } catch (Exception e) {
            LOGGER.error(CryptoExceptionMsg.InvalidInput.getDesc());
            return null;
        }
    }

    /**
     * Returns the private scalar from the first element of a two-element SEQUENCE: a BIT STRING
     * gives its content bytes unchanged, and an INTEGER gives its value as exactly 32 unsigned
     * big-endian bytes. Any other first element leaves the result null. Example: INTEGER 0x01
     * yields 31 zero bytes then 0x01.
     */
    public byte[] extractPrivatePart(byte[] keyContent) {
        if (keyContent == null) {
            LOGGER.error(CryptoExceptionMsg.NullInput.getDesc());
            return null;
        }

        ASN1InputStream asn1In = new ASN1InputStream(keyContent);
        if (asn1In == null) {
            LOGGER.error(CryptoExceptionMsg.InvalidInput.getDesc());
            return null;
        }

        byte[] result = null;
        try {
            ASN1Sequence keyStruct = (ASN1Sequence) asn1In.readObject();
            if (keyStruct == null || keyStruct.size() != 2) {
                LOGGER.error(CryptoExceptionMsg.InvalidInput.getDesc());
                return null;
            }


            Object privatePart = keyStruct.getObjectAt(0);
            if (privatePart instanceof DERBitString) {
                DERBitString bitString = (DERBitString) keyStruct.getObjectAt(0);
                if (bitString == null) {
                    LOGGER.error(CryptoExceptionMsg.InvalidInput.getDesc());
                    return null;
                }
                result = bitString.getOctets();

            } else if (privatePart instanceof ASN1Integer) {
                ASN1Integer d = (ASN1Integer) keyStruct.getObjectAt(0);
                if (d == null) {
                    LOGGER.error(CryptoExceptionMsg.InvalidInput.getDesc());
                    return null;
                }
                // getPositiveValue reads the content as unsigned; asUnsignedByteArray left-pads
                // with zeros to 32 bytes and throws when the value needs more, which the catch
                // turns into null.
                result = BigIntegers.asUnsignedByteArray(32, d.getPositiveValue());
            }

            asn1In.close();
        } catch (Exception e) {
            LOGGER.error(CryptoExceptionMsg.InvalidInput.getDesc());
        }

        return result;
    }


    /**
     * 检验密钥正确性
     * 
     * @param key 密钥
     * @return 是否正确
     */
    @Override
    public boolean check(Key key) {
        return false;
    }

    @Override
    public byte[] getEncoded(Key key) {
        return new byte[0];
    }


    /**
     * 获取密钥静态保护时的加密形式
     *
     * @param key 密钥对象
     * @param asmKeyFormatEnum 密钥形式
     */
    @Override
    public byte[] getEncoded(Key key, AsmKeyFormatEnum asmKeyFormatEnum) {
        return new byte[0];
    }

    /**
     * 密钥保护
     *
     * @param privateKey 密钥
     * @param asmKeyFormatEnum 密钥形式
     * @param passwd 保护密码
     * @return 保护后密钥
     */
    @Override
    public byte[] getEncoded(PrivateKey privateKey, AsmKeyFormatEnum asmKeyFormatEnum, char[] passwd) {
        return new byte[0];
    }

    @Override
    public KeyPair generateKeyPair() {
        return null;
    }


    /**
     * Only the first SEQUENCE element is used, as INTEGER d; later elements, such as the point
     * written by formatTansferGM2KMI, are not read. The key comes from the LOCCSBC factory with
     * the sm2p256v1 spec and the fixed user id, and factory errors give null.
     */
    @Override
    public PrivateKey loadPrivateKey(byte[] keyBytes) {
        if (keyBytes == null) {
            LOGGER.error(CryptoExceptionMsg.NullInput.getDesc());
            return null;
        }
        
        String userId = "1234567812345678";
        SM2ParameterSpec spec = SM2NamedCurveTable.getParameterSpec("sm2p256v1", userId);
        
        ASN1InputStream asn1In = new ASN1InputStream(keyBytes);
        if (asn1In == null) {
            LOGGER.error(CryptoExceptionMsg.InvalidInput.getDesc());
            return null;
        }

        ASN1Primitive asn1Primitive = null;
        try {
            // readObject parses only the first ASN.1 object, so any bytes after it are ignored.
            asn1Primitive = asn1In.readObject();
            asn1In.close();
        } catch (IOException e) {
            LOGGER.error("Error in parse keyBytes, reason: ", e);
        }
        // Unreadable bytes leave null, which is no sequence either.
        if (!(asn1Primitive instanceof ASN1Sequence)) {
            LOGGER.error(CryptoExceptionMsg.InvalidInput.getDesc());
            return null;
        }
        
        ASN1Sequence sm2KeySeq = (ASN1Sequence) asn1Primitive;
        ASN1Integer privateD = (ASN1Integer) sm2KeySeq.getObjectAt(0);
        SM2PrivateKeySpec prvSpec = new SM2PrivateKeySpec(privateD.getPositiveValue(), spec);
        
        KeyFactory keyFactory = null;
        try {
            keyFactory = KeyFactory.getInstance("SM2", "LOCCSBC");
            return keyFactory.generatePrivate(prvSpec);
        } catch (Exception e) {
            LOGGER.error("Error in parse keyBytes, reason: ", e);
            return null;
        }
    }


    /**
     * keyBytes is an encoded curve point, not a DER structure. decodePoint takes the standard
     * compressed or uncompressed forms and throws on bytes that are not a point on the curve,
     * which ends in null here.
     */
    @Override
    public PublicKey loadPublicKey(byte[] keyBytes) {
        if (keyBytes == null) {
            LOGGER.error(CryptoExceptionMsg.NullInput.getDesc());
            return null;
        }

        String userId = "1234567812345678";
        try {
            SM2ParameterSpec spec = SM2NamedCurveTable.getParameterSpec("sm2p256v1", userId);

            SM2PublicKeySpec pubSpec = new SM2PublicKeySpec(spec.getCurve().decodePoint(keyBytes), spec);
            KeyFactory keyFactory = KeyFactory.getInstance("SM2", "LOCCSBC");
            return keyFactory.generatePublic(pubSpec);
        } catch (Exception e) {
            LOGGER.error("Error in parse keyBytes, reason: ", e);
            return null;
        }
    }

    /**
     * @param asmKeyFormatEnum 密钥形式
     */
    @Override
    public PublicKey loadPublicKey(byte[] keyBytes, AsmKeyFormatEnum asmKeyFormatEnum) {
        // Only the KMI format is handled. Other formats return null, and a null format throws
        // NullPointerException from the switch.
        switch (asmKeyFormatEnum) {
            case KMI:
                return loadPublicKey(keyBytes);
            default:
                return null;
        }
    }

    /**
     * PUB_KEY input is any point encoding loadPublicKey accepts and comes back uncompressed, so a
     * 33-byte compressed point returns as 65 bytes; a point that fails to load gives null.
     * PRIVATE_KEY input is the KMI SEQUENCE, which extractPrivatePart reduces to the raw scalar.
     */
    public byte[] formatTansferKMI2GM(byte[] keyBytes, KmiKeyTypeEnum keyTypeEnum) {
        switch (keyTypeEnum) {
            case PUB_KEY:
                PublicKey publicKey = loadPublicKey(keyBytes);
                SM2PublicKey sm2PublicKey = (SM2PublicKey) publicKey;
                return sm2PublicKey == null ? null : sm2PublicKey.getQ().getEncoded(false);
            case PRIVATE_KEY:
                return extractPrivatePart(keyBytes);
            default:
                LOGGER.error(CryptoExceptionMsg.InvalidInput);
                return null;

        }
    }

    /**
     * The reverse of formatTansferKMI2GM. PUB_KEY input is re-encoded as in that method. PRIVATE_KEY
     * input, the 32-byte d, becomes the KMI SEQUENCE of INTEGER d and BIT STRING of the point dG.
     */
    public byte[] formatTansferGM2KMI(byte[] keyBytes, KmiKeyTypeEnum keyTypeEnum) {

        switch (keyTypeEnum) {
            case PUB_KEY:
                PublicKey publicKey = loadPublicKey(keyBytes);
                SM2PublicKey sm2PublicKey = (SM2PublicKey) publicKey;
                return sm2PublicKey == null ? null : sm2PublicKey.getQ().getEncoded(false);
            case PRIVATE_KEY:
                // keyBytes is read as an unsigned big-endian number, so a leading 0x00 byte or a
                // shorter array gives the same d.
                BigInteger d = new BigInteger(1, keyBytes);
                // The public point is recomputed as d times the base point G; normalize gives
                // affine coordinates before the uncompressed encoding.
                byte[] q = SM2NamedCurveTable.getParameterSpec("sm2p256v1", "1234567812345678").getG()
                    .multiply(d).normalize().getEncoded(false);
                try {
                    // ASN1Integer encodes d as a positive INTEGER and adds a 0x00 byte when its
                    // top bit is set, so a 32-byte d may take 33 content bytes; extractPrivatePart
                    // still reduces it to 32.
                    return new DERSequence(new ASN1Encodable[] { new ASN1Integer(d), new DERBitString(q) })
                        .getEncoded();
                } catch (IOException e) {
                    LOGGER.error(CryptoExceptionMsg.InvalidInput.getDesc(), e);
                    return null;
                }
            default:
                LOGGER.error(CryptoExceptionMsg.InvalidInput);
                return null;

        }
    }

}
