/*
 * Carries an integer result code, its description and, for operations that yield bytes, the output
 * array; CryptoExecutor returns one per call.
 */
package com.alipay.cryptprod.common.service.crypto;

public class CryptoExecutorResult {

  /**
   * 加解密结果返回码
   */
  private int           resultCode;

  /**
   * 加解密结果描述
   */
  private String        description;

  /**
   * 加解密计算返回结果
   */
  private byte[]        cryptoResult;

  /**
   * The no-argument and byte constructors report success. cryptoResult stays null unless the byte
   * constructor or the setter assigns it.
   */
  public CryptoExecutorResult() {
    this.resultCode = CryptoExecutorResultCode.BUSINESS_SUCCESS.getCode();
    this.description = CryptoExecutorResultCode.BUSINESS_SUCCESS.getDesc();
  }

  public CryptoExecutorResult(CryptoExecutorResultCode cryptoExecutorResultCode) {
    this.resultCode = cryptoExecutorResultCode.getCode();
    this.description = cryptoExecutorResultCode.getDesc();
  }

  public CryptoExecutorResult(byte[] cryptoResult) {
    this.resultCode = CryptoExecutorResultCode.BUSINESS_SUCCESS.getCode();
    this.description = CryptoExecutorResultCode.BUSINESS_SUCCESS.getDesc();
    this.cryptoResult = cryptoResult;
  }

  /**
   * Accepts any code and text, so a result need not match a CryptoExecutorResultCode constant.
   */
  public CryptoExecutorResult(int resultCode, String description) {
    this.resultCode = resultCode;
    this.description = description;
  }

  public int getResultCode() {
    return resultCode;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Returns the stored array itself, so changes the caller makes to it show in this result.
   */
  public byte[] getCryptoResult() {
    return cryptoResult;
  }

  public void setCryptoResult(byte[] cryptoResult) {
    this.cryptoResult = cryptoResult;
  }

}
