/*
 * Holds the parts of an asymmetric key envelope: two algorithm identifiers plus symmetric key,
 * public key and encrypted private key bytes, all set by the constructor. Equality and hashing
 * call methods on both identifiers, so they must be non-null.
 */
package com.alipay.cryptprod.common.service.crypto;

import cn.edu.sjtu.loccs.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.util.Arrays;

public class AsymEnvelopedKey {

	private AlgorithmIdentifier	symAlgId;

	private AlgorithmIdentifier	asymAlgId;

	private byte[]				symKey;

	private byte[]				publicKey;

	private byte[]				encryptedPrivateKey;

	/**
	 * Keeps the given arrays as passed, so later changes to a caller's array show through this
	 * object.
	 */
	public AsymEnvelopedKey(AlgorithmIdentifier symAlgId, AlgorithmIdentifier asymAlgId, byte[] symKey, byte[] publicKey,
			byte[] encryptedPrivateKey) {
		this.symAlgId = symAlgId;
		this.asymAlgId = asymAlgId;
		this.symKey = symKey;
		this.publicKey = publicKey;
		this.encryptedPrivateKey = encryptedPrivateKey;
	}

	public AlgorithmIdentifier getAsymAlgId() {

		return asymAlgId;
	}

	public void setAsymAlgId(AlgorithmIdentifier asymAlgId) {

		this.asymAlgId = asymAlgId;
	}

	public byte[] getEncoded() {
		return null;
	}

	@Override
	public String toString() {
		return "AsymEnvelopedKey{" +
				"symAlgId=" + symAlgId +
				", asymAlgId=" + asymAlgId +
				", symKey=" + Arrays.toString(symKey) +
				", publicKey=" + Arrays.toString(publicKey) +
				", encryptedPrivateKey=" + Arrays.toString(encryptedPrivateKey) +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AsymEnvelopedKey that = (AsymEnvelopedKey) o;

		// Identifiers compare by their own equals; the arrays below compare element by element,
		// not by identity.
		if (!symAlgId.equals(that.symAlgId)) {
			return false;
		}
		if (!asymAlgId.equals(that.asymAlgId)) {
			return false;
		}
		if (!Arrays.equals(symKey, that.symKey)) {
			return false;
		}
		if (!Arrays.equals(publicKey, that.publicKey)) {
			return false;
		}
		return Arrays.equals(encryptedPrivateKey, that.encryptedPrivateKey);

	}

	@Override
	public int hashCode() {
		// Mixes the same five fields as equals, multiplying by 31 at each step, so equal objects
		// get equal hashes.
		int result = symAlgId.hashCode();
		result = 31 * result + asymAlgId.hashCode();
		result = 31 * result + Arrays.hashCode(symKey);
		result = 31 * result + Arrays.hashCode(publicKey);
		result = 31 * result + Arrays.hashCode(encryptedPrivateKey);
		return result;
	}
}
