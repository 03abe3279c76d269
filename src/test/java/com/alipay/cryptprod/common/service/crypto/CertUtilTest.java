/*
 * Builds a one-day self-signed RSA certificate with Bouncy Castle and reads it back through
 * CertUtil.readX509Cert. It then checks that an AntSignature initialised from the certificate
 * verifies signatures made with the matching private key. Both SHA256withRSA and NONEwithRSA over
 * a SHA-256 DigestInfo are covered, each with a changed input that must return false. Bytes that
 * do not parse as a certificate make readX509Cert return null.
 */
package com.alipay.cryptprod.common.service.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.cryptprod.common.service.crypto.enums.AntDigestAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.AntSignatureAlgEnum;
import com.alipay.cryptprod.common.service.crypto.utils.CertUtil;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class CertUtilTest {

    @Test
    public void certificatePublicKeyVerifiesAntSignature() throws Exception {
        X500Name name = new X500Name("CN=Security Test");
        Date now = new Date();
        // Subject and issuer are the same name, and the validity runs from now for 86400000 ms,
        // that is 24 hours; the certificate is signed by its own key.
        byte[] der = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, now,
            new Date(now.getTime() + 86400000L), name, TestKeys.RSA.getPublic())
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(TestKeys.RSA.getPrivate()))
            .getEncoded();

        X509Certificate cert = CertUtil.readX509Cert(new ByteArrayInputStream(der));
        assertEquals("CN=Security Test", cert.getSubjectX500Principal().getName());

        byte[] data = "signed under the certificate".getBytes(StandardCharsets.UTF_8);
        AntSignature signer = new AntSignature(AntSignatureAlgEnum.SHA256withRSA);
        signer.initSign(TestKeys.RSA.getPrivate());
        byte[] signature = signer.sign(data);

        AntSignature verifier = new AntSignature(AntSignatureAlgEnum.SHA256withRSA);
        verifier.initVerify(cert);
        assertTrue(verifier.verify(data, signature));
        // Each verification here is preceded by its own initVerify on the same object.
        verifier.initVerify(cert);
        assertFalse(verifier.verify("other".getBytes(), signature));

        // NONEwithRSA over a DigestInfo needs the RSA key size taken from the certificate.
        byte[] info = new AntDigest(AntDigestAlgEnum.SHA256).digestInfo(data);
        AntSignature rawSigner = new AntSignature(AntSignatureAlgEnum.NONEwithRSA);
        rawSigner.initSign(TestKeys.RSA.getPrivate());
        byte[] rawSignature = rawSigner.sign(info);
        AntSignature rawVerifier = new AntSignature(AntSignatureAlgEnum.NONEwithRSA);
        rawVerifier.initVerify(cert);
        assertTrue(rawVerifier.verify(info, rawSignature));
        // Flipping one bit of the first byte changes the signature value, so verification must
        // return false rather than throw.
        rawSignature[0] ^= 1;
        rawVerifier.initVerify(cert);
        assertFalse(rawVerifier.verify(info, rawSignature));

        // Five bytes that do not form a certificate give null instead of an exception.
        assertNull(CertUtil.readX509Cert(new ByteArrayInputStream(new byte[] { 0x30, 0x03, 1, 2, 3 })));
    }
}
