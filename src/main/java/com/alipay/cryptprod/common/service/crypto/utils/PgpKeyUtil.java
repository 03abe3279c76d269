package com.alipay.cryptprod.common.service.crypto.utils;

import com.alipay.cryptprod.common.service.crypto.internal.utils.ProviderUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

/**
 * Provides some util method for generation and loading of pgp key.
 */
public class PgpKeyUtil {
	private static final Logger LOGGER = Logger.getLogger("CRYPTO-DIGEST");

	/**
	 * Starting capacity only; the output buffers grow as needed.
	 */
	private static final int BUFSIZE = 8192;

	/**
	 * 
	 * @param keySize
	 *            keysize is like 1024, 2048
	 * @param identity
	 *            id
	 * @param passPhrase
	 *            password for the key.
	 * @return [publicKey,SecretKey]
	 */
	public static List<byte[]> genRSAKeyPair(int keySize, String identity,
			char[] passPhrase) {
		KeyPairGenerator kpg = null;
		try {
			// The RSA pair comes from the default JCE provider. Only the PGP wrapping below uses
			// BC.
			kpg = KeyPairGenerator.getInstance("RSA");

			kpg.initialize(keySize);

			KeyPair rsaKeyPair = kpg.generateKeyPair();

			// BC must be registered before PGPSecretKey is built with provider "BC".
			ProviderUtil.addBCProvider();
			// The secret key is encrypted under passPhrase with AES-128. identity becomes the user
			// ID of the self-certification, and the creation time is the current time.
			PGPSecretKey pgpSecretKey = new PGPSecretKey(
					PGPSignature.DEFAULT_CERTIFICATION, PGPPublicKey.RSA_GENERAL, rsaKeyPair.getPublic(),
					rsaKeyPair.getPrivate(), new Date(), identity,
					PGPEncryptedData.AES_128, passPhrase, null, null,
					new SecureRandom(), "BC");

			PGPPublicKey publicKey = pgpSecretKey.getPublicKey();

			ByteArrayOutputStream secretOut = new ByteArrayOutputStream(BUFSIZE);
			ByteArrayOutputStream pubKeyOut = new ByteArrayOutputStream(BUFSIZE);

			ArmoredOutputStream secretArmoredOutputStream = new ArmoredOutputStream(
					secretOut);
			ArmoredOutputStream pubKeyArmoredOutputStream = new ArmoredOutputStream(
					pubKeyOut);

			pgpSecretKey.encode(secretArmoredOutputStream);

			publicKey.encode(pubKeyArmoredOutputStream);

			// The armored streams must be closed before toByteArray, because closing writes the
			// armor trailer.
			secretArmoredOutputStream.close();
			pubKeyArmoredOutputStream.close();

			// Fixed order: index 0 is the public key, index 1 the secret key, both ASCII armored.
			// Any exception gives null instead of a list.
			List<byte[]> result = new ArrayList<byte[]>(2);
			result.add(pubKeyOut.toByteArray());
			result.add(secretOut.toByteArray());

			secretOut.close();
			pubKeyOut.close();

			return result;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Load the public key who has the encryption ability from the inputstream.
	 * 
	 * @param input
	 *            input stream of the key ring
	 * @return null when fails to load the keyRing
	 */
	public static PGPPublicKey loadPublicKeyForEnc(InputStream input) {
		PGPPublicKeyRingCollection pgpPub = null;
		try {
			// getDecoderStream accepts both armored and binary key rings.
			pgpPub = new PGPPublicKeyRingCollection(
					PGPUtil.getDecoderStream(input));
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			return null;
		}

		Iterator keyRingIter = pgpPub.getKeyRings();
		PGPPublicKeyRing keyRing;
		Iterator keyIter;
		while (keyRingIter.hasNext()) {
			keyRing = (PGPPublicKeyRing) keyRingIter.next();

			keyIter = keyRing.getPublicKeys();
			PGPPublicKey key;
			while (keyIter.hasNext()) {
				key = (PGPPublicKey) keyIter.next();
				// Returns the first encryption-capable key across all rings, in input order.
				// Signing-only keys met before it are logged and skipped. If there is none, the
				// result is null.
				if (key.isEncryptionKey()) {
					return key;
				} else {
					LOGGER.error("The key is not for encryption!");
				}
			}
		}

		return null;
	}

	/**
	 * 
	 * @param keyIn
	 *            Input Stream of the key
	 * @param passwd
	 *            the password(pass Phrase) for the key
	 * @return null when password is wrong
	 */
	public static PGPPrivateKey loadPrivateKey(InputStream keyIn, char[] passwd) {
		PGPSecretKeyRingCollection pgpKeyRing = null;
		try {
			pgpKeyRing = new PGPSecretKeyRingCollection(
					PGPUtil.getDecoderStream(keyIn));

			Iterator keyRingIter = pgpKeyRing.getKeyRings();
			PGPSecretKeyRing keyRing;
			Iterator keyIter;
			while (keyRingIter.hasNext()) {
				keyRing = (PGPSecretKeyRing) keyRingIter.next();

				keyIter = keyRing.getSecretKeys();
				PGPSecretKey key;
				while (keyIter.hasNext()) {
					key = (PGPSecretKey) keyIter.next();

					// Only the first secret key of the first ring is used, whether or not it can
					// encrypt. A wrong passphrase makes extractPrivateKey throw, which is logged
					// and gives null.
					if (key != null) {
						/*
						 * Extract the private key from the first secret key
						 * found.
						 */
						ProviderUtil.addBCProvider();
						return key
								.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder()
										.setProvider("BC").build(passwd));
					}
				}
			}
		} catch (Exception e) {

			LOGGER.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * 
	 * @param keyIn
	 *            Input Stream of the key
	 * @param passwd
	 *            the password(pass Phrase) for the key
	 * @param keyId
	 *            the key id we want to find
	 */
	public static PGPPrivateKey loadPrivateKey(InputStream keyIn,
			char[] passwd, long keyId) {
		PGPSecretKeyRingCollection pgpKeyRing = null;
		try {
			pgpKeyRing = new PGPSecretKeyRingCollection(
					PGPUtil.getDecoderStream(keyIn));

			Iterator keyRingIter = pgpKeyRing.getKeyRings();
			PGPSecretKeyRing keyRing;
			Iterator keyIter;
			while (keyRingIter.hasNext()) {
				keyRing = (PGPSecretKeyRing) keyRingIter.next();

				keyIter = keyRing.getSecretKeys();
				PGPSecretKey key;
				while (keyIter.hasNext()) {
					key = (PGPSecretKey) keyIter.next();

					// Compares the 64-bit key ID of every secret key in every ring. If nothing
					// matches, the result is null.
					if (key != null && keyId == key.getKeyID()) {
						/*
						 * Search for the key that matches keyId. If found,
						 * extract the private key from it.
						 */
						ProviderUtil.addBCProvider();
						// BC must be registered before the decryptor is built with provider "BC".
						return key
								.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder()
										.setProvider("BC").build(passwd));
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		}

		return null;
	}
}
