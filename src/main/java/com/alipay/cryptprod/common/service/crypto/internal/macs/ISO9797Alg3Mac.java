package com.alipay.cryptprod.common.service.crypto.internal.macs;

import com.alipay.cryptprod.common.service.crypto.exceptions.CryptoProcessException;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * an implementation of ISO 9797 algorithm 3 using DES for the underlying block
 * cipher.
 *
 * A trailing partial block of the input is zero-padded to the block size.
 *
 * This implementation does not accept keys with only one distinct key either.
 */
public class ISO9797Alg3Mac implements MacInterface {
  private int             macSize;
  private Cipher cipher;
  private byte[] mac;
  private byte[] buf;
  private Key key1;
  private Key key2;
  private Key key3;

  /**
   * create a Mac based on the algorithm, with initial size 64 bits (the default of ISO 9797).
   * @throws IllegalParameterException
   */
  public ISO9797Alg3Mac() throws IllegalParameterException{
    this(64);
  }

  /**
   * create a Mac based on the algorithm, with the given size in bits.
   * @throws IllegalParameterException
   */
  public ISO9797Alg3Mac(int macSizeInBits) throws IllegalParameterException{
      try {
          this.cipher = Cipher.getInstance("DES/CBC/NoPadding");
      } catch (NoSuchAlgorithmException e) {
          throw new IllegalParameterException(e.getMessage() ,e);
      }catch (NoSuchPaddingException e) {
          throw new IllegalParameterException(e.getMessage() ,e);
      }
     if ((macSizeInBits % 8) != 0) {
         throw new IllegalArgumentException("MAC size must be multiple of 8");
      }

      this.macSize = macSizeInBits / 8;
      this.mac = new byte[macSize];
      this.buf = new byte[cipher.getBlockSize()];
  }

  /**
   * return the name of the algorithm for the mac.
   *
   * @return "DES"
   */
  public String getAlgorithmName() {
      String s = cipher.getAlgorithm();
      return s.substring(0, s.indexOf("/"));
  }

  /**
   * Init the cipher to create the mac.
   * @param maccontent the 16 or 24 byte key
   * @throws IllegalParameterException
   */
  public void init(byte[] maccontent)  throws IllegalParameterException{
      byte[] iv = new byte[cipher.getBlockSize()];
      IvParameterSpec param = new IvParameterSpec(iv);
      
      if(maccontent.length==16){
    	  key1 = new SecretKeySpec(maccontent,0, 8, "DES");
          key2 = new SecretKeySpec(maccontent,8, 8, "DES");
          key3 = new SecretKeySpec(maccontent,0, 8, "DES");
      }else if (maccontent.length==24){
    	  key1 = new SecretKeySpec(maccontent,0, 8, "DES");
          key2 = new SecretKeySpec(maccontent,8, 8, "DES");
          key3 = new SecretKeySpec(maccontent,16, 8, "DES");
      }else{
    	  throw new IllegalParameterException("Key must be either 112 or 168 bit long");
      } 
      try {
          cipher.init(Cipher.ENCRYPT_MODE, key1, param);
      } catch (InvalidAlgorithmParameterException e) {
    	  throw new IllegalParameterException(e.getMessage() ,e);
      } catch (InvalidKeyException e) {
    	  throw new IllegalParameterException(e.getMessage() ,e);
      }
  }

  /**
   * return the MAC size in bytes
   */
  public int getMacSize() {
      return macSize;
  }

  /**
   * return the result of the computation for the input.
   * A trailing partial block is zero-padded to the cipher's block size, then encrypted.
   * @param content
   * @return the cipher content after the last block padded.
   */
  public byte[] doFinal(byte[] content) throws CryptoProcessException{
	  int i = 0;
      
      for(i=0;i<content.length/cipher.getBlockSize();i++){
		  buf = cipher.update(content,i*cipher.getBlockSize(),cipher.getBlockSize());
		  
	  }
      if(content.length%cipher.getBlockSize()>0){
    	  byte[] temp = new byte[cipher.getBlockSize()];
    	  System.arraycopy(content, i*cipher.getBlockSize(), temp, 0, content.length%cipher.getBlockSize());
    	  buf = cipher.update(temp);
          
      }
      
      try {
        // Resets the CBC chain to the IV, so the next message starts afresh.
        cipher.doFinal();
        Cipher cipherTemp = Cipher.getInstance("DES/ECB/NoPadding");
        cipherTemp.init(Cipher.DECRYPT_MODE, key2);
        buf = cipherTemp.doFinal(buf);
        cipherTemp.init(Cipher.ENCRYPT_MODE, key3);
        buf = cipherTemp.doFinal(buf);
      } catch (InvalidKeyException e) {
		throw new CryptoProcessException("Unexpected exception!",e);
      } catch (IllegalBlockSizeException e) {
  		throw new CryptoProcessException("Unexpected exception!",e);
      } catch (BadPaddingException e) {
		throw new CryptoProcessException("Unexpected exception!",e);
      } catch (NoSuchAlgorithmException e) {
		throw new CryptoProcessException("Unexpected exception!",e);
      } catch (NoSuchPaddingException e) {
    		throw new CryptoProcessException("Unexpected exception!",e);
      }
      System.arraycopy(buf, 0, mac, 0, macSize);
      return mac.clone();
  }
}
