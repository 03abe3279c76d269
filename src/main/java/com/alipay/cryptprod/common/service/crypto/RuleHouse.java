/*
 * Builds, once when the class loads, a fixed catalogue of supported transformation names grouped
 * by operation type. Three maps key Transformation objects by full name for ciphers, signatures
 * and MACs. A fourth map links each operation type to its map, and a fifth maps each
 * Transformation back to its operation type. The class is an eagerly created singleton with a
 * private constructor, and main prints every registered name with its JCE key algorithm.
 */
package com.alipay.cryptprod.common.service.crypto;

import com.alipay.cryptprod.common.service.crypto.enums.OperationTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class RuleHouse {

  /**
   * Static initializers run in textual order, so this instance is created before the static block
   * fills the maps. The constructor must therefore not read them, because they are still null at
   * that point.
   */
  private static RuleHouse                                  ourInstance                    = new RuleHouse();

  /**
   * Each entry is keyed by the same string its Transformation is built from. The map holds 18
   * distinct names: DES, DESede, AES and SM4, each in ECB and CBC with and without PKCS5 padding,
   * plus RSA with PKCS1 padding and SM2.
   */
  private static Map<String, Transformation>                cipherTransformations;

  /**
   * Holds 7 names of the form digest, "with", key algorithm, which is the pattern CryptoExecutor
   * splits on to find the key algorithm.
   */
  private static Map<String, Transformation>                signatureTransformations;

  /**
   * Holds 12 names: five Hmac and five Hash variants plus ANSI_X9 and CBC_MAC.
   */
  private static Map<String, Transformation>                macTransformations;

  /**
   * Keys are Transformation objects, so lookups rely on Transformation's equals and hashCode. The
   * loops fill the map with ciphers, then MACs, then signatures, and a later put replaces any
   * equal earlier key.
   */
  private static Map<Transformation, OperationTypeEnum>     transformationOperationTypeMap;

  /**
   * Points at the same three map objects declared above rather than copies, so both views see
   * identical entries.
   */
  private static Map<OperationTypeEnum, Map<String, Transformation>> operationTypeTransformationsMap;

  static {

    cipherTransformations = new HashMap<String, Transformation>();
    cipherTransformations.put("DES/ECB/PKCS5Padding", new Transformation("DES/ECB/PKCS5Padding"));
    cipherTransformations.put("DES/ECB/NoPadding", new Transformation("DES/ECB/NoPadding"));
    cipherTransformations.put("DES/CBC/PKCS5Padding", new Transformation("DES/CBC/PKCS5Padding"));
    cipherTransformations.put("DES/CBC/NoPadding", new Transformation("DES/CBC/NoPadding"));
    cipherTransformations.put("DESede/ECB/PKCS5Padding", new Transformation(
                                                                            "DESede/ECB/PKCS5Padding"));
    cipherTransformations.put("DESede/ECB/NoPadding", new Transformation("DESede/ECB/NoPadding"));
    cipherTransformations.put("DESede/CBC/PKCS5Padding", new Transformation(
                                                                            "DESede/CBC/PKCS5Padding"));
    cipherTransformations.put("DESede/CBC/NoPadding", new Transformation("DESede/CBC/NoPadding"));
    cipherTransformations.put("AES/ECB/PKCS5Padding", new Transformation("AES/ECB/PKCS5Padding"));
    cipherTransformations.put("AES/ECB/NoPadding", new Transformation("AES/ECB/NoPadding"));
    cipherTransformations.put("AES/CBC/PKCS5Padding", new Transformation("AES/CBC/PKCS5Padding"));
    cipherTransformations.put("AES/CBC/NoPadding", new Transformation("AES/CBC/NoPadding"));
    cipherTransformations.put("SM4/ECB/PKCS5Padding", new Transformation("SM4/ECB/PKCS5Padding"));
    cipherTransformations.put("SM4/ECB/NoPadding", new Transformation("SM4/ECB/NoPadding"));
    cipherTransformations.put("SM4/CBC/PKCS5Padding", new Transformation("SM4/CBC/PKCS5Padding"));
    cipherTransformations.put("SM4/CBC/NoPadding", new Transformation("SM4/CBC/NoPadding"));
    cipherTransformations.put("SM4/CBC/NoPadding", new Transformation("SM4/CBC/NoPadding"));
    cipherTransformations.put("RSA/ECB/PKCS1Padding", new Transformation("RSA/ECB/PKCS1Padding"));
    // 国密SM2算法
    cipherTransformations.put("SM2", new Transformation("SM2"));

    signatureTransformations = new HashMap<String, Transformation>();
    signatureTransformations.put("NONEwithSM2", new Transformation("NONEwithSM2"));
    signatureTransformations.put("SM3withSM2", new Transformation("SM3withSM2"));
    signatureTransformations.put("NONEwithRSA", new Transformation("NONEwithRSA"));
    signatureTransformations.put("SHA1withRSA", new Transformation("SHA1withRSA"));
    signatureTransformations.put("SHA256withRSA", new Transformation("SHA256withRSA"));
    signatureTransformations.put("MD5withRSA", new Transformation("MD5withRSA"));
    signatureTransformations.put("SHA1withDSA", new Transformation("SHA1withDSA"));

    macTransformations = new HashMap<String, Transformation>();
    macTransformations.put("HmacMD5", new Transformation("HmacMD5"));
    macTransformations.put("HmacSHA1", new Transformation("HmacSHA1"));
    macTransformations.put("HmacSHA256", new Transformation("HmacSHA256"));
    macTransformations.put("HmacSHA384", new Transformation("HmacSHA384"));
    macTransformations.put("HmacSM3", new Transformation("HmacSM3"));
    macTransformations.put("HashMD5", new Transformation("HashMD5"));
    macTransformations.put("HashSHA1", new Transformation("HashSHA1"));
    macTransformations.put("HashSHA256", new Transformation("HashSHA256"));
    macTransformations.put("HashSHA384", new Transformation("HashSHA384"));
    macTransformations.put("HashSM3", new Transformation("HashSM3"));
    macTransformations.put("ANSI_X9", new Transformation("ANSI_X9"));
    macTransformations.put("CBC_MAC", new Transformation("CBC_MAC"));

    operationTypeTransformationsMap = new HashMap<OperationTypeEnum, Map<String, Transformation>>();

    operationTypeTransformationsMap.put(OperationTypeEnum.Cipher, cipherTransformations);
    operationTypeTransformationsMap.put(OperationTypeEnum.Signature, signatureTransformations);
    operationTypeTransformationsMap.put(OperationTypeEnum.MAC, macTransformations);

    transformationOperationTypeMap = new HashMap<Transformation, OperationTypeEnum>();

    for (Transformation transformation : cipherTransformations.values()) {
      transformationOperationTypeMap.put(transformation, OperationTypeEnum.Cipher);
    }

    for (Transformation transformation : macTransformations.values()) {
      transformationOperationTypeMap.put(transformation, OperationTypeEnum.MAC);
    }

    for (Transformation transformation : signatureTransformations.values()) {
      transformationOperationTypeMap.put(transformation, OperationTypeEnum.Signature);
    }
  }

  public static RuleHouse getInstance() {
    return ourInstance;
  }

  private RuleHouse() {}

  /**
   * A HashMap key set has no fixed iteration order, so the lines may print in any order. Each line
   * is the full name, a comma, then the JCE key algorithm name.
   */
  public static void main(String[] args) {
    for (Transformation transformation : transformationOperationTypeMap.keySet()) {
      System.out.println(transformation.getFullName() + "," + transformation.getJceKeyAlgName());
    }
  }
}
