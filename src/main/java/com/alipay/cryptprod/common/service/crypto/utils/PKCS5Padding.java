package com.alipay.cryptprod.common.service.crypto.utils;

import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * This class handles PKCS#5 padding and corresponding unpadding. The padding
 * can be applied to one or more blocks of plaintext.
 * <p>
 * At least one padding byte is always added; if the data already fills whole
 * blocks, a complete padding block is appended.
 * <p>
 * This class does not keep any states between invocations, all methods can
 * safely be called out of order.
 */
public class PKCS5Padding implements Padding {

    private static final Logger LOGGER = Logger.getLogger("CRYPTO-DIGEST");
	/**
	 * The block size in bytes.
	 */
	private int blockSize;

	/**
	 * Creates a PKCS#5 Padding instance.
	 * 
	 * @param blockSize
	 *            The block size in bytes. Note: this cannot be larger than 255.
	 * @throws IllegalParameterException 
	 */
	public PKCS5Padding(int blockSize) throws IllegalParameterException {
		// make sure size is within bounds
		if (blockSize > 255){
		    // The pad count is stored in one byte, so a larger block size could not be encoded.
		    throw new IllegalParameterException("PKCS5Padding does not support block size greater than 255!");
		}
		this.blockSize = blockSize;
	}

	/**
	 * Creates a PKCS#5 Padding instance using block size the default value 16.
	 */
	public PKCS5Padding() {
		this.blockSize = 16;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alipay.cryptprod.common.service.crypto.utils.Padding#unpad(byte[])
	 */
	public byte[] unpad(byte[] data) throws IllegalParameterException {
		if ((data == null) || (data.length == 0)) {
			return null;
		}
		// Padded data is always a whole number of blocks.
		if (data.length % blockSize != 0) {
		    throw new IllegalParameterException("Invalid PKCS5Padding data.!");
		}

		// we pad at least 1 byte
		byte paddNum = data[data.length - 1];
		// The last byte holds the pad count, read unsigned here. pad writes 1 to blockSize.
		if ((paddNum & 0xFF) < 1 || (paddNum & 0xFF) > blockSize) {
		    throw new IllegalParameterException("Invalid PKCS5Padding data.!");
		}

		// Example: 16 bytes ending in 0x04 unpad to the first 12 bytes. A result of zero length is
		// rejected, which matches pad refusing empty input.
		int rawDataLen = data.length - (paddNum & 0xFF);
		if(rawDataLen < 1){
		    throw new IllegalParameterException("Invalid PKCS5Padding data.!");
		}
		// Every pad byte holds the count.
		for (int i = rawDataLen; i < data.length; i++) {
		    if (data[i] != paddNum) {
		        throw new IllegalParameterException("Invalid PKCS5Padding data.!");
		    }
		}
		byte[] data_unpadded = null;
		try {
			data_unpadded = Arrays.copyOfRange(data, 0, rawDataLen);
		} catch (Exception e) {
		    LOGGER.error("Invalid PKCS5Padding data.", e);
		}
		return data_unpadded;
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alipay.cryptprod.common.service.crypto.utils.Padding#pad(byte[])
	 */
	public byte[] pad(byte[] data) {

		// Empty input gives null, so every padded result holds at least one data byte.
		if ((data == null) || (data.length == 0)) {
			return null;
		}

		byte[] padded = null;
		int padNum = 0;

		// get how many numbers we want to pad.
		padNum = blockSize - (data.length % blockSize);

		/*
		 * Always pad at least 1 byte; if there is no room left, pad a
		 * complete new block.
		 */
		if (0 == padNum) {
			padNum = blockSize;
		}

		// Example with block size 16: 20 bytes get 12 bytes of 0x0C, 32 in total. 32 bytes get 16
		// bytes of 0x10, 48 in total.
		padded = new byte[data.length + padNum];

		try {
			// copy raw data into dest array.
			System.arraycopy(data, 0, padded, 0, data.length);
		} catch (Exception e) {
		    LOGGER.error("Unexpected exception.", e);
		    return null;
		}

		// fill the padding bytes with the padding number.
		for (int i = data.length; i < padded.length - 1; i++) {
			padded[i] = (byte) padNum;
		}

		/*
		 * Always pad at least 1 byte.
		 */
		padded[padded.length - 1] = (byte) padNum;

		return padded;
	}
}
