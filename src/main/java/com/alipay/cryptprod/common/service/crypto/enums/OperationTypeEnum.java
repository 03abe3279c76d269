/*
 * Lists the cryptographic operation kinds, each with a Chinese and an English label, and resolves
 * either label back to its constant.
 */
package com.alipay.cryptprod.common.service.crypto.enums;

import java.util.HashMap;
import java.util.Map;

public enum OperationTypeEnum {
	Cipher("数据加密","Cipher"),
	MAC("消息鉴别码","Message Authentication Code"),
	Signature("数字签名","Digital Signature");

	
	private String name_zh;
	private String name_en;
	
	private OperationTypeEnum(String name_zh,String name_en){
		this.name_zh=name_zh;
		this.name_en=name_en;
	}
	
	private static final Map<String,OperationTypeEnum> operationTypeMap = new HashMap<String, OperationTypeEnum>();
	static {
        // Both labels go into one map, giving six distinct keys. For example, getEnum of Cipher
        // returns Cipher, and getEnum of Digital Signature returns Signature.
        for (final OperationTypeEnum key : values())
        {
        	operationTypeMap.put(key.name_en, key);
        	operationTypeMap.put(key.name_zh, key);
        }
    }
	
	public static OperationTypeEnum getEnum(String name){
		return operationTypeMap.get(name);
	}
}
