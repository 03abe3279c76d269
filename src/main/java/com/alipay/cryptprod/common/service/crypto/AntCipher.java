package com.alipay.cryptprod.common.service.crypto;

import cn.edu.sjtu.loccs.bouncycastle.util.encoders.Hex;

import com.alipay.cryptprod.common.service.crypto.enums.AntCipherAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.CryptoExceptionMsg;
import com.alipay.cryptprod.common.service.crypto.exceptions.CryptoProcessException;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.internal.enums.JceKeyAlgNameEnum;
import com.alipay.cryptprod.common.service.crypto.internal.utils.ANSIXPaddingUtil;
import com.alipay.cryptprod.common.service.crypto.internal.utils.ANSIXPaddingUtil.ANSIXPaddingEnum;
import com.alipay.cryptprod.common.service.crypto.internal.utils.LoccsBCUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.EnumSet;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

import org.apache.log4j.Logger;

public class AntCipher {

	private static final Logger LOGGER = Logger.getLogger("CRYPTO-DIGEST");
	private Cipher cipher; // use JDK for AES, RSA, 3DES
								// use LoccsBC for SM2, SM4
	private int opmode; // 1-encrypt, 2-decrypt
	private AntCipherAlgEnum antCipherAlgEnum;

	// modulus bit length of the RSA key, set in init
	private int rsaKeySize = 0;

	/**
	 * Constructor to setup a cipher based on the input antCipherAlgEnum.
	 * 
	 * @param antCipherAlgEnum
	 *            : the cipher algorithm.
	 * @throws IllegalParameterException
	 *             : when the input antCipherAlgEnum is null.
	 */
	public AntCipher(AntCipherAlgEnum antCipherAlgEnum)
			throws IllegalParameterException {
		if (antCipherAlgEnum == null) {
			LOGGER.warn("Invalid input[antCipherAlgEnum: null]");
			throw new IllegalParameterException(
					"Invalid input. antCipherAlgEnum is null!");
		}

		this.antCipherAlgEnum = antCipherAlgEnum;

		/**
		 * SM2 and SM4 go through the LoccsBC provider, the others through the
		 * default JCE providers. The ANSIX919/ANSIX923 paddings are done by
		 * AntCipher itself, so the JCE cipher uses NoPadding for them. SM4
		 * PKCS7Padding is recorded as the matching PKCS5Padding algorithm.
		 */
		String transformationStr = antCipherAlgEnum.toString();
		switch (antCipherAlgEnum) {
		case SM4_CBC_PKCS7Padding:
		case SM4_ECB_PKCS7Padding:
			this.antCipherAlgEnum = antCipherAlgEnum == AntCipherAlgEnum.SM4_CBC_PKCS7Padding
					? AntCipherAlgEnum.SM4_CBC_PKCS5Padding
					: AntCipherAlgEnum.SM4_ECB_PKCS5Padding;
		case SM4_ECB_NoPadding:
		case SM4_CBC_NoPadding:
		case SM4_ECB_PKCS5Padding:
		case SM4_CBC_PKCS5Padding:
		case SM2:
			try {
				LoccsBCUtil.addLoccsBCProvider();
				cipher = Cipher
						.getInstance(transformationStr, "LOCCSBC");
			} catch (NoSuchAlgorithmException e) {
				LOGGER.error("input[antCipherAlgEnum="
						+ antCipherAlgEnum
						+ "], ErrorMsg:"
						+ CryptoExceptionMsg.NoSuchAlgorithmException, e);
				throw new IllegalParameterException(e.getMessage(), e);
			} catch (NoSuchProviderException e) {
				LOGGER.error("input[antCipherAlgEnum="
						+ antCipherAlgEnum
						+ "], ErrorMsg:"
						+ CryptoExceptionMsg.NoSuchProviderException, e);
				throw new IllegalParameterException(e.getMessage(), e);
			} catch (NoSuchPaddingException e) {
				LOGGER.warn("input[antCipherAlgEnum="
						+ antCipherAlgEnum
						+ "], ErrorMsg:"
						+ CryptoExceptionMsg.NoSuchPaddingException, e);
				throw new IllegalParameterException(e.getMessage(), e);
			} catch (Exception e) {
				LOGGER.error("input[antCipherAlgEnum=" + antCipherAlgEnum
						+ "], ErrorMsg:" + CryptoExceptionMsg.Exception.getDesc(), e);
				throw new IllegalParameterException(e.getMessage(), e);
			}
			break;
		case DES_ECB_ANSIX919Padding:
		case DES_CBC_ANSIX919Padding:
		case DES_ECB_ANSIX923Padding:
		case DES_CBC_ANSIX923Padding:

		case DESede_ECB_ANSIX919Padding:
		case DESede_CBC_ANSIX919Padding:
		case DESede_ECB_ANSIX923Padding:
		case DESede_CBC_ANSIX923Padding:

		case AES_ECB_ANSIX919Padding:
		case AES_CBC_ANSIX919Padding:
		case AES_ECB_ANSIX923Padding:
		case AES_CBC_ANSIX923Padding:
			transformationStr = transformationStr.substring(0,
					transformationStr.lastIndexOf("/")).concat("/NoPadding");

		default:
			try {
				cipher = Cipher.getInstance(transformationStr);
			} catch (NoSuchAlgorithmException e) {
				LOGGER.error("input[antCipherAlgEnum=" + antCipherAlgEnum
						+ "], ErrorMsg:"
						+ CryptoExceptionMsg.NoSuchAlgorithmException, e);
				throw new IllegalParameterException(e.getMessage(), e);
			} catch (NoSuchPaddingException e) {
				LOGGER.warn("input[antCipherAlgEnum=" + antCipherAlgEnum
						+ "], ErrorMsg:"
						+ CryptoExceptionMsg.NoSuchPaddingException, e);
				throw new IllegalParameterException(e.getMessage(), e);
			}
		}
	}

	/**
	 * To initialize the cipher.
	 * 
	 * @param mode
	 *            : set the cipher mode to be encryption or decryption.
	 * @param key
	 *            : the key to do encryption or decryption.
	 * @param iv
	 *            : the initialization vector (IV) for the cipher algorithm. It
	 *            must be null for non-CBC modes; in CBC mode a null or empty
	 *            iv means an all-zero iv.
	 * @throws IllegalParameterException
	 */
	public void init(int mode, Key key, byte[] iv)
			throws IllegalParameterException {
		if (key == null) {
			LOGGER.warn("Invalid input[key:null]");
			throw new IllegalParameterException("Invalid input. [key: null]");
		}
		JceKeyAlgNameEnum jceKeyAlgNameEnum = null;
		try {
			jceKeyAlgNameEnum = JceKeyAlgNameEnum.valueOf(key.getAlgorithm());
		} catch (IllegalArgumentException e) {
			// left null: refused below
		}
		if (jceKeyAlgNameEnum == null) {
			LOGGER.warn("Invalid input[jceKeyAlgNameEnum:null]");
			throw new IllegalParameterException(
					"Key's algorithm is not supported!");
		}

		if (!antCipherAlgEnum.toString().contains("/CBC/")) {
			if (iv != null) {
				LOGGER.warn("Invalid usage. Only CBC mode need iv. [antCipherAlgEnum="
						+ antCipherAlgEnum + "]");
				throw new IllegalParameterException(
						"Invalid usage. Only CBC mode need iv.");
			}
		}

		// Check the key algorithm to see if it suitable for encryption or
		// decryption operation.
		if (!EnumSet.of(JceKeyAlgNameEnum.AES, JceKeyAlgNameEnum.DES,
						JceKeyAlgNameEnum.DESede, JceKeyAlgNameEnum.SM4,
						JceKeyAlgNameEnum.RSA, JceKeyAlgNameEnum.SM2)
				.contains(jceKeyAlgNameEnum)) {
			LOGGER.warn("keyAlg is not suitable for encryption/decryption. Input [antCipherAlgEnum="
					+ antCipherAlgEnum + ", key=" + key.getAlgorithm() + "]");
			throw new IllegalParameterException(
					"keyAlg is not suitable for encryption/decryption!");
		}

		this.opmode = mode;
		AlgorithmParameterSpec params = null;

		if (antCipherAlgEnum.toString().contains("/CBC/")) {
			if (iv == null || iv.length == 0) {
				// Also, iv can be set to be null, and then set the iv with 0
				// bytes.
				params = new IvParameterSpec(new byte[cipher.getBlockSize()]);
			} else {
				// If iv is not null, it's length should equal to the block size
				// of the cipher algorithm.
				if (iv.length != cipher.getBlockSize()) {
					throw new IllegalParameterException(
							"iv's size must equal to cipher's block size!");
				}
				params = new IvParameterSpec(iv);
			}
			try {
				cipher.init(mode, key, params);
			} catch (InvalidKeyException e) {
				LOGGER.warn(CryptoExceptionMsg.InvalidKeyException.getDesc()
						+ "input[mode=" + mode + ", keyAlg="
						+ key.getAlgorithm() + ", params=" + params.toString(), e);
				throw new IllegalParameterException(e.getMessage(), e);
			} catch (InvalidAlgorithmParameterException e) {
				LOGGER.warn(
						CryptoExceptionMsg.InvalidAlgorithmParameterException
								.getDesc(), e);
				throw new IllegalParameterException(e.getMessage(), e);
			}
			return;
		}

		/**
		 * For RSA, remember the key size so that doFinal can process the data
		 * block by block.
		 */
		if (antCipherAlgEnum.equals(AntCipherAlgEnum.RSA_ECB_PKCS1Padding)) {
			if (opmode == Cipher.ENCRYPT_MODE) {
				RSAPublicKey rsaPublicKey = key instanceof RSAPublicKey ? (RSAPublicKey) key
						: null;
				if (rsaPublicKey == null) {
					LOGGER.warn("RSAPublicKey is expected for the encryption. [antCipherAlgEnum="
							+ antCipherAlgEnum + "]");
					throw new IllegalParameterException(
							"RSAPublicKey is expected for the encryption. [antCipherAlgEnum="
									+ antCipherAlgEnum + "]");
				}
				rsaKeySize = rsaPublicKey.getModulus().bitLength();
			} else if (opmode == Cipher.DECRYPT_MODE) {
				RSAPrivateKey rsaPrivateKey = key instanceof RSAPrivateKey ? (RSAPrivateKey) key
						: null;
				if (rsaPrivateKey == null) {
					LOGGER.warn("RSAPrivateKey is expected for the encryption. input[antCipherAlgEnum="
							+ antCipherAlgEnum + "]");
					throw new IllegalParameterException(
							"RSAPrivateKey is expected for the encryption. [antCipherAlgEnum="
									+ antCipherAlgEnum + "]");
				}
				rsaKeySize = rsaPrivateKey.getModulus().bitLength();
			}
		}
		try {
			cipher.init(mode, key);
		} catch (InvalidKeyException e) {
			LOGGER.warn(CryptoExceptionMsg.InvalidKeyException.getDesc()
					+ "input[mode=" + mode + ", keyAlg=" + key.getAlgorithm()
					+ "]", e);
			throw new IllegalParameterException(e.getMessage(), e);
		}
	}

	/**
	 * To finish the encryption or decryption process of the input data.
	 * 
	 * @param input
	 *            : the input data.
	 * @return the encrypted or decrypted data
	 * @throws CryptoProcessException
	 */
	public byte[] doFinal(byte[] input)
			throws CryptoProcessException {
		if (antCipherAlgEnum == null || cipher == null) {
			LOGGER.error("AntCipher has not been initialized correctly. AntCipherAlgEnum or cipher is null. ");
			throw new CryptoProcessException(
					"AntCipher has not been initialized correctly!");
		}

		// To get the padding name from the antCipherAlgEnum
		int lastSlashIndex = antCipherAlgEnum.toString().lastIndexOf("/");
		lastSlashIndex = lastSlashIndex < 0 ? antCipherAlgEnum.toString()
				.length() : (lastSlashIndex + 1);
		String paddingName = antCipherAlgEnum.toString().substring(
				lastSlashIndex);

		// ANSIX923/ANSIX919 need to be handled by ourself.
		if (paddingName.equalsIgnoreCase(ANSIXPaddingEnum.ANSIX919Padding
				.toString())
				|| paddingName
						.equalsIgnoreCase(ANSIXPaddingEnum.ANSIX923Padding
								.toString())) {
			ANSIXPaddingEnum paddingEnum = ANSIXPaddingEnum
					.getValue(paddingName);
			if (Cipher.ENCRYPT_MODE == opmode) {
				byte[] buf = null;
				try {
					buf = ANSIXPaddingUtil.addPad(input, paddingEnum,
							cipher.getBlockSize());
				} catch (IllegalParameterException e) {
					throw new CryptoProcessException(e.getMessage(), e);
				}
				try {
					return cipher.doFinal(buf);
				} catch (IllegalBlockSizeException e) {
					LOGGER.warn(CryptoExceptionMsg.IllegalBlockSizeException
							.getDesc(), e);
					throw new CryptoProcessException(
							"The length of data provided to a block cipher is incorrect!",
							e);
				} catch (BadPaddingException e) {
					LOGGER.warn(
							CryptoExceptionMsg.BadPaddingException.getDesc(), e);
					throw new CryptoProcessException(
							"The data is not padded properly!", e);
				}
			} else { // Cipher.DECRYPT_MODE
				byte[] result = null;
				try {
					result = cipher.doFinal(input);
				} catch (IllegalBlockSizeException e) {
					LOGGER.warn(CryptoExceptionMsg.IllegalBlockSizeException
							.getDesc() + "input:[" + Hex.toHexString(input)
							+ "]", e);
					throw new CryptoProcessException(
							"The length of data provided to a block cipher is incorrect!",
							e);
				} catch (BadPaddingException e) {
					LOGGER.warn(
							CryptoExceptionMsg.BadPaddingException.getDesc()
									+ "input:[" + Hex.toHexString(input) + "]",
							e);
					throw new CryptoProcessException(
							"The data is not padded properly!", e);
				}
				try {
					if (paddingName
							.equalsIgnoreCase(ANSIXPaddingEnum.ANSIX919Padding
									.toString())) { // ANSIX919Padding does
													// not do padding
						return result;
					} else { // other ANSIX Padding algorithm do padding.
						return ANSIXPaddingUtil.dePad(result, paddingEnum);
					}
				} catch (IllegalParameterException e) {
					LOGGER.warn(e.getMessage() + "input:["
							+ Hex.toHexString(input) + "]", e);
					throw new CryptoProcessException(e.getMessage(), e);
				}
			}
		}

		/**
		 * For RSA, the data is split into blocks that fit the key size and
		 * each block is processed on its own.
		 */
		// RSA PKCS1Padding encryption goes here
		if (antCipherAlgEnum.equals(AntCipherAlgEnum.RSA_ECB_PKCS1Padding)
				&& Cipher.ENCRYPT_MODE == opmode) {
			int rsaBlockSize = rsaKeySize / 8;
			int blockNum = (input.length / (rsaBlockSize - 11));
			if (input.length % (rsaBlockSize - 11) > 0) {
				blockNum++;
			}
			byte[] result = new byte[rsaBlockSize * blockNum];

			for (int i = 0; i < blockNum; i++) { // use update and doFinal
													// for each block
				cipher.update(input, i * (rsaBlockSize - 11),
						(rsaBlockSize - 11) > input.length - i
								* (rsaBlockSize - 11) ? input.length - i
								* (rsaBlockSize - 11) : rsaBlockSize - 11);
				try {
					cipher.doFinal(result, i * rsaBlockSize);
				} catch (IllegalBlockSizeException e) {
					LOGGER.warn(CryptoExceptionMsg.IllegalBlockSizeException
							.getDesc(), e);
					throw new CryptoProcessException(
							"The length of data provided to a block cipher is incorrect!",
							e);
				} catch (BadPaddingException e) {
					LOGGER.warn(
							CryptoExceptionMsg.BadPaddingException.getDesc(), e);
					throw new CryptoProcessException(
							"The data is not padded properly!", e);
				} catch (ShortBufferException e) {
					LOGGER.warn(CryptoExceptionMsg.ShortBufferException
							.getDesc(), e);
					throw new CryptoProcessException(e.getMessage(), e);
				}
			}
			return result;
		} else if (antCipherAlgEnum.equals(AntCipherAlgEnum.RSA_ECB_PKCS1Padding)
				&& Cipher.DECRYPT_MODE == opmode) {
			// RSA PKCS1Padding decryption goes here
			int rsaBlockSize = rsaKeySize / 8;
			int blockNum = input.length / rsaBlockSize;
			if (input.length % rsaBlockSize > 0) {
				blockNum++;
			}
			byte[] result = new byte[blockNum * (rsaBlockSize - 11)];
			byte[] buf = new byte[rsaBlockSize];
			int outputLength = 0;

			for (int i = 0; i < blockNum; i++) { // use update and doFinal
													// for each block
				cipher.update(input, i * rsaBlockSize, rsaBlockSize);
				try {
					outputLength = cipher.doFinal(buf, 0);
				} catch (IllegalBlockSizeException e) {
					LOGGER.warn(CryptoExceptionMsg.IllegalBlockSizeException
							.getDesc() + "input:[" + Hex.toHexString(input)
							+ "]", e);
					throw new CryptoProcessException(
							"The length of data provided to a block cipher is incorrect!",
							e);
				} catch (BadPaddingException e) {
					LOGGER.warn(
							CryptoExceptionMsg.BadPaddingException.getDesc()
									+ "input:[" + Hex.toHexString(input) + "]",
							e);
					throw new CryptoProcessException(
							"The data is not padded properly!", e);
				} catch (ShortBufferException e) {
					LOGGER.warn(CryptoExceptionMsg.ShortBufferException
							.getDesc() + "input:[" + Hex.toHexString(input)
							+ "]", e);
					throw new CryptoProcessException(e.getMessage(), e);
				}
				System.arraycopy(buf, 0, result, i * (rsaBlockSize - 11),
						outputLength);
			}
			return Arrays.copyOfRange(result, 0, blockNum == 0 ? 0 : ((blockNum - 1)
					* (rsaBlockSize - 11) + outputLength));
		} else {
			try {
				return cipher.doFinal(input);
			} catch (IllegalBlockSizeException e) {
				LOGGER.warn(CryptoExceptionMsg.IllegalBlockSizeException
						.getDesc(), e);
				throw new CryptoProcessException(
						"The length of data provided to a block cipher is incorrect!",
						e);
			} catch (BadPaddingException e) {
				LOGGER.warn(CryptoExceptionMsg.BadPaddingException.getDesc(), e);
				throw new CryptoProcessException(
						"The data is not padded properly!", e);
			}
		}
	}

	/**
	 * to get the blocksize of the AntCipher
	 * 
	 * @return the block size of the underlying cipher
	 */
	public int getBlockSize() {
		return cipher.getBlockSize();
	}
}
