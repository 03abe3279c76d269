package com.alipay.cryptprod.common.service.crypto.internal.macs;

import com.alipay.cryptprod.common.service.crypto.exceptions.CryptoProcessException;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.internal.utils.LoccsBCUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class DigestKDKMac implements MacInterface {
	private MessageDigest digest;
	private byte[] secret;

	/**
	 * DigestKDKMac constructor.
	 * 
	 * @param digetAlgorithm
	 *            e.g SHA-1, MD5
	 */
	public DigestKDKMac(String digetAlgorithm) throws IllegalParameterException {
		if (digetAlgorithm == null) {
			throw new IllegalParameterException("Illegal digetAlgorithm argument!");
		}

		if(digetAlgorithm.equalsIgnoreCase("SM3"))
		{
			try {
	            LoccsBCUtil.addLoccsBCProvider();
				this.digest = MessageDigest.getInstance(digetAlgorithm,"LOCCSBC");
	        } catch (NoSuchAlgorithmException e) {
	            throw new IllegalParameterException(e.getMessage() ,e);
	        }
	        catch (NoSuchProviderException e) {
	            throw new IllegalParameterException(e.getMessage() ,e);
	        }
		}
		else
		{
			try {
				this.digest = MessageDigest.getInstance(digetAlgorithm);
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalParameterException(e.getMessage(), e);
			}
		}
	}

	/**
	 * set the secret to mac
	 * 
	 * @param secret
	 */
	public void init(byte[] secret) throws IllegalParameterException {
		if (secret == null) {
			throw new IllegalParameterException("secret content is null");
		}
		this.secret = new byte[secret.length];
		System.arraycopy(secret, 0, this.secret, 0, this.secret.length);
	}

	/**
	 * return the name of the digest algorithm for the mac.
	 * 
	 * @return e.g "SHA-1"
	 */
	public String getAlgorithmName() {
		return this.digest.getAlgorithm();
	}

	/**
	 * return the MAC size in bytes
	 */
	public int getMacSize() {
		return this.digest.getDigestLength();
	}

	/**
	 * return the digest of secret, content and secret
	 * 
	 * @param content
	 * @return the MAC
	 */
	public byte[] doFinal(byte[] content) throws CryptoProcessException {
		this.digest.update(this.secret);
		this.digest.update(content);
		this.digest.update(this.secret);
		return this.digest.digest();
	}
}
