/*
 * Lists numeric status codes with Chinese descriptions, which CryptoExecutorResult copies into its
 * code and description fields. Zero means success. Codes starting 1000 cover parameter, key,
 * algorithm and XML-signature problems, and those starting 2000 cover hardware-module and unknown
 * failures.
 */
package com.alipay.cryptprod.common.service.crypto;

public enum CryptoExecutorResultCode {

  BUSINESS_SUCCESS(0, "成功"),

  /**
   * The values are not consecutive, so a new constant needs a number not already taken in this
   * list.
   */
  BUSINESS_FAIL(10000000, "失败"),
  KEYNAME_IS_BLANK(10000001, "密钥为空"),
  DATA_IS_BLANK(10000003, "数据内容为空"),
  KEYINFO_IS_BLANK(10000005, "密钥信息为空"),
  ILLEGAL_KEYUSAGE(10000008, "密钥用途非法"),
  FAIL_GET_KEYINFO(10000009, "获取密钥失败"),
  ILLEGAL_CIPHERMODE(10000010, "非法加解密模式"),
  ILLEGAL_CIPHERALGORITHM(10000011, "非法加解密算法名称"),
  CIPHERALGORITHM_IS_BLANK(10000012, "加解密算法名称为空"),
  UNSUPPORT_CIPHERMODE(10000013, "该算法不支持该种加解密模式"),
  ILLEGAL_DATALENGTH(10000014, "数据长度非法"),
  ILLEGAL_WORKMODE(10000015, "非法工作模式"),
  ILLEGAL_PADDING(10000016, "非法填充模式"),
  IV_IS_BLANK(10000017, "非法初始向量"),
  ILLEGAL_IV_LENGTN(10000018, "初始向量长度非法"),
  ILLEGAL_SIGNATUREALGORITHM(10000019, "非法数字签名算法名称"),
  UNMATCH_SIGNALG_KEYALG(10000020, "数字签名算法和签名算法不匹配"),
  ILLEGAL_KEYTYPE(10000021, "非法密钥类型"),
  FAIL_GET_OLDKEYINFO(10000022, "获取老的密钥信息失败"),
  ERROR_HSM_RESULT(10000023, "密码机执行结果错误"),
  FALSE_VERIFY_SIGN(10000028, "验证签名失败"),
  ILLEGAL_KEYINFO(10000029, "非法密钥信息"),

  XMLSIGTYPE_IS_BLANK(10000030, "XML签名类型为空"),
  ILLEGAL_XMLSIGTYPE(10000031, "XML签名类型非法"),
  FAIL_SIGNXML_RESULT(10000032, "XML签名执行失败"),
  FAIL_VERIFYXML_RESULT(10000033, "XML验签执行失败"),

  FAIL_HSM_RESULT(20000001, "密码机执行命令失败"),

  FAIL_OLDHSM_RESULT(20000002, "旧密码机执行命令失败"),

  UNKNOWN_ERROR(20000003, "未知异常");
  // 如果有新的错误状态码在此处增加

  CryptoExecutorResultCode(int code, String desc) {
    this.code = code;
    this.desc = desc;
  }

  public int getCode() {
    return code;
  }

  public String getDesc() {
    return desc;
  }

  /**
   * Each constant in this list has a distinct code, which is the integer CryptoExecutorResult
   * stores.
   */
  private int    code;       // 状态码
  private String desc;       // 描述
}
