package com.alipay.cryptprod.common.service.crypto.internal.macs;

import com.alipay.cryptprod.common.service.crypto.exceptions.CryptoProcessException;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.internal.utils.LoccsBCUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * MAC computed as the digest of the content followed by the secret,
 * or optionally with the secret both before and after the content.
 */
public class DigestMac implements MacInterface {
    private MessageDigest digest;
    private byte[] secret;

    /**
     * DigestMac constructor.
     *
     * @param digetAlgorithm e.g SHA-1, MD5
     */
    public DigestMac(String digetAlgorithm) throws IllegalParameterException {
    		if(digetAlgorithm==null){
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
    		if(secret ==null){
    			throw new IllegalParameterException("secret content is null");
    		}
        this.secret = new byte[secret.length];
        System.arraycopy(secret,0,this.secret,0,this.secret.length);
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
     * return the digest of content followed by secret
     *
     * @param content
     * @return the MAC
     */
    public byte[] doFinal(byte[] content)throws CryptoProcessException{
        this.digest.update(content);
        this.digest.update(this.secret);
        return this.digest.digest();
    }
    
    /**
     * return the result of the computation
     *
     * @param content
     * @param twiceKey if the first value is true, the secret is hashed before and after the content
     * @return the MAC
     */
    public byte[] doFinal(byte[] content, boolean... twiceKey)throws CryptoProcessException{
    		if(twiceKey[0])
    		{
    			this.digest.update(this.secret);
            this.digest.update(content);
            this.digest.update(this.secret);
            return this.digest.digest();
    		}
    		else
    		{
    		return doFinal(content);
    		}
    }
}
