package com.alipay.cryptprod.common.service.crypto.exceptions;

/**
 * Thrown when a cryptographic operation fails while processing data.
 */
public class CryptoProcessException extends Exception {
  private static final long serialVersionUID = 1L;

  public CryptoProcessException(String msg) {
      super(msg);
  }

  public CryptoProcessException(String msg, Throwable cause) {
      super(msg, cause);
  }

}
