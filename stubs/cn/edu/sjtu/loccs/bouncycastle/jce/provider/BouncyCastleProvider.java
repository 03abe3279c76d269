/*
 * Stand-in for the LOCCSBC library, which no registry serves: the JCA provider "LOCCSBC" with
 * the services the project asks it for. SM3 and the X.509 certificate factory are Bouncy
 * Castle's, HmacSM3, SM4 and SM2 are handed on to the Kona provider, and the SM2 key factory
 * and NONEwithSM2 are written here.
 */
package cn.edu.sjtu.loccs.bouncycastle.jce.provider;

import java.security.Provider;
import java.security.Security;

import com.tencent.kona.crypto.KonaCryptoProvider;

public final class BouncyCastleProvider extends Provider {

    private static final long serialVersionUID = 1L;

    public static final String PROVIDER_NAME = "LOCCSBC";

    /**
     * Kona's classes find their own parts through Security, so it is installed as well.
     */
    public static final Provider KONA = new KonaCryptoProvider();

    /**
     * Done once for the class, since callers such as SM2KeyUtil make a provider on every call.
     */
    static {
        Security.addProvider(KONA);
        // Bouncy Castle's certificates build their public keys through its own provider, which
        // exists only once an instance of it has been made.
        new org.bouncycastle.jce.provider.BouncyCastleProvider();
    }

    public BouncyCastleProvider() {
        super(PROVIDER_NAME, "1.0", "LOCCSBC stand-in: SM2, SM3, SM4 and X.509");

        String sm2 = "cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2Spi$";
        put("MessageDigest.SM3", "org.bouncycastle.jcajce.provider.digest.SM3$Digest");
        put("Mac.HmacSM3", "com.tencent.kona.crypto.provider.SM3HMac");
        put("Cipher.SM4", "cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.symmetric.SM4Cipher");
        put("Cipher.SM2", sm2 + "Cipher");
        put("Signature.SM3withSM2", sm2 + "SM3withSM2");
        put("Signature.NONEwithSM2", sm2 + "NONEwithSM2");
        put("KeyFactory.SM2", sm2 + "KeyFactory");
        put("CertificateFactory.X.509", "org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory");
    }
}
