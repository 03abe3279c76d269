/*
 * Builds the DER structure of an SM2 key envelope: a sequence of the symmetric algorithm
 * identifier, the SM2 ciphertext, the SM2 public key and the encrypted private key. The
 * constructors gather these parts, either as raw bytes or from a PublicKey that must be an SM2
 * key. getDERSequence then assembles them and hands the ciphertext to the inner SM2Cipher, which
 * splits a flat ciphertext byte array into four fields and re-encodes them as their own DER
 * sequence.
 */
package com.alipay.cryptprod.common.service.crypto;

import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1Encodable;
import cn.edu.sjtu.loccs.bouncycastle.asn1.ASN1ObjectIdentifier;
import cn.edu.sjtu.loccs.bouncycastle.asn1.DERBitString;
import cn.edu.sjtu.loccs.bouncycastle.asn1.DERInteger;
import cn.edu.sjtu.loccs.bouncycastle.asn1.DEROctetString;
import cn.edu.sjtu.loccs.bouncycastle.asn1.DERSequence;
import cn.edu.sjtu.loccs.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PublicKey;
import cn.edu.sjtu.loccs.bouncycastle.util.BigIntegers;

import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;

import java.io.IOException;
import java.security.PublicKey;

/**
 * The object defined in the standard.
 * 
 * This object is for key envelope using.
 */
public class SM2EnvelopedKey
{
    /**
     * Each envelope's own identifier, SM4 unless a constructor gives another; it is always the
     * first element written by getDERSequence.
     */
    private AlgorithmIdentifier         symAlgId  = new AlgorithmIdentifier(new ASN1ObjectIdentifier(
                                                      "1.2.156.10197.1.104"));

    private SM2Cipher                   sm2Cipher;

    private byte[]                      publicKey;

    private byte[]                      encryptedPrivateKey;

    /**
     * 
     * @param c
     * @param sm2PublicKey
     * @param sm2EncryptedPrivateKey
     */
    public SM2EnvelopedKey(byte[] c, byte[] sm2PublicKey, byte[] sm2EncryptedPrivateKey)
    {
        // SM2Cipher is a non-static inner class, so it is created bound to this envelope. Callers
        // of the other constructors need an enclosing instance, as in envelope.new SM2Cipher(c),
        // to build one. The bytes in c are not parsed until getDERSequence runs.
        sm2Cipher = new SM2Cipher(c);
        publicKey = sm2PublicKey;
        encryptedPrivateKey = sm2EncryptedPrivateKey;
    }

    /**
     * @param symAlgId
     * @param sm2Cipher
     * @param sm2PublicKey
     * @param sm2EncryptedPrivateKey
     */
    public SM2EnvelopedKey(AlgorithmIdentifier symAlgId, SM2Cipher sm2Cipher,
                           byte[] sm2PublicKey, byte[] sm2EncryptedPrivateKey)
    {
        this.symAlgId = symAlgId;
        this.sm2Cipher = sm2Cipher;
        publicKey = sm2PublicKey;
        encryptedPrivateKey = sm2EncryptedPrivateKey;
    }

    /**
     * @param symAlgId
     * @param sm2Cipher
     * @param publicKey
     * @param encryptedSM2PrivateKey
     * @throws IllegalParameterException
     */
    public SM2EnvelopedKey(AlgorithmIdentifier symAlgId, SM2Cipher sm2Cipher,
                           PublicKey publicKey, byte[] encryptedSM2PrivateKey)
                                                                              throws IllegalParameterException
    {
        this.symAlgId = symAlgId;
        this.sm2Cipher = sm2Cipher;

        if (publicKey instanceof SM2PublicKey)
        {
            // getEncoded(false) gives the uncompressed point encoding, so this field ends up
            // holding raw point bytes, just as the byte[] constructors take them.
            this.publicKey = ((SM2PublicKey) publicKey).getQ().getEncoded(false);
            this.encryptedPrivateKey = encryptedSM2PrivateKey;
        }
        else
        {
            // A null key also fails the instanceof test and lands here; symAlgId and sm2Cipher
            // were already assigned, but no object reaches the caller.
            throw new IllegalParameterException("SM2 public key is expected!");
        }
    }

    /**
     * Get the DER format of this object.
     * @return
     * @throws IOException
     */
    public DERSequence getDERSequence() throws IOException
    {
        DERSequence derSequence;
        ASN1Encodable[] seq;
        seq = new ASN1Encodable[4];

        seq[0] = symAlgId;
        // The ciphertext is nested as the DER bytes of its own sequence wrapped in a BIT STRING;
        // getEncoded is what can throw the IOException this method declares.
        seq[1] = new DERBitString(sm2Cipher.getDERSequence().getEncoded());
        seq[2] = new DERBitString(publicKey);
        seq[3] = new DERBitString(encryptedPrivateKey);

        derSequence = new DERSequence(seq);

        return derSequence;
    }

    @Override
    public int hashCode()
    {
        return 0;
    }

    public class SM2Cipher
    {
        private byte[] c;

        public SM2Cipher(byte[] c)
        {
            this.c = c;
        }

        public DERSequence getDERSequence()
        {
            DERSequence derSequence;
            ASN1Encodable[] seq;
            seq = new ASN1Encodable[4];

            // DERInteger
            byte[] C1X = new byte[32];
            byte[] C1Y = new byte[32];
            byte[] C3 = new byte[32];

            // DEROctetString
            byte[] C2 = new byte[c.length - 96 - 1];

            // The layout of c is fixed: byte 0 is skipped, bytes 1-32 are the C1 x coordinate,
            // 33-64 the C1 y coordinate, 65-96 C3, and everything from 97 on is C2. For a 113-byte
            // c, C2 is 113 - 96 - 1 = 16 bytes. A c of exactly 97 bytes gives an empty C2, and a
            // shorter one makes the C2 allocation above fail with NegativeArraySizeException.
            System.arraycopy(c, 1, C1X, 0, 32);
            System.arraycopy(c, 33, C1Y, 0, 32);
            System.arraycopy(c, 65, C3, 0, 32);
            System.arraycopy(c, 97, C2, 0, C2.length);

            // fromUnsignedByteArray reads the 32 bytes as a non-negative number, so a leading 1
            // bit does not make the coordinate negative. DER integer encoding then drops redundant
            // leading zero bytes or adds one, so the encoded length may differ from 32.
            seq[0] = new DERInteger(BigIntegers.fromUnsignedByteArray(C1X));
            seq[1] = new DERInteger(BigIntegers.fromUnsignedByteArray(C1Y));
            seq[2] = new DEROctetString(C3);
            seq[3] = new DEROctetString(C2);

            derSequence = new DERSequence(seq);

            return derSequence;
        }
    }
}
