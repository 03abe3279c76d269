package com.alipay.cryptprod.common.service.crypto.exceptions;

/**
 * Thrown when a caller passes an argument that the cryptographic operation cannot accept.
 */
public class IllegalParameterException extends Exception {
  private static final long serialVersionUID = 1L;

  public IllegalParameterException(String msg) {
      super(msg);
  }

  public IllegalParameterException(String msg, Throwable cause) {
      super(msg, cause);
  }

}
