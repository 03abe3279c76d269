/*
 * Provides RSA key handling for the AsymetricKeyUtil contract. It generates key pairs of a
 * per-instance size, checks a key's modulus length against that size, and loads DER public and
 * private keys and PEM private keys. It can also write a private key as passphrase-encrypted PEM
 * and rebuild a public key from a CRT private key. keySize is fixed at construction (default 2048)
 * and is read by generateKeyPair and check. Most failures come back as null or an empty array
 * rather than an exception, so callers must test the result.
 */
package com.alipay.cryptprod.common.service.crypto.utils;

import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1Encodable;
import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1Integer;
import cn.edu.sjtu.loccs.bouncycastle.asn1.DERSequence;
import cn.edu.sjtu.loccs.bouncycastle.openssl.PEMEncryptedKeyPair;
import cn.edu.sjtu.loccs.bouncycastle.openssl.PEMEncryptor;
import cn.edu.sjtu.loccs.bouncycastle.openssl.PEMParser;
import cn.edu.sjtu.loccs.bouncycastle.openssl.jcajce.JcaPEMWriter;
import cn.edu.sjtu.loccs.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import cn.edu.sjtu.loccs.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;
import cn.edu.sjtu.loccs.bouncycastle.util.io.pem.PemObject;

import com.alipay.cryptprod.common.service.crypto.enums.AsmKeyFormatEnum;
import com.alipay.cryptprod.common.service.crypto.internal.utils.LoccsBCUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.log4j.Logger;

public class RSAKeyUtil extends AsymetricKeyUtil {
    private static final Logger LOGGER = Logger.getLogger("CRYPTO-DIGEST");
    private  RSAKeyUtil instance;
    /**
     * Modulus length in bits. generateKeyPair uses it, and check demands it exactly.
     */
    private int keySize;

    public static final String RsaAlgName = "RSA";

    public static final int defaultKeySize = 2048;

    /**
     * Only the starting capacity of the PEM output buffer; the buffer grows if the key needs more.
     */
    private static final int bufSize = 8 * 1024;

    public RSAKeyUtil(int keySize){
        this.keySize = keySize;
    }
    public RSAKeyUtil(){
        this.keySize = defaultKeySize;
    }

    /**
     * Builds a new object on every call; no instance is shared or cached.
     */
    public static RSAKeyUtil getInstance(int keySize){
        return new RSAKeyUtil(keySize);
    }

    public static RSAKeyUtil getInstance(){
        return new RSAKeyUtil(defaultKeySize);
    }

    @Override
    public boolean check(Key key) {
        if (key instanceof RSAPrivateKey) {
            if (((RSAPrivateKey)key).getModulus().bitLength() == keySize)
                return true;
            else
                return false;
        }
        else if (key instanceof RSAPublicKey) {
            if (((RSAPublicKey)key).getModulus().bitLength() == keySize)
                return true;
            else
                return false;
        }
        else{
            return false;
        }

    }

    @Override
    public byte[] getEncoded(Key key) {
        // With the standard JCA RSA keys this is X.509 SubjectPublicKeyInfo DER for public keys
        // and PKCS#8 DER for private keys.
        return key.getEncoded();
    }

    @Override
    public byte[] getEncoded(Key key, AsmKeyFormatEnum asmKeyFormatEnum) {
        return new byte[0];
    }

    @Override
    public byte[] getEncoded(PrivateKey key, AsmKeyFormatEnum asmKeyFormatEnum, char[] passphrase){
        // Only PEM_ENCRYPT produces output; every other format returns an empty array. key must be
        // an RSAPrivateCrtKey, or the cast below throws ClassCastException, which only IOException
        // handling here does not catch.
        switch (asmKeyFormatEnum){
            case PEM_ENCRYPT:

                // Registers the provider before the encryptor is built. The AES-128-CBC key is
                // derived from passphrase.
                LoccsBCUtil.addLoccsBCProvider();
                PEMEncryptor pemEncryptor = new JcePEMEncryptorBuilder("AES-128-CBC").build(passphrase);
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(bufSize);
                    Writer out = new OutputStreamWriter(baos);

                    JcaPEMWriter jcaPEMWriter = new JcaPEMWriter(out);
                    // OpenSSL's traditional form: "RSA PRIVATE KEY" holds the PKCS#1 RSAPrivateKey.
                    RSAPrivateCrtKey crtKey = (RSAPrivateCrtKey) key;
                    // PKCS#1 fixes the field order as version 0, n, e, d, p, q, d mod (p-1), d mod
                    // (q-1), q^-1 mod p. Reordering the fields would make the key unreadable to
                    // PKCS#1 parsers.
                    byte[] pkcs1 = new DERSequence(new ASN1Encodable[] { new ASN1Integer(BigInteger.ZERO),
                        new ASN1Integer(crtKey.getModulus()), new ASN1Integer(crtKey.getPublicExponent()),
                        new ASN1Integer(crtKey.getPrivateExponent()), new ASN1Integer(crtKey.getPrimeP()),
                        new ASN1Integer(crtKey.getPrimeQ()), new ASN1Integer(crtKey.getPrimeExponentP()),
                        new ASN1Integer(crtKey.getPrimeExponentQ()), new ASN1Integer(crtKey.getCrtCoefficient()) })
                        .getEncoded();
                    PemObject pemObject = new PemObject("RSA PRIVATE KEY", pkcs1);

                    // Writing with an encryptor makes the PEM block carry encryption headers and
                    // an encrypted body instead of the plain DER.
                    jcaPEMWriter.writeObject(pemObject, pemEncryptor);
                    // The writer buffers characters, so flush and close must come before
                    // toByteArray or baos may still be missing the footer.
                    jcaPEMWriter.flush();
                    jcaPEMWriter.close();

                    return baos.toByteArray();
                } catch (IOException e) {
                    // An I/O failure is reported as an empty array, not an exception.
                    e.printStackTrace();
                    return new byte[0];
                }
            default:
                return new byte[0];
        }
    }

    @Override
    public KeyPair generateKeyPair() {
        KeyPairGenerator keyPairGenerator = null;
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(RSAKeyUtil.RsaAlgName);
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error("JCE Provider ",e);
        }
        SecureRandom secureRandom = new SecureRandom();
        // A fresh SecureRandom seeds each generation, and keySize sets the modulus length.
        keyPairGenerator.initialize(keySize, secureRandom);
        return keyPairGenerator.generateKeyPair();
    }

    @Override
    public PublicKey loadPublicKey(byte[] keyBytes) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(RsaAlgName);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            return keyFactory.generatePublic(keySpec);
        } catch (InvalidKeySpecException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    @Override
    public PublicKey loadPublicKey(byte[] keyBytes, AsmKeyFormatEnum asmKeyFormatEnum) {
        // The format argument is ignored, so this always parses DER X.509.
        return loadPublicKey(keyBytes);
    }

    @Override
    public PrivateKey loadPrivateKey(byte[] keyBytes) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(RsaAlgName);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            return keyFactory.generatePrivate(keySpec);
        } catch (InvalidKeySpecException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Reads only the first PEM object. Any exception from parsing, decrypting or the cast to
     * java.security.KeyPair is logged and turned into null.
     */
    public PrivateKey loadPrivateKey(byte[] keyBytes, AsmKeyFormatEnum asmKeyFormatEnum, char[] passwd){
      ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(keyBytes);
      PEMParser pemParser = new PEMParser(new InputStreamReader(byteArrayInputStream));
      try {
        Object pemObject = pemParser.readObject();
        // An encrypted key pair is opened with passwd.
        if (pemObject instanceof PEMEncryptedKeyPair) {
          pemObject = ((PEMEncryptedKeyPair) pemObject).decryptKeyPair(
              new JcePEMDecryptorProviderBuilder().build(passwd));
        }
        KeyPair keyPair =(KeyPair) pemObject;
        PrivateKey privateKey = keyPair.getPrivate();
        pemParser.close();
        return privateKey;
      }catch(Exception e) {
        LOGGER.error(e);
        return null;
      }
    }

    public void write(Key key, OutputStream out) {
    }

  @Override
  public PublicKey extractPublic(PrivateKey privateKey) {
    if(privateKey instanceof RSAPrivateCrtKey){
      RSAPrivateCrtKey rsaPrivateCrtKey = (RSAPrivateCrtKey) privateKey;
      RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(rsaPrivateCrtKey.getModulus(),
          rsaPrivateCrtKey.getPublicExponent());
      KeyFactory keyFactory = null;
      try {
        keyFactory = KeyFactory.getInstance("RSA");
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }
      try {
        return keyFactory.generatePublic(publicKeySpec);
      } catch (InvalidKeySpecException e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
