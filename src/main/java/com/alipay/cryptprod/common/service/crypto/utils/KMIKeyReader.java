package com.alipay.cryptprod.common.service.crypto.utils;

import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1InputStream;
import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1Integer;
import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1Primitive;
import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1Sequence;
import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2ParameterSpec;
import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PrivateKeySpec;
import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PublicKeySpec;
import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.curve.SM2NamedCurveTable;

import com.alipay.cryptprod.common.service.crypto.internal.enums.JceKeyAlgNameEnum;
import com.alipay.cryptprod.common.service.crypto.enums.KmiKeyAlgNameEnum;
import com.alipay.cryptprod.common.service.crypto.enums.KmiKeyTypeEnum;
import com.alipay.cryptprod.common.service.crypto.internal.utils.LoccsBCUtil;

import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Turns raw KMI key bytes into JCE Key objects. Unknown input and checked exceptions are logged or
 * ignored and come back as null, never as a checked exception.
 */
public class KMIKeyReader {
  private static final Logger LOGGER = Logger.getLogger("KMI-CLIENT-DIGEST");

  /**
   * Read the KMI key from bytes data.
   * For SM2 private key, we put asn1 coded content in kmiKey, so we need to take the corresponding approach to read it.
   * Besides, it is the same.
   * @param jceKeyAlgName Key algorithm name of kmi key.
   * @param kmikeyTypeLiteral Description of kmi key {@link KmiKeyTypeEnum}
   * @param keyContent content of kmi key
   * @return The read key instance.
   */
  public static Key readKey(String jceKeyAlgName, String kmikeyTypeLiteral, byte[] keyContent) {
    return readKey(jceKeyAlgName, kmikeyTypeLiteral, keyContent, null);
  }

  /**
   * Read the KMI key from bytes data.
   * For SM2 private key, we put asn1 coded content in kmiKey, so we need to take the corresponding approach to read it.
   * Besides, it is the same.
   * @param jceKeyAlgName Key algorithm name of kmi key. See {@link JceKeyAlgNameEnum}
   * @param kmikeyTypeLiteral Description of kmi key {@link KmiKeyTypeEnum}
   * @param keyContent content of kmi key
   * @param sm2UserId SM2算法中的用户ID(Identifier)
   * @return The read key instance.
   */
  public static Key readKey(String jceKeyAlgName, String kmikeyTypeLiteral, byte[] keyContent, String sm2UserId) {
    // A null algorithm name gives null. A null type literal is handled differently below.
    if (jceKeyAlgName == null) {
      return null;
    }

    // A null type literal is looked up as the empty string instead of being rejected.
    // KmiKeyTypeEnum alone decides whether that maps to a type.
    if (kmikeyTypeLiteral == null) {
      kmikeyTypeLiteral = "";
    }

    JceKeyAlgNameEnum algEnum = KmiKeyAlgNameEnum.getJceKeyAlgNameEnum(jceKeyAlgName);
    KmiKeyTypeEnum kmiKeyTypeEnum = KmiKeyTypeEnum.getKmiKeyTypeEnum(kmikeyTypeLiteral);
    // Names that map to no enum constant give null, not an exception.
    if (algEnum == null || kmiKeyTypeEnum == null) {
      return null;
    }

    return readKey(algEnum, kmiKeyTypeEnum, keyContent, sm2UserId);
  }

  /**
   * Restore the key.
   *
   * @param algEnum      Algorithm of cryptography. See {@link JceKeyAlgNameEnum}
   * @param kmiKeyTypeEnum Indicate public or private keys. See {@link KmiKeyTypeEnum}
   * @param keyContent   Raw content of the key
   * @param sm2UserId    SM2算法中的用户ID(Identifier)
   * @return The restored key instance.
   */
  private static Key readKey(JceKeyAlgNameEnum algEnum, KmiKeyTypeEnum kmiKeyTypeEnum, byte[] keyContent, String sm2UserId) {
    // The key type alone picks the decoding format. The algorithm only matters inside each reader.
    switch (kmiKeyTypeEnum) {
      case SEC_KEY:
        return readSecretKey(algEnum, keyContent);
      case PUB_KEY:
        return readPublicKey(algEnum, keyContent, sm2UserId);
      case PRIVATE_KEY:
        return readPrivateKey(algEnum, keyContent, sm2UserId);
      default:
        return null;
    }
  }

  /**
   * Restore a secret key instance of the given algorithm, from the provider.
   *
   * @param algNameEnum Algorithm ID
   * @param keyContent Raw content of the key
   * @return The restored secret key instance from provider. If there was an
   *         error, return null.
   */
  private static SecretKey readSecretKey(JceKeyAlgNameEnum algNameEnum, byte[] keyContent) {
    if (algNameEnum == null) {
      return null;
    }

    if (keyContent == null) {
      return null;
    }

    // A 16-byte DESede key is two-key triple DES. It is widened to the 24-byte form before
    // wrapping. If that throws, execution falls through and the original 16 bytes are wrapped
    // instead.
    if (algNameEnum.equals(JceKeyAlgNameEnum.DESede) && keyContent.length == 16) {
      byte[] real3DesKeyContent = doubleDesKeyTo3DES(keyContent);
      try {
        return new SecretKeySpec(real3DesKeyContent, algNameEnum.getName());
      } catch (IllegalArgumentException illegalArgumentException) {
        LOGGER.error("Error in read key. Input: algNameEnum=" + algNameEnum.getName(), illegalArgumentException);
      }
    }

    /*
     * SecretKeySpec throws IllegalArgumentException when the key content is
     * empty.
     */
    try {
      return new SecretKeySpec(keyContent, algNameEnum.getName());
    } catch (IllegalArgumentException illegalArgumentException) {
      LOGGER.error("Error in read key. Input: algNameEnum=" + algNameEnum.getName(), illegalArgumentException);
      return null;
    }
  }

  /**
   * Builds K1|K2|K1: bytes 0-15 are copied as they are, then bytes 0-7 again fill 16-23. Example:
   * A(8 bytes) B(8 bytes) becomes A B A, 24 bytes. readSecretKey calls this only with 16-byte
   * input.
   */
  private static byte[] doubleDesKeyTo3DES(byte[] keyContent) {
    if (keyContent == null || keyContent.length != 16) {
      LOGGER.error("Illegal double des key");
    }

    byte[] real3DesKeyContent = new byte[24];

    System.arraycopy(keyContent, 0, real3DesKeyContent, 0, keyContent.length);
    System.arraycopy(keyContent, 0, real3DesKeyContent, keyContent.length, 8);

    return real3DesKeyContent;
  }

  /**
   * Restore private key instance from provider.
   */
  private static PrivateKey readPrivateKey(JceKeyAlgNameEnum algNameEnum, byte[] keyContent, String sm2UserId) {
    if ((algNameEnum == null) || (keyContent == null)) {
      return null;
    }

    // Private keys other than SM2 must be PKCS#8 DER.
    if (algNameEnum != JceKeyAlgNameEnum.SM2) {
      KeyFactory keyFactory = null;
      try {
        keyFactory = KeyFactory.getInstance(algNameEnum.getName());
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyContent);
        return keyFactory.generatePrivate(keySpec);
      } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
        LOGGER.error("Error in read key. Input: algNameEnum=" + algNameEnum.getName(), noSuchAlgorithmException);
      } catch (InvalidKeySpecException invalidKeySpecException) {
        LOGGER.error("Error in read key. Input: algNameEnum=" + algNameEnum.getName(), invalidKeySpecException);
      }
      return null;
    }

    // Default SM2 user ID, used when the caller gives none. The public key reader uses the same
    // default. The ID goes into the parameter spec, so a key read with a different ID carries a
    // different spec.
    String userId = "1234567812345678";
    if (sm2UserId != null) {
      userId = sm2UserId;
    }
    // SM2 private content is not PKCS#8. It is an ASN.1 SEQUENCE whose first element is the
    // private scalar d as an INTEGER.
    SM2ParameterSpec spec = SM2NamedCurveTable.getParameterSpec("sm2p256v1", userId);
    ASN1InputStream asn1In = new ASN1InputStream(keyContent);
    ASN1Primitive asn1Primitive = null;
    try {
      asn1Primitive = asn1In.readObject();
      asn1In.close();
      ASN1Sequence sm2KeySeq = (ASN1Sequence) asn1Primitive;
      ASN1Integer privateD = (ASN1Integer) sm2KeySeq.getObjectAt(0);
      // The LOCCSBC provider must be registered before KeyFactory.getInstance(..., "LOCCSBC").
      // Otherwise that lookup throws NoSuchProviderException.
      LoccsBCUtil.addLoccsBCProvider();
      // getPositiveValue reads the INTEGER bytes as a non-negative number.
      SM2PrivateKeySpec prvSpec = new SM2PrivateKeySpec(privateD.getPositiveValue(), spec);
      KeyFactory keyFactory = KeyFactory.getInstance("SM2", "LOCCSBC");
      return keyFactory.generatePrivate(prvSpec);
    } catch (IOException ioException) {
      LOGGER.error("Error in read key. Input: algNameEnum=" + algNameEnum.getName() + ", userId=" + userId, ioException);
    } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
      LOGGER.error("Error in read key. Input: algNameEnum=" + algNameEnum.getName() + ", userId=" + userId, noSuchAlgorithmException);
    } catch (NoSuchProviderException noSuchProviderException) {
      LOGGER.error("Error in read key. Input: algNameEnum=" + algNameEnum.getName() + ", userId=" + userId, noSuchProviderException);
    } catch (InvalidKeySpecException invalidKeySpecException) {
      LOGGER.error("Error in read key. Input: algNameEnum=" + algNameEnum.getName() + ", userId=" + userId, invalidKeySpecException);
    }
    return null;
  }

  /**
   * Restore public key instance from provider.
   */
  private static PublicKey readPublicKey(JceKeyAlgNameEnum algNameEnum, byte[] keyContent, String sm2UserId) {
    if ((algNameEnum == null) || (keyContent == null)) {
      return null;
    }

    // Public keys other than SM2 must be X.509 SubjectPublicKeyInfo DER.
    if (algNameEnum != JceKeyAlgNameEnum.SM2) {
      try {
        KeyFactory keyFactory = KeyFactory.getInstance(algNameEnum.getName());
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyContent);
        return keyFactory.generatePublic(keySpec);
      } catch (InvalidKeySpecException invalidKeySpecException) {
        LOGGER.error("Error in read key. Input: algNameEnum=" + algNameEnum.getName(), invalidKeySpecException);
        return null;
      } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
        LOGGER.error("Error in read key. Input: algNameEnum=" + algNameEnum.getName(), noSuchAlgorithmException);
        return null;
      }
    }

    String userId = "1234567812345678";
    if (sm2UserId != null) {
      userId = sm2UserId;
    }
    try {
      // Registered first for the same reason as in readPrivateKey.
      LoccsBCUtil.addLoccsBCProvider();
      SM2ParameterSpec spec = SM2NamedCurveTable.getParameterSpec("sm2p256v1", userId);
      // SM2 public content is a bare encoded point on sm2p256v1, not X.509. The uncompressed form
      // is 0x04 || X || Y, which is 1 + 32 + 32 = 65 bytes.
      SM2PublicKeySpec pubSpec = new SM2PublicKeySpec(spec.getCurve().decodePoint(keyContent), spec);

      KeyFactory keyFactory = KeyFactory.getInstance("SM2", "LOCCSBC");
      return keyFactory.generatePublic(pubSpec);
    } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
      LOGGER.error("Error in read key. Input: algNameEnum=" + algNameEnum.getName() + ", userId=" + userId, noSuchAlgorithmException);
    } catch (NoSuchProviderException noSuchProviderException) {
      LOGGER.error("Error in read key. Input: algNameEnum=" + algNameEnum.getName() + ", userId=" + userId, noSuchProviderException);
    } catch (InvalidKeySpecException invalidKeySpecException) {
      LOGGER.error("Error in read key. Input: algNameEnum=" + algNameEnum.getName() + ", userId=" + userId, invalidKeySpecException);
    }
    return null;
  }
}
