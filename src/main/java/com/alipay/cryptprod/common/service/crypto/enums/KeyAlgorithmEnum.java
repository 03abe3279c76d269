/*
 * Catalogues the supported key algorithms (block ciphers, HMACs, signature pairs, digests and a
 * password entry), each with a name, alias, size and key class. Two static maps, filled once when
 * the enum loads, index the constants, one by alias and one by name. The two static getters read
 * those maps and return null for any key not present.
 */
package com.alipay.cryptprod.common.service.crypto.enums;

import java.util.HashMap;
import java.util.Map;

public enum KeyAlgorithmEnum {
	
	/**
	 * Arguments are name, alias, size and type. Type is PAIR-KEY for RSA, SM2, DSA, ECDSA and
	 * PGP_RSA, and SEC-KEY for everything else.
	 */
	DES("DES","DES",64,"SEC-KEY"),
	DESede_128("DESede","DESede-128",128,"SEC-KEY"),
	DESede("DESede","DESede",192,"SEC-KEY"),//3DES算法密钥
	
	AES_128("AES","AES-128",128,"SEC-KEY"),
	AES_192("AES","AES-192",192,"SEC-KEY"),
	AES_256("AES","AES-256",256,"SEC-KEY"),
	
	SM4("SM4","SM4",128,"SEC-KEY"),
	
	//Mac
	HMAC_MD5("HmacMD5","HMAC-MD5",128,"SEC-KEY"),
	HMAC_SHA_1("HmacSHA1","HMAC-SHA1",160,"SEC-KEY"),
	HMAC_SHA_256("HmacSHA256","HMAC-SHA-256",256,"SEC-KEY"),
	HMAC_SHA_384("HmacSHA384","HMAC-SHA-384",384,"SEC-KEY"),
	HMAC_SM3("HmacSM3","HMAC-SM3",256,"SEC-KEY"),
	
	//签名
	RSA1024("RSA","RSA-1024",1024,"PAIR-KEY"),
	RSA2048("RSA","RSA-2048",2048,"PAIR-KEY"),
	
	SM2("SM2","SM2",256,"PAIR-KEY"),
	DSA1024("DSA","DSA-1024",1024,"PAIR-KEY"),
	ECC_P256v1("ECDSA","ECC-Prime256v1",256,"PAIR-KEY"),	
	PGP_RSA2048("PGP_RSA","PGP_RSA2048",2048,"PAIR-KEY"),
	//摘要
	MD5("MD5","MD5",128,"SEC-KEY"),
	SHA_1("SHA-1","SHA-1",160,"SEC-KEY"),
	SHA_256("SHA-256","SHA-256",256,"SEC-KEY"),
	SM3("SM3","SM3",256,"SEC-KEY"),
	
	//PASSWORD
	PASSWORD("PASSWORD","PASSWORD",256,"SEC-KEY");
	
	
	/**
	 * Enum constants exist before this initializer runs, so values() is complete. Aliases are
	 * distinct, so each alias finds exactly one constant.
	 */
	public static Map<String,KeyAlgorithmEnum> keyAlgorithmEnumMap=new HashMap<String,KeyAlgorithmEnum>();
	static{
		for(KeyAlgorithmEnum key:KeyAlgorithmEnum.values()){
			keyAlgorithmEnumMap.put(key.getAlias(), key);
		}
	}
	/**
	 * Names repeat and put keeps the last constant declared, so DESede resolves to DESede rather
	 * than DESede_128, AES to AES_256, and RSA to RSA2048.
	 */
	public static Map<String,KeyAlgorithmEnum> jceKeyAlgorithmEnumMap=new HashMap<String,KeyAlgorithmEnum>();
	static{
		for(KeyAlgorithmEnum key:KeyAlgorithmEnum.values()){
			jceKeyAlgorithmEnumMap.put(key.getName(), key);
		}
	}
	
	public static KeyAlgorithmEnum getEnum(String keyAlgorithmAlias){
		return keyAlgorithmEnumMap.get(keyAlgorithmAlias);
	}
	
	public static KeyAlgorithmEnum getEnumByJceKeyAlgorithm(String jceKeyAlgorithm){
		return jceKeyAlgorithmEnumMap.get(jceKeyAlgorithm);
	}
	
	private KeyAlgorithmEnum(String name,String alias,int size,String type){
		this.name=name;
		this.alias=alias;
		this.size=size;
		this.type=type;
	}
	
	private String name;
	private String alias;
	private int size;
	private String type;
	public String getName() {
		return name;
	}
	/**
	 * Both maps are keyed once at class load, so changing name or alias here does not change which
	 * key finds this constant.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
