/*
 * Stand-in for the LOCCSBC library, which no registry serves: SM4 in ECB and CBC, handed on to
 * the Kona provider, which names PKCS#5 padding of 16-byte blocks PKCS7Padding.
 */
package cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.symmetric;

import cn.edu.sjtu.loccs.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public class SM4Cipher extends CipherSpi {

    private String mode = "ECB";
    private String padding = "NoPadding";
    private Cipher cipher;

    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        // Only ECB and CBC are accepted here, while Bouncy Castle's SM4 cipher also takes modes
        // such as CTR, CFB, OFB and GCM, which this stub rejects.
        if (!"ECB".equalsIgnoreCase(mode) && !"CBC".equalsIgnoreCase(mode)) {
            throw new NoSuchAlgorithmException("SM4 mode not supported: " + mode);
        }
        this.mode = mode;
    }

    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        if ("PKCS5Padding".equalsIgnoreCase(padding) || "PKCS7Padding".equalsIgnoreCase(padding)) {
            this.padding = "PKCS7Padding";
        } else if ("NoPadding".equalsIgnoreCase(padding)) {
            this.padding = "NoPadding";
        } else {
            // Bouncy Castle also accepts paddings such as ISO10126Padding and ZeroBytePadding, but
            // this stub throws for them.
            throw new NoSuchPaddingException("SM4 padding not supported: " + padding);
        }
    }

    private Cipher cipher() {
        if (cipher == null) {
            try {
                cipher = Cipher.getInstance("SM4/" + mode + "/" + padding, BouncyCastleProvider.KONA);
            } catch (GeneralSecurityException e) {
                throw new ProviderException(e);
            }
        }
        return cipher;
    }

    protected int engineGetBlockSize() {
        return 16;
    }

    protected int engineGetOutputSize(int inputLen) {
        return cipher().getOutputSize(inputLen);
    }

    protected byte[] engineGetIV() {
        return cipher().getIV();
    }

    protected AlgorithmParameters engineGetParameters() {
        return cipher().getParameters();
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        cipher().init(opmode, key, random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        cipher().init(opmode, key, params, random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        cipher().init(opmode, key, params, random);
    }

    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        return cipher().update(input, inputOffset, inputLen);
    }

    protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException {
        return cipher().update(input, inputOffset, inputLen, output, outputOffset);
    }

    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
            throws IllegalBlockSizeException, BadPaddingException {
        // Cipher.doFinal() with no input hands on a null array.
        return input == null ? cipher().doFinal() : cipher().doFinal(input, inputOffset, inputLen);
    }

    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        return cipher().doFinal(input, inputOffset, inputLen, output, outputOffset);
    }
}
