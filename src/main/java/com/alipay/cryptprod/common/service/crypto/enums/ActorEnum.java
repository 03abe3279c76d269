package com.alipay.cryptprod.common.service.crypto.enums;

/**
 * Declaration order sets ordinal(): Reader is 0 and Writer is 1.
 */
public enum ActorEnum {
    /**
     * reader and writer
     */
    Reader,
    Writer
}
