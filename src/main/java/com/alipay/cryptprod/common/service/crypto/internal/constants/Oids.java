/*
 * Holds the object identifier arcs of six digest algorithms as int arrays, and a static
 * initializer indexes them by the name each AntDigestAlgEnum constant reports, so a digest name
 * can be turned into its OID.
 */
package com.alipay.cryptprod.common.service.crypto.internal.constants;

import com.alipay.cryptprod.common.service.crypto.enums.AntDigestAlgEnum;

import java.util.HashMap;

/**
 * OID(Object Identifier,对象标识符)
 */
public class Oids {
	/**
	 * MD5对应的OID
	 */
	public static final int[] md5OID = { 1, 2, 840, 113549, 2, 5 };
	/**
	 * SHA-1对应的OID
	 */
	public static final int[] sha1OID = { 1, 3, 14, 3, 2, 26 };
	/**
	 * SHA-256对应的OID
	 */
	public static final int[] sha256OID = { 2, 16, 840, 1, 101, 3, 4, 2, 1 };
	/**
	 * SHA-384对应的OID
	 */
	public static final int[] sha384OID = { 2, 16, 840, 1, 101, 3, 4, 2, 2 };
	/**
	 * SHA-512对应的OID
	 */
	public static final int[] sha512OID = { 2, 16, 840, 1, 101, 3, 4, 2, 3 };
	/**
	 * SM3对应的OID
	 */
	public static final int[] sm3OID = { 1, 2, 156, 10197, 1, 401 };
	/**
	 * A lookup of any name not put below returns null.
	 */
	public static final HashMap<String, int[]> oidMap;

	static {
		oidMap = new HashMap<String, int[]>();

		// Keys are the exact getAlgName() strings, and HashMap matching is case-sensitive, so
		// callers must pass that same spelling.
		oidMap.put(AntDigestAlgEnum.SHA1.getAlgName(), sha1OID);
		oidMap.put(AntDigestAlgEnum.MD5.getAlgName(), md5OID);
		oidMap.put(AntDigestAlgEnum.SHA256.getAlgName(), sha256OID);
		oidMap.put(AntDigestAlgEnum.SHA384.getAlgName(), sha384OID);
		oidMap.put(AntDigestAlgEnum.SHA512.getAlgName(), sha512OID);
		oidMap.put(AntDigestAlgEnum.SM3.getAlgName(), sm3OID);
	}

}
