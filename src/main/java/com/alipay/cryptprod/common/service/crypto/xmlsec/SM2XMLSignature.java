/*
 * Signs and verifies XML with SM2 keys in a simplified XML-signature layout. Signing canonicalizes
 * the document, or one named element, through DocumentUtil. It then takes a Base64 SM3 digest
 * computed by SM2Util.getHash from the public key and those bytes, signs the same bytes with
 * SM3withSM2, and builds an unattached ds:Signature element whose Reference URI is the element's
 * tag name. Verification reads the stored digest, signature and URI, cuts the caller's document
 * down to the signed content according to the signature type, recanonicalizes it, and checks the
 * digest and then the signature. Keys arrive as encoded bytes and are decoded again on each call.
 */
package com.alipay.cryptprod.common.service.crypto.xmlsec;

import cn.edu.sjtu.loccs.bouncycastle.jcajce.provider.asymmetric.sm2.SM2PublicKey;
import cn.edu.sjtu.loccs.bouncycastle.util.encoders.Base64;

import com.alipay.cryptprod.common.service.crypto.AntSignature;
import com.alipay.cryptprod.common.service.crypto.enums.AntSignatureAlgEnum;
import com.alipay.cryptprod.common.service.crypto.enums.XmlSigTypeEnum;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.utils.SM2KeyUtil;
import com.alipay.cryptprod.common.service.crypto.utils.SM2Util;

import java.security.Key;

import org.apache.log4j.Logger;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML 签名
 *
 */
public class SM2XMLSignature {

    private static final String  prefix = "ds:";
    private static final Logger LOGGER        = Logger.getLogger("CRYPTO-DIGEST");

    /**
     * 基于原文srcBytes数据生成xmlSignature签名元素
     */
    public static Element getSM2SignatureElement(byte[] pubKeyData, byte[] priKeyData,
                                                 Document doc,
                                                 String elementTagName,
                                                 String canonicalizationMethod,
                                                 byte[] keyInfo) throws IllegalParameterException {
        if ((pubKeyData == null) || (priKeyData == null) || (doc == null)) {
            return null;
        }
        // An empty or null tag canonicalizes the whole document; otherwise only the first element
        // with that tag, so the digest and signature cover just that subtree. SignedInfo itself is
        // not signed: both values are computed over these source bytes.
        byte[] canonicalizeSrcBytes = DocumentUtil.getCanonicalizeSrcBytes(doc, elementTagName);   
        String digestValue = generateDigestValue(pubKeyData, canonicalizeSrcBytes); 
        String signatureValue = generateSignatureValue(canonicalizeSrcBytes, priKeyData);
        // The returned element is not yet inside doc; DocumentUtil.createXMLSignatureElement
        // places it according to the signature type.
        return createSM2SignatureElement(doc, elementTagName, digestValue, signatureValue);

    }
    
    /**
     * 创建xmlSignature签名对象ds:Signature
     * 通过传入原文元素标签及摘要信息和签名信息
     * 简化数据结构输出
     * <ds:Signature>
     * <ds:SignedInfo>
     *   <ds:SignatureMethod Algorithm="SM2"/>
     *   <ds:Reference URI="srcElementTag">
     *   <ds:DigestMethod Algorithm="SM3" />
     *   <ds:DigestValue>摘要信息</ds:DigestValue>
     * </ds:Reference>
     * </ds:SignedInfo>
     * <ds:SignatureValue>签名信息</ds:SignatureValue> 
     * </ds:Signature>
     */
    private static Element createSM2SignatureElement(Document doc, String elementTagName, String digestValue, String signatureValue) {
        if (doc == null || digestValue == null || signatureValue == null) {
            return null;
        }
        // Elements get plain qualified names through createElement rather than createElementNS,
        // and the xmlns:ds declaration is added as an ordinary attribute so the serialized output
        // binds the ds prefix.
        Element signatureElement = DocumentUtil.createAttrElement(doc, "ds:Signature", "xmlns:ds", "http://www.w3.org/2000/09/xmldsig#");
        Element signedInfoElement = doc.createElement("ds:SignedInfo");
        Element signatureMethodElement = DocumentUtil.createAttrElement(doc, "ds:SignatureMethod", "Algorithm", "SM2");
        // The tag name goes into URI unchanged, not as a "#id" fragment; getXMLSignatureType and
        // verifySM2XmlElement look it up again as a tag name.
        Element referenceElement = DocumentUtil.createAttrElement(doc, "ds:Reference", "URI", elementTagName);
        Element digestMethodElement = DocumentUtil.createAttrElement(doc, "ds:DigestMethod", "Algorithm", "SM3");
        Element digestValueElement = DocumentUtil.createTextElement(doc, "ds:DigestValue", digestValue);
        Element signatureValueElement = DocumentUtil.createTextElement(doc, "ds:SignatureValue", signatureValue);
        //通过appendChild建立各节点的层次关系
        XMLUtils.addReturnToElement(signatureElement);
        // Children are attached to their parents before their own children are added; DOM keeps
        // references, so the finished tree is the same either way.
        signatureElement.appendChild(signedInfoElement);
        XMLUtils.addReturnToElement(signatureElement);
        signatureElement.appendChild(signatureValueElement);
        XMLUtils.addReturnToElement(signatureElement);
        
        XMLUtils.addReturnToElement(signedInfoElement);
        signedInfoElement.appendChild(signatureMethodElement);
        XMLUtils.addReturnToElement(signedInfoElement);
        signedInfoElement.appendChild(referenceElement);
        XMLUtils.addReturnToElement(signedInfoElement);
        
        XMLUtils.addReturnToElement(referenceElement);
        referenceElement.appendChild(digestMethodElement);
        XMLUtils.addReturnToElement(referenceElement);
        referenceElement.appendChild(digestValueElement);
        XMLUtils.addReturnToElement(referenceElement);
        
        return signatureElement;
    }  
    
    /**
     * 生成基于SM3的摘要DigestValue信息
     */
    public static String generateDigestValue(byte[] pubKeyBytes, byte[] srcBytes) throws IllegalParameterException {
        if (pubKeyBytes == null || srcBytes == null) {
             return null;
        }
        SM2KeyUtil sm2KeyUtil = new SM2KeyUtil();
        // The result is cast to SM2PublicKey; a null result from the loader becomes
        // IllegalParameterException.
        SM2PublicKey pubKey = (SM2PublicKey)sm2KeyUtil.loadPublicKey(pubKeyBytes);
        if (pubKey == null) {
            LOGGER.warn("SM2 pubKey is not correct");
            throw new IllegalParameterException("SM2 pubKey is not correct!");
        }  
        // The public key is passed into the hash along with the bytes, with the third argument
        // null; the hash is Base64-encoded to form the DigestValue text.
        byte[] hash = SM2Util.getHash(pubKey, srcBytes, null);
        return Base64.toBase64String(hash);
    }
    
    /**
     * 生成基于SM3withSM2的签名信息
     */
    public static String generateSignatureValue(byte[] srcBytes, byte[] priKeyData) throws IllegalParameterException {
        if (priKeyData == null ||srcBytes == null) {
            return null;
       }
        SM2KeyUtil sm2KeyUtil = new SM2KeyUtil();
        Key privateKey = sm2KeyUtil.loadPrivateKey(priKeyData);
        if (privateKey == null) {
            LOGGER.warn("SM2 privateKey is not correct");
            throw new IllegalParameterException("SM2 privateKey is not correct!");
        }  
        AntSignature antSignature = new AntSignature(AntSignatureAlgEnum.SM3withSM2);
        antSignature.initSign(privateKey);
        // The source bytes themselves are signed, not the digest from generateDigestValue; the
        // Base64 result becomes the SignatureValue text.
        byte[] signatureByte = antSignature.sign(srcBytes);
        return Base64.toBase64String(signatureByte);
    }
    
    /**
     * 基于SM3withSM2算法验证签名信息
     */
    public static boolean verifySignature(byte[] srcBytes, byte[] signatureBytes, byte[] pubKeyData) throws IllegalParameterException {
        if (srcBytes == null ||signatureBytes == null || pubKeyData == null) {
            return false;
        }
        SM2KeyUtil sm2KeyUtil = new SM2KeyUtil();
        SM2PublicKey pubKey = (SM2PublicKey)sm2KeyUtil.loadPublicKey(pubKeyData);
        if (pubKey == null) {
            LOGGER.warn("SM2 pubKey is not correct");
            throw new IllegalParameterException("SM2 pubKey is not correct!");
        }  
        AntSignature antSignature = new AntSignature(AntSignatureAlgEnum.SM3withSM2);
        antSignature.initVerify(pubKey);
        // signatureBytes must be the raw signature, that is, the Base64 SignatureValue after
        // decoding.
        return antSignature.verify(srcBytes, signatureBytes);
    }
    
    /**
     * 验签
     */
    public static boolean verifySM2XmlElement(XmlSigTypeEnum xmlSigType, byte[] pubKeyData, Document doc) throws IllegalParameterException {
        if (xmlSigType == null || pubKeyData == null ||doc == null) {
            return false;
        }
        boolean status = false;
        // All three values are read before the document is rewritten below, because the rewrite
        // can remove the signature element that holds them. Each lookup throws if its element is
        // missing.
        String digestValue = DocumentUtil.getDsElementTextValue(doc, "DigestValue");
        String signatureValue = DocumentUtil.getDsElementTextValue(doc, "SignatureValue");
        String referenceURIValue = DocumentUtil.getDsElementAttrValue(doc, "Reference", "URI");
        if (xmlSigType == XmlSigTypeEnum.DetachedSignature) {
            if ("".equals(referenceURIValue)) {
                throw new IllegalParameterException("Enveloping Signature doesn't allow referenceURI='' or null");
            }
            // Detached: the element named by the URI replaces the root, discarding everything
            // else; the caller's document is changed in place.
            Element originalElement = DocumentUtil.getDsElementByTagName(doc, referenceURIValue);
            doc.removeChild(doc.getDocumentElement());
            doc.appendChild(originalElement);
            } else if (xmlSigType == XmlSigTypeEnum.EnvelopedSignature) {
                // Enveloped: the signature is removed from its parent first, so the canonical
                // bytes match those taken before it was inserted. With a non-empty URI the
                // referenced element is then promoted to root: URI "Order" leaves <Order>, without
                // its ds:Signature child, as the whole document.
                Element signatureElement = DocumentUtil.getDsElementByTagName(doc, "Signature");
                signatureElement.getParentNode().removeChild(signatureElement);
                if (!"".equals(referenceURIValue)) {
                    Element originalElement = DocumentUtil.getDsElementByTagName(doc, referenceURIValue);
                    doc.removeChild(doc.getDocumentElement());
                    doc.appendChild(originalElement);
                }            
        } else if (xmlSigType == XmlSigTypeEnum.EnvelopingSignature) {
            if ("".equals(referenceURIValue)) {
                throw new IllegalParameterException("Enveloping Signature doesn't allow referenceURI='' or null");
            }
            Element originalElement = DocumentUtil.getDsElementByTagName(doc, referenceURIValue);
            doc.removeChild(doc.getDocumentElement());
            doc.appendChild(originalElement);        
        } else {
            // Any enum value other than these three is refused before any digest work is done.
            throw new IllegalParameterException("xmlSigType is DetachedSignature,EnvelopedSignature,EnvelopingSignature,not accept other values");
        }
        // An empty tag canonicalizes the whole rewritten document, which now holds only the signed
        // content.
        byte[] canonicalizeSrcBytes = DocumentUtil.getCanonicalizeSrcBytes(doc, "");
        String digest = generateDigestValue(pubKeyData, canonicalizeSrcBytes);
        // The digest is compared first, and the signature is checked only when the digest matches;
        // a digest mismatch returns false rather than throwing.
        if (!digest.equals(digestValue)) {
            status = false;
        } else {
            status = verifySignature(canonicalizeSrcBytes, Base64.decode(signatureValue), pubKeyData);
        }
        return status;
    }
}
