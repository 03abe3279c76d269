/*
 * Signs and verifies XML documents whose SignatureMethod algorithm is the literal "SM2",
 * delegating the cryptographic work to SM2XMLSignature and the document handling to DocumentUtil.
 * The public signXmlElement checks its arguments and forwards to a private overload, which parses
 * the bytes, builds the Signature element, places it according to the signature type and returns
 * the result as a UTF-8 string. verifyXmlElement parses the document, reads its signature type and
 * SignatureMethod Algorithm attribute, and only checks the signature when that attribute is "SM2".
 * Every other algorithm makes signing throw IllegalParameterException and makes verification
 * return false.
 */
package com.alipay.cryptprod.common.service.crypto.xmlsec;

import com.alipay.cryptprod.common.service.crypto.enums.XmlSigTypeEnum;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;
import org.apache.xml.security.Init;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Xml signature tool
 */
public class XMLSignatureTool {
    /**
     * Shared by every method here to log rejected input before throwing IllegalParameterException.
     */
    static private final Logger LOGGER = Logger.getLogger("CRYPTO-DIGEST");

    static {
        // Initializes the Apache XML Security library once, when the class loads, so its set-up is
        // done before any signing, verifying or XMLUtils.outputDOM call.
        Init.init();
    }

    /**
     * Sign xml with the alg in SM2/<br/>
     * Sign with algorithms in RSA will throw IllegalParameterException
     * exceptions!
     * 
     * @param xmlSigType
     *            DocumentType
     * @param pubKeyData
     *            PublicKey
     * @param priKeyData
     *            Prikey
     * @param xmlDocBytes
     *            denote the document gonna be signed
     * @param elementTagName
     *            denote worth to signed
     * @param signatureAlg
     *            the alg of signature
     * @return String a signed document
     * @throws IllegalParameterException
     */
    public static String signXmlElement(
            XmlSigTypeEnum xmlSigType,
            byte[] pubKeyData,
            byte[] priKeyData,
            byte[] xmlDocBytes,
            String elementTagName,
            String signatureAlg) throws IllegalParameterException {
        if (xmlSigType == null) {
            LOGGER.warn("Invalid input[xmlSigType: null]");
            throw new IllegalParameterException("Invalid input xmlSigType is null!");
        }
        // Only these three enum constants are accepted, and this membership check exists only in
        // the public entry point. Any other XmlSigTypeEnum value is rejected here, before the
        // private overload is reached.
        if (xmlSigType != XmlSigTypeEnum.DetachedSignature
                && xmlSigType != XmlSigTypeEnum.EnvelopedSignature
                && xmlSigType != XmlSigTypeEnum.EnvelopingSignature) {
            LOGGER.warn("Invalid input[xmlSigType: incorrect]");
            throw new IllegalParameterException("Invalid input xmlSigType is not correct!");
        }
        // elementTagName is not null-checked here. The private overload rejects null or empty tags
        // for detached and enveloping signatures, but lets them through for enveloped ones.
        if (pubKeyData == null) {
            LOGGER.warn("Invalid input[pubKeyData: null]");
            throw new IllegalParameterException("Invalid input pubKeyData is null!");
        }
        if (priKeyData == null) {
            LOGGER.warn("Invalid input[priKeyData: null]");
            throw new IllegalParameterException("Invalid input priKeyData is null!");
        }
        if (xmlDocBytes == null) {
            LOGGER.warn("Invalid input[xmlDocBytes: null]");
            throw new IllegalParameterException("Invalid input xmlDocBytes is null!");
        }
        if (signatureAlg == null) {
            LOGGER.warn("Invalid input[signatureAlg: null]");
            throw new IllegalParameterException("Invalid input signatureAlg is null!");
        }

        // Passes null for canonicalizationMethod and keyInfo, so what these mean is left to
        // SM2XMLSignature.getSM2SignatureElement.
        return signXmlElement(
                xmlSigType,
                pubKeyData,
                priKeyData,
                xmlDocBytes,
                elementTagName,
                signatureAlg,
                null,
                null);
    }

    /**
     * Sign xml with the alg in SM2/<br/>
     * Sign with algorithms in RSA will throw IllegalParameterException
     * exceptions!
     * 
     * @param xmlSigType
     *            DocumentType
     * @param pubKeyData
     *            PublicKey
     * @param priKeyData
     *            Prikey
     * @param xmlDocBytes
     *            denote the document gonna be signed
     * @param elementTagName
     *            denote worth to signed
     * @param signatureAlg
     *            the alg of signature
     * @param canonicalizationMethod
     *            canonicalization Method
     * @param keyInfo
     *            keyInfo
     * @return a signed document
     * @throws IllegalParameterException
     */
    private static String signXmlElement(
            XmlSigTypeEnum xmlSigType,
            byte[] pubKeyData,
            byte[] priKeyData,
            byte[] xmlDocBytes,
            String elementTagName,
            String signatureAlg,
            String canonicalizationMethod,
            byte[] keyInfo) throws IllegalParameterException {
        // Repeats the null checks of the public method, so this overload also rejects bad input
        // when it is called directly from inside the class.
        if (xmlSigType == null) {
            LOGGER.warn("Invalid input[xmlSigType: null]");
            throw new IllegalParameterException("Invalid input xmlSigType is null!");
        }
        if (pubKeyData == null) {
            LOGGER.warn("Invalid input[pubKeyData: null]");
            throw new IllegalParameterException("Invalid input pubKeyData is null!");
        }
        if (priKeyData == null) {
            LOGGER.warn("Invalid input[priKeyData: null]");
            throw new IllegalParameterException("Invalid input priKeyData is null!");
        }
        if (xmlDocBytes == null) {
            LOGGER.warn("Invalid input[xmlDocBytes: null]");
            throw new IllegalParameterException("Invalid input xmlDocBytes is null!");
        }
        if (signatureAlg == null) {
            LOGGER.warn("Invalid input[signatureAlg: null]");
            throw new IllegalParameterException("Invalid input signatureAlg is null!");
        }

        // The document is parsed before the elementTagName checks below, so bytes are parsed even
        // for calls that are then rejected.
        Document doc = DocumentUtil.getXmlDocument(xmlDocBytes);

        // Example: EnvelopedSignature with elementTagName null passes both checks, while
        // DetachedSignature with "" throws here. The "".equals form cannot fail on null, and the
        // null test after it then decides.
        if (xmlSigType == XmlSigTypeEnum.DetachedSignature
                && ("".equals(elementTagName) || elementTagName == null)) {
            LOGGER.warn("Detached Signature doesn't allow referenceURI='' or null");
            throw new IllegalParameterException(
                    "Detached Signature doesn't allow referenceURI='' or null");
        }
        if (xmlSigType == XmlSigTypeEnum.EnvelopingSignature
                && ("".equals(elementTagName) || elementTagName == null)) {
            LOGGER.warn("Enveloping Signature doesn't allow referenceURI='' or null");
            throw new IllegalParameterException(
                    "Enveloping Signature doesn't allow referenceURI='' or null");
        }

        // This is an exact, case-sensitive match: "sm2" or an algorithm URI skips this branch and
        // ends in an exception.
        if (signatureAlg.equals("SM2")) {
            // Produces the Signature element over the element named by elementTagName in doc,
            // using the given key bytes.
            Element signatureElement = SM2XMLSignature.getSM2SignatureElement(
                    pubKeyData,
                    priKeyData,
                    doc,
                    elementTagName,
                    canonicalizationMethod,
                    keyInfo);
            // Combines doc and the new Signature element into the element that is written out;
            // where the signature goes depends on xmlSigType.
            Element xmlElement = DocumentUtil.createXMLSignatureElement(
                    xmlSigType,
                    doc,
                    signatureElement,
                    elementTagName);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Serializes the resulting element, not necessarily the whole parsed document, into
            // the in-memory buffer.
            XMLUtils.outputDOM(xmlElement, os);
            String signedXML = null;
            try {
                // Every Java platform must support UTF-8, so the catch below is not reached in
                // practice and the null default would only be returned from it.
                signedXML = os.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return signedXML;
        } else if (!signatureAlg.equals("http://www.w3.org/2000/09/xmldsig#rsa-sha1")
                && !signatureAlg.equals("http://www.w3.org/2000/09/xmldsig#rsa-sha1")
                && !signatureAlg.equals("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256")
                && !signatureAlg.equals("http://www.w3.org/2001/04/xmldsig-more#rsa-sha384")
                && !signatureAlg.equals("http://www.w3.org/2001/04/xmldsig-more#rsa-sha512")) {
            // Reached for any value that is neither "SM2" nor one of the listed RSA URIs.
            LOGGER.warn("signatureAlg is not correct!");
            throw new IllegalParameterException("signatureAlg is not correct!");
        }
        // Reached for the listed RSA URIs, which are rejected with the same message, so any
        // non-SM2 algorithm ends in an exception.
        LOGGER.warn("signatureAlg is not correct!");
        throw new IllegalParameterException("signatureAlg is not correct!");
    }

    /**
     * verify SM2 signed xml document,<br/>
     * RSA signed xml documents always yield false.
     * 
     * @param pubKeyData
     *            PublicKey
     * @param xmlDocBytes
     *            document to be verify
     * @throws IllegalParameterException
     */
    public static boolean verifyXmlElement(byte[] pubKeyData, byte[] xmlDocBytes)
            throws IllegalParameterException {
        if (pubKeyData == null) {
            LOGGER.warn("Invalid input[pubKeyData: null]");
            throw new IllegalParameterException("Invalid input pubKeyData is null!");
        }
        if (xmlDocBytes == null) {
            LOGGER.warn("Invalid input[xmlDocBytes: null]");
            throw new IllegalParameterException("Invalid input xmlDocBytes is null!");
        }

        // Stays false unless the SM2 branch sets it, which covers RSA and unknown algorithms
        // alike.
        boolean status = false;
        // The signature type and algorithm are both read from the parsed document, so callers
        // supply only the key and the bytes.
        Document doc = DocumentUtil.getXmlDocument(xmlDocBytes);

        // XML signature type
        XmlSigTypeEnum xmlSigType = DocumentUtil.getXMLSignatureType(doc);

        // signature algorithm decides whether the document is SM2 or RSA signed
        String signatureAlg = DocumentUtil.getDsElementAttrValue(
                doc,
                "SignatureMethod",
                "Algorithm");

        // Uses the same exact "SM2" match that signing writes, so only documents signed with that
        // value are checked.
        if (signatureAlg.equals("SM2")) {
            // call SM2 verify method to verify SM2 xml signature
            status = SM2XMLSignature.verifySM2XmlElement(xmlSigType, pubKeyData, doc);
        }
        // Explicitly gives false for the listed RSA URIs. This matches the default, so RSA
        // documents are recognized but never verified.
        if (signatureAlg.equals("http://www.w3.org/2000/09/xmldsig#rsa-sha1")
                || signatureAlg.equals("http://www.w3.org/2000/09/xmldsig#rsa-sha1")
                || signatureAlg.equals("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256")
                || signatureAlg.equals("http://www.w3.org/2001/04/xmldsig-more#rsa-sha384")
                || signatureAlg.equals("http://www.w3.org/2001/04/xmldsig-more#rsa-sha512")) {
            // RSA signatures are not verified here
            status = false;
        }

        // true only when the SM2 verification in SM2XMLSignature returned true.
        return status;
    }
}
