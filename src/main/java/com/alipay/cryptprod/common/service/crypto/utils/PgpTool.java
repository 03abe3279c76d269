/*
 * Encrypts a file to one OpenPGP public key and decrypts OpenPGP public-key-encrypted messages
 * with a matching secret key, using Bouncy Castle under the "BC" provider name. encrypt loads the
 * key through PgpKeyUtil and has compressFile build a ZIP-compressed literal-data packet in
 * memory. It then encrypts those bytes with AES-128 and an integrity packet, optionally
 * ASCII-armored. decrypt finds the recipient packet whose key ID has a secret key in keyIn and
 * decrypts it. It unwraps one optional compression layer and writes the literal data to out only
 * after the integrity check passes. Both methods rethrow failures as IllegalParameterException.
 */
package com.alipay.cryptprod.common.service.crypto.utils;

import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.internal.utils.ProviderUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.CompressionAlgorithmTags;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;
import org.bouncycastle.util.io.Streams;

public class PgpTool {
  private static final Logger LOGGER = Logger.getLogger("CRYPTO-DIGEST");

  /**
   * keyIn, dataFile and out must be non-null. The whole file is compressed into memory first, so
   * its compressed size must fit in a byte array.
   */
  public static void encrypt(InputStream keyIn, File dataFile,
      boolean armor, OutputStream out) throws IllegalParameterException {
    if (keyIn == null){
      LOGGER.warn("Null input: keyIn");
      throw new IllegalParameterException("Null input: keyIn");
    }
    if (dataFile == null){
      LOGGER.warn("Null input: dataFile");
      throw new IllegalParameterException("Null input: dataFile");
    }
    if (out == null){
      LOGGER.warn("Null input: out");
      throw new IllegalParameterException("Null input: out");
    }
    // 加载公钥
    PGPPublicKey encKey = PgpKeyUtil.loadPublicKeyForEnc(keyIn);

    // 压缩数据
    byte[] data = compressFile(dataFile, CompressionAlgorithmTags.ZIP);

    // Registers the provider so the "BC" name given to the builders below can be resolved when
    // they run.
    ProviderUtil.addBCProvider();

    // 加密数据
    PGPEncryptedDataGenerator encGen = new PGPEncryptedDataGenerator(
        new JcePGPDataEncryptorBuilder(PGPEncryptedData.AES_128)
            .setWithIntegrityPacket(true)
            .setSecureRandom(new SecureRandom())
            .setProvider("BC"));
    // Exactly one recipient is added, so only the holder of the secret half of encKey can recover
    // the session key.
    encGen.addMethod(
        new JcePublicKeyKeyEncryptionMethodGenerator(encKey)
            .setProvider("BC"));
    // The parameter is replaced by the armor wrapper, so the writes and the close below go through
    // the armor encoder.
    if (armor) {
      out = new ArmoredOutputStream(out);
    }
    try {
      // Passing data.length makes the generator write a fixed-length packet. Closing cOut finishes
      // the ciphertext and the integrity packet.
      OutputStream cOut = encGen.open(out, data.length);
      cOut.write(data);
      cOut.close();

      // The armored stream is closed so its trailer gets written. When armor is false the caller's
      // stream is left open.
      if (armor) {
        out.close();
      }
    } catch (Exception e) {
      LOGGER.error(e);
      throw new IllegalParameterException(e.getMessage(), e);
    }

  }

  public static void decrypt(InputStream keyIn, char[] passwd,
      InputStream in, OutputStream out) throws IllegalParameterException {
    if (keyIn == null) {
      LOGGER.warn("Null input: keyIn");
      throw new IllegalParameterException("Null input: keyIn");
    }
    if (in == null) {
      LOGGER.warn("Null input: in");
      throw new IllegalParameterException("Null input: in");
    }
    if (out == null) {
      LOGGER.warn("Null input: out");
      throw new IllegalParameterException("Null input: out");
    }
    if (passwd == null){
      passwd = "".toCharArray();
    }
    boolean integrityFailed = false;
    try {
      // getDecoderStream detects armor itself, so armored and binary input are both accepted.
      PGPObjectFactory pgpF = new PGPObjectFactory(PGPUtil.getDecoderStream(in));

      // If the first object is not the encrypted-data list (for example a marker packet), the next
      // object is cast instead. Any other type there ends in a ClassCastException that the catch
      // below wraps.
      Object o = pgpF.nextObject();
      PGPEncryptedDataList enc = null;
      if (o instanceof PGPEncryptedDataList) {
        enc = (PGPEncryptedDataList) o;
      } else {
        enc = (PGPEncryptedDataList) pgpF.nextObject();
      }

      // 解密数据
      // The first packet whose key keyIn holds is taken, so any recipient can decrypt.
      byte[] keyBytes = Streams.readAll(keyIn);
      // keyIn can only be read once, so its bytes are buffered above and re-read from a fresh
      // ByteArrayInputStream for each candidate key ID.
      Iterator it = enc.getEncryptedDataObjects();
      PGPPublicKeyEncryptedData pbe = null;
      PGPPrivateKey pgpPrivateKey = null;
      // The loop stops at the first key ID that yields a private key, and pbe stays on that same
      // packet for the decryption below.
      while (pgpPrivateKey == null && it.hasNext()) {
        pbe = (PGPPublicKeyEncryptedData) it.next();
        long keyId = pbe.getKeyID();
        pgpPrivateKey = PgpKeyUtil.loadPrivateKey(new ByteArrayInputStream(keyBytes), passwd, keyId);
      }

      if (pbe == null) {
        LOGGER.error("No PGPPublicKeyEncryptedData found.");
      }

      if(pgpPrivateKey == null){
        LOGGER.error("No secret key found.");
      }
      ProviderUtil.addBCProvider();
      InputStream clear = pbe.getDataStream(
          new JcePublicKeyDataDecryptorFactoryBuilder()
              .setProvider("BC").build(pgpPrivateKey));

      // Only one compression layer is unwrapped, which matches what encrypt produces: compressed
      // data holding literal data.
      PGPObjectFactory plainFact = new PGPObjectFactory(clear);
      Object message = plainFact.nextObject();

      if (message != null
          && message instanceof PGPCompressedData) {
        PGPCompressedData cData = (PGPCompressedData) message;
        PGPObjectFactory pgpFact = new PGPObjectFactory(cData.getDataStream());
        message = pgpFact.nextObject();
      }
      // plain stays null for signed or unrecognised content, so nothing reaches out in those
      // cases.
      ByteArrayOutputStream plain = null;
      if (message != null
          && message instanceof PGPLiteralData) {
        PGPLiteralData ld = (PGPLiteralData) message;
        InputStream unc = ld.getInputStream();
        plain = new ByteArrayOutputStream();
        // The whole plaintext is buffered because the integrity check can only run after the data
        // stream has been read to its end. This keeps unverified bytes from reaching out.
        Streams.pipeAll(unc, plain);
      } else if (message != null
          && message instanceof PGPOnePassSignatureList) {
        LOGGER.error("encrypted message contains a signed message - not literal data.");
      } else {
        LOGGER.error("message is not a simple encrypted file - type unknown.");
      }

      // A message without an integrity packet cannot be checked, so it fails too.
      if (!pbe.isIntegrityProtected() || !pbe.verify()) {
        LOGGER.error("message failed integrity check");
        integrityFailed = true;
      }
      // out is closed only on success, and only after the check.
      if (plain != null && !integrityFailed) {
        plain.writeTo(out);
        out.close();
      }
    } catch (Exception e) {
      LOGGER.error(e);
      throw new IllegalParameterException(e.getMessage(), e);
    }
    // Thrown after the try block so that catch (Exception) neither logs it again nor rewraps it.
    if (integrityFailed) {
      throw new IllegalParameterException("message failed integrity check");
    }
  }

  /**
   * 压缩文件
   */
  private static byte[] compressFile(File file, int algorithm) throws IllegalParameterException {
    // Initialize our initial ByteArrayOutputStream and get a handle to our
    // Compressed Data Generator object.
    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    PGPCompressedDataGenerator comData =
        new PGPCompressedDataGenerator(algorithm );
    try {

      // Writes the file to a literal data packet and then compresses them
      // into our ByteArrayOutputStream before closing the compressed data
      // generator.
      PGPUtil.writeFileToLiteralData(comData.open(bOut), PGPLiteralData.BINARY, file);
      // Closing the generator writes the compressor's final bytes. Calling toByteArray before this
      // would return a truncated packet.
      comData.close();

    } catch (IOException e) {
      LOGGER.error(e);
      throw new IllegalParameterException(e.getMessage(), e);
    }
    return bOut.toByteArray();
  }

}
