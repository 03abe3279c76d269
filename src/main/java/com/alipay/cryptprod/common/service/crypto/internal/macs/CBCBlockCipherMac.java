package com.alipay.cryptprod.common.service.crypto.internal.macs;

import com.alipay.cryptprod.common.service.crypto.exceptions.CryptoProcessException;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.internal.utils.LoccsBCUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A MAC that operates in CBC mode of block cipher. This
 * implementation does not perform any padding.
 * <p>
 * The MAC code length is the same as the underlying cipher algorithm's block size, or the
 * size given to the constructor.
 * </p>
 */
public class CBCBlockCipherMac implements MacInterface {
	private int macSize;
    private Cipher cipher;
    private byte[] mac;
    private byte[] buf;

    /**
     * Create a standard MAC based on a block cipher.
     *
     * @param cipherAlgName
     *            the cipher to be used as the basis of the MAC
     */
    public CBCBlockCipherMac(String cipherAlgName) throws IllegalParameterException {
    		if(cipherAlgName.equals("SM4")){
    			try {
                    LoccsBCUtil.addLoccsBCProvider();
    				this.cipher = Cipher.getInstance(cipherAlgName+"/CBC/NoPadding","LOCCSBC");
    			}catch (NoSuchAlgorithmException e) {
    	            throw new IllegalParameterException(e.getMessage() ,e);
    	        }catch (NoSuchPaddingException e) {
    	            throw new IllegalParameterException(e.getMessage() ,e);
    	        }catch (NoSuchProviderException e) {
    	            throw new IllegalParameterException(e.getMessage() ,e);
				}
    		} else {
    		try {
    			this.cipher = Cipher.getInstance(cipherAlgName+"/CBC/NoPadding");
    		} catch (NoSuchAlgorithmException e) {
                throw new IllegalParameterException(e.getMessage() ,e);
            }catch (NoSuchPaddingException e) {
                throw new IllegalParameterException(e.getMessage() ,e);
            }
    		}
    		
    		macSize = cipher.getBlockSize();
            this.buf = new byte[cipher.getBlockSize()];
            this.mac = new byte[macSize];
    }
    
    public CBCBlockCipherMac(String cipherAlgName, int macSizeInBits) throws IllegalParameterException {
    	if(macSizeInBits % 8 != 0){
    		throw new IllegalParameterException("MAC size must be multiple of 8");
    	}
    	if(cipherAlgName.equals("SM4")){
    		try {
                LoccsBCUtil.addLoccsBCProvider();
    			this.cipher = Cipher.getInstance(cipherAlgName+"/CBC/NoPadding","LOCCSBC");
			} catch (NoSuchProviderException e) {
    			throw new IllegalParameterException(e.getMessage() ,e);
			}
    		catch (NoSuchAlgorithmException e) {
                throw new IllegalParameterException("Algorithm not supported yet!");
            } catch (NoSuchPaddingException e) {
                throw new IllegalParameterException("Padding not supported yet!");
            }
    		macSize = cipher.getBlockSize();
            this.buf = new byte[cipher.getBlockSize()];
            this.mac = new byte[macSize];
    	}
    	else {
			try {
				this.cipher = Cipher.getInstance(cipherAlgName+"/CBC/NoPadding");
			} catch (NoSuchAlgorithmException e) {
                throw new IllegalParameterException("Algorithm not supported yet!");
            } catch (NoSuchPaddingException e) {
                throw new IllegalParameterException("Padding not supported yet!");
            }
		}
    	
    	macSize = macSizeInBits / 8;
        this.buf = new byte[cipher.getBlockSize()];
        this.mac = new byte[macSize];
    }

  /**
   * return the name of the algorithm for the mac.
   *
   * @return "AES","DES","SM4"  etc
   */
  public String getAlgorithmName() {
      String s = cipher.getAlgorithm();
      return s.substring(0, s.indexOf("/"));
  }

  /**
   * Init the cipher to create the mac.
   *
   * @param maccontent the key bytes
   * @throws IllegalParameterException
   */
  public void init(byte[] maccontent) throws IllegalParameterException {
      try {
          byte[] iv = new byte[cipher.getBlockSize()];
          IvParameterSpec param = new IvParameterSpec(iv);
          Key key = new SecretKeySpec(maccontent, getAlgorithmName());
          cipher.init(Cipher.ENCRYPT_MODE, key, param);
      } catch (InvalidKeyException e) {
          throw new IllegalParameterException(e.getMessage() ,e);
      } catch (InvalidAlgorithmParameterException e) {
          throw new IllegalParameterException(e.getMessage() ,e);
      } catch (IllegalArgumentException e) {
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
  public byte[] doFinal(byte[] content) throws CryptoProcessException {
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
      } catch (IllegalBlockSizeException e) {
          throw new CryptoProcessException("Unexpected exception!", e);
      } catch (BadPaddingException e) {
          throw new CryptoProcessException("Unexpected exception!", e);
      }
      System.arraycopy(buf, 0, mac, 0, macSize);
      return mac.clone();
  }
}
