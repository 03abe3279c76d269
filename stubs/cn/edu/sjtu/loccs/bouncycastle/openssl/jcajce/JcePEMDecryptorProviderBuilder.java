/*
 * Stand-in for the LOCCSBC library, which no registry serves: builds an OpenSSL PEM decryptor
 * from a password with Bouncy Castle.
 */
package cn.edu.sjtu.loccs.bouncycastle.openssl.jcajce;

public class JcePEMDecryptorProviderBuilder extends org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder {
}
