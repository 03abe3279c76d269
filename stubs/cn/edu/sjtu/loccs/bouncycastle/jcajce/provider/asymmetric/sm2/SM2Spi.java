/*
 * Stand-in for the LOCCSBC library, which no registry serves: the SM2 services of the LOCCSBC
 * provider. Encryption and SM3withSM2 are handed on to the Kona provider; the key factory and
 * NONEwithSM2, which signs a caller-given e = SM3(Z || M), are written here on Bouncy Castle's
 * curve arithmetic (GB/T 32918.2).
 */
package cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2;

import cn.edu.sjtu.loccs.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import com.tencent.kona.crypto.spec.SM2SignatureParameterSpec;
import com.tencent.kona.crypto.util.SM2Ciphertext;

/**
 * Cipher and SM3withSM2 turn this package's keys into Kona keys through the kona helpers, while
 * publicKey and privateKey reject any other key type with InvalidKeyException. Cipher buffers all
 * input until doFinal, then converts between the DER C1C3C2 form that Kona uses and the raw C1C3C2
 * bytes, in whichever direction the mode needs. SM3withSM2 sets the key's user id and public point
 * on the Kona signature before each init. NONEwithSM2 holds only the key from its latest init, and
 * each sign or verify reads and clears the buffered e.
 */
public final class SM2Spi {

    private SM2Spi() {
    }

    static com.tencent.kona.crypto.provider.SM2PublicKey kona(ECPoint q) {
        return new com.tencent.kona.crypto.provider.SM2PublicKey(q.getEncoded(false));
    }

    static com.tencent.kona.crypto.provider.SM2PrivateKey kona(SM2PrivateKey key) {
        return new com.tencent.kona.crypto.provider.SM2PrivateKey(key.getD());
    }

    static SM2PublicKey publicKey(Key key) throws InvalidKeyException {
        if (!(key instanceof SM2PublicKey)) {
            throw new InvalidKeyException("SM2 public key expected");
        }
        return (SM2PublicKey) key;
    }

    static SM2PrivateKey privateKey(Key key) throws InvalidKeyException {
        if (!(key instanceof SM2PrivateKey)) {
            throw new InvalidKeyException("SM2 private key expected");
        }
        return (SM2PrivateKey) key;
    }

    /**
     * Builds keys from SM2PublicKeySpec and SM2PrivateKeySpec.
     */
    public static class KeyFactory extends KeyFactorySpi {

        protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
            if (!(keySpec instanceof SM2PublicKeySpec)) {
                throw new InvalidKeySpecException("SM2PublicKeySpec expected");
            }
            SM2PublicKeySpec spec = (SM2PublicKeySpec) keySpec;
            return new SM2PublicKey(spec.getQ(), spec.getParams());
        }

        protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
            if (!(keySpec instanceof SM2PrivateKeySpec)) {
                throw new InvalidKeySpecException("SM2PrivateKeySpec expected");
            }
            SM2PrivateKeySpec spec = (SM2PrivateKeySpec) keySpec;
            return new SM2PrivateKey(spec.getD(), spec.getParams());
        }

        protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("not supported");
        }

        protected Key engineTranslateKey(Key key) throws InvalidKeyException {
            if (key instanceof SM2PublicKey || key instanceof SM2PrivateKey) {
                return key;
            }
            throw new InvalidKeyException("SM2 key expected");
        }
    }

    /**
     * SM2 encryption whose ciphertext is 0x04 || C1x || C1y || C3 || C2.
     */
    public static class Cipher extends CipherSpi {

        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        private javax.crypto.Cipher cipher;
        private int opmode;

        protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            if (!"NONE".equalsIgnoreCase(mode)) {
                throw new NoSuchAlgorithmException("SM2 has no mode " + mode);
            }
        }

        protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            if (!"NoPadding".equalsIgnoreCase(padding)) {
                throw new NoSuchPaddingException("SM2 has no padding " + padding);
            }
        }

        protected int engineGetBlockSize() {
            return 0;
        }

        protected int engineGetOutputSize(int inputLen) {
            return buffer.size() + inputLen + 97;
        }

        protected byte[] engineGetIV() {
            return null;
        }

        protected AlgorithmParameters engineGetParameters() {
            return null;
        }

        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                cipher = javax.crypto.Cipher.getInstance("SM2", BouncyCastleProvider.KONA);
            } catch (GeneralSecurityException e) {
                throw new ProviderException(e);
            }
            if (opmode == javax.crypto.Cipher.ENCRYPT_MODE) {
                cipher.init(opmode, kona(publicKey(key).getQ()), random);
            } else {
                cipher.init(opmode, kona(privateKey(key)));
            }
            this.opmode = opmode;
            buffer.reset();
        }

        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            if (params != null) {
                throw new InvalidAlgorithmParameterException("SM2 takes no parameters");
            }
            engineInit(opmode, key, random);
        }

        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            if (params != null) {
                throw new InvalidAlgorithmParameterException("SM2 takes no parameters");
            }
            engineInit(opmode, key, random);
        }

        protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
            buffer.write(input, inputOffset, inputLen);
            return new byte[0];
        }

        protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
            buffer.write(input, inputOffset, inputLen);
            return 0;
        }

        protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
                throws IllegalBlockSizeException, BadPaddingException {
            if (input != null) {
                buffer.write(input, inputOffset, inputLen);
            }
            byte[] data = buffer.toByteArray();
            buffer.reset();
            try {
                if (opmode == javax.crypto.Cipher.ENCRYPT_MODE) {
                    return SM2Ciphertext.builder().format(SM2Ciphertext.Format.DER_C1C3C2)
                            .encodedCiphertext(cipher.doFinal(data)).build().rawC1C3C2();
                }
                return cipher.doFinal(SM2Ciphertext.builder().format(SM2Ciphertext.Format.RAW_C1C3C2)
                        .encodedCiphertext(data).build().derC1C3C2());
            } catch (IOException | RuntimeException e) {
                throw new BadPaddingException("invalid SM2 ciphertext: " + e.getMessage());
            }
        }

        protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            byte[] result = engineDoFinal(input, inputOffset, inputLen);
            if (output.length - outputOffset < result.length) {
                throw new ShortBufferException("output buffer too short");
            }
            System.arraycopy(result, 0, output, outputOffset, result.length);
            return result.length;
        }
    }

    /**
     * The string parameters that neither signature takes.
     */
    abstract static class SignatureBase extends SignatureSpi {

        @Deprecated
        protected void engineSetParameter(String param, Object value) {
            throw new InvalidParameterException("not supported");
        }

        @Deprecated
        protected Object engineGetParameter(String param) {
            throw new InvalidParameterException("not supported");
        }
    }

    /**
     * SM3withSM2, whose Z is computed from the user id that the key's parameters carry.
     */
    public static class SM3withSM2 extends SignatureBase {

        private final Signature signature;

        public SM3withSM2() {
            try {
                signature = Signature.getInstance("SM2", BouncyCastleProvider.KONA);
            } catch (NoSuchAlgorithmException e) {
                throw new ProviderException(e);
            }
        }

        protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
            SM2PrivateKey sm2Key = privateKey(key);
            com.tencent.kona.crypto.provider.SM2PrivateKey konaKey = kona(sm2Key);
            setUserId(sm2Key.getParams(), sm2Key.getQ());
            if (appRandom != null) {
                signature.initSign(konaKey, appRandom);
            } else {
                signature.initSign(konaKey);
            }
        }

        protected void engineInitVerify(PublicKey key) throws InvalidKeyException {
            SM2PublicKey sm2Key = publicKey(key);
            setUserId(sm2Key.getParams(), sm2Key.getQ());
            signature.initVerify(kona(sm2Key.getQ()));
        }

        /**
         * Kona computes Z when it is initialised, so the id is set first.
         */
        private void setUserId(SM2ParameterSpec params, ECPoint q) throws InvalidKeyException {
            try {
                signature.setParameter(new SM2SignatureParameterSpec(params.getUserId(), kona(q)));
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e);
            }
        }

        protected void engineUpdate(byte b) throws SignatureException {
            signature.update(b);
        }

        protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
            signature.update(b, off, len);
        }

        protected byte[] engineSign() throws SignatureException {
            return signature.sign();
        }

        protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
            return signature.verify(sigBytes);
        }
    }

    /**
     * SM2 over a caller-given e = SM3(Z || M) of 32 bytes; the signature is a DER SEQUENCE of r
     * and s.
     */
    public static class NONEwithSM2 extends SignatureBase {

        private final ByteArrayOutputStream e = new ByteArrayOutputStream();
        private SM2PrivateKey privateKey;
        private SM2PublicKey publicKey;

        protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
            privateKey = privateKey(key);
            publicKey = null;
            e.reset();
        }

        protected void engineInitVerify(PublicKey key) throws InvalidKeyException {
            publicKey = publicKey(key);
            privateKey = null;
            e.reset();
        }

        protected void engineUpdate(byte b) {
            e.write(b);
        }

        protected void engineUpdate(byte[] b, int off, int len) {
            e.write(b, off, len);
        }

        private BigInteger takeE() {
            BigInteger value = new BigInteger(1, e.toByteArray());
            e.reset();
            return value;
        }

        protected byte[] engineSign() throws SignatureException {
            if (privateKey == null) {
                throw new SignatureException("not initialized for signing");
            }
            SM2ParameterSpec params = privateKey.getParams();
            BigInteger n = params.getN();
            BigInteger d = privateKey.getD();
            BigInteger value = takeE();
            SecureRandom random = appRandom != null ? appRandom : new SecureRandom();
            BigInteger r;
            BigInteger s;
            do {
                BigInteger k;
                do {
                    k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
                    BigInteger x1 = params.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
                    r = value.add(x1).mod(n);
                } while (r.signum() == 0 || r.add(k).equals(n));
                s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            } while (s.signum() == 0);

            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new ASN1Integer(r));
            v.add(new ASN1Integer(s));
            try {
                return new DERSequence(v).getEncoded(ASN1Encoding.DER);
            } catch (IOException ex) {
                throw new SignatureException(ex);
            }
        }

        protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
            if (publicKey == null) {
                throw new SignatureException("not initialized for verification");
            }
            BigInteger value = takeE();
            BigInteger r;
            BigInteger s;
            try {
                ASN1Sequence seq = ASN1Sequence.getInstance(sigBytes);
                r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
                s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
            } catch (RuntimeException ex) {
                throw new SignatureException("malformed SM2 signature", ex);
            }
            SM2ParameterSpec params = publicKey.getParams();
            BigInteger n = params.getN();
            if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0) {
                return false;
            }
            BigInteger t = r.add(s).mod(n);
            if (t.signum() == 0) {
                return false;
            }
            ECPoint point = params.getG().multiply(s).add(publicKey.getQ().multiply(t)).normalize();
            if (point.isInfinity()) {
                return false;
            }
            return value.add(point.getAffineXCoord().toBigInteger()).mod(n).equals(r);
        }
    }
}
