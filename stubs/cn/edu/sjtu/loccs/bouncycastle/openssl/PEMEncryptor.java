/*
 * Stand-in for the LOCCSBC library, which no registry serves: encrypts a PEM body as OpenSSL
 * does; the encryptor is Bouncy Castle's.
 */
package cn.edu.sjtu.loccs.bouncycastle.openssl;

public interface PEMEncryptor extends org.bouncycastle.openssl.PEMEncryptor {
}
