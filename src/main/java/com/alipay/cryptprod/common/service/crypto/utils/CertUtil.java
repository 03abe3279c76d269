/*
 * Parses an X.509 certificate from a stream using the LOCCSBC provider. The provider is registered
 * first because getInstance looks it up by name. Parse errors and a missing provider are logged
 * and give null rather than an exception.
 */
package com.alipay.cryptprod.common.service.crypto.utils;

import com.alipay.cryptprod.common.service.crypto.internal.utils.LoccsBCUtil;

import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;

public class CertUtil {

    private static final Logger LOGGER = Logger
            .getLogger("CRYPTO-DIGEST");

    public static X509Certificate readX509Cert(InputStream in) {
        CertificateFactory cf = null;
        try {
            LoccsBCUtil.addLoccsBCProvider();
            cf = CertificateFactory.getInstance("X.509",
                    LoccsBCUtil.LOCCS_BC_NAME);
            // The stream is read here but not closed, so the caller keeps ownership of it.
            return (X509Certificate) cf.generateCertificate(in);
        } catch (CertificateException cerEx) {
            LOGGER.error("Invalid cert content. ", cerEx);

        } catch (NoSuchProviderException e) {
            LOGGER.error("LOCCSBC provider has not been added. ", e);
        }

        return null;
    }


}
