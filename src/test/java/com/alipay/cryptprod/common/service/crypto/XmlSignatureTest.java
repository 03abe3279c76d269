/*
 * Signs and verifies XML with XMLSignatureTool under one SM2 key and one small order document
 * shared by all tests. The sign and verify helpers bind that key and document, so each test only
 * picks a signature type and a target element. The tests check the structure of each signature
 * type, check that edits inside the signed content break verification, and check that bad
 * arguments raise IllegalParameterException.
 */
package com.alipay.cryptprod.common.service.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alipay.cryptprod.common.service.crypto.enums.XmlSigTypeEnum;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;
import com.alipay.cryptprod.common.service.crypto.xmlsec.DocumentUtil;
import com.alipay.cryptprod.common.service.crypto.xmlsec.XMLSignatureTool;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.w3c.dom.Document;

public class XmlSignatureTest {

    /**
     * Built once when the class loads, so every test signs and verifies with the same random pair:
     * the public key is the point 0x04 || x || y and the private key is the DER sequence that
     * TestKeys builds.
     */
    private static final TestKeys.Sm2 KEY = new TestKeys.Sm2();
    /**
     * The id sits outside item, so tests can edit content both inside and outside a signed
     * element.
     */
    private static final byte[] XML = ("<order><id>42</id><item><name>book</name><price>10</price></item></order>")
        .getBytes(StandardCharsets.UTF_8);

    /**
     * An empty element signs the whole document, as on the first line of envelopedSignatures;
     * "SM2" is the algorithm, which later shows up as the SignatureMethod Algorithm attribute.
     */
    private static String sign(XmlSigTypeEnum type, String element) throws IllegalParameterException {
        return XMLSignatureTool.signXmlElement(type, KEY.publicKey, KEY.privateKey, XML, element, "SM2");
    }

    private static boolean verify(String signed) throws IllegalParameterException {
        return XMLSignatureTool.verifyXmlElement(KEY.publicKey, signed.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void envelopedSignatures() throws Exception {
        String whole = sign(XmlSigTypeEnum.EnvelopedSignature, "");
        Document doc = DocumentUtil.getXmlDocument(whole.getBytes(StandardCharsets.UTF_8));
        assertEquals(XmlSigTypeEnum.EnvelopedSignature, DocumentUtil.getXMLSignatureType(doc));
        assertEquals("SM2", DocumentUtil.getDsElementAttrValue(doc, "SignatureMethod", "Algorithm"));
        assertTrue(verify(whole));
        // Changing a price inside the whole-document signature must make verification fail.
        assertFalse(verify(whole.replace("<price>10</price>", "<price>99</price>")));

        String element = sign(XmlSigTypeEnum.EnvelopedSignature, "item");
        assertTrue(element.contains("URI=\"item\""));
        assertTrue(verify(element));
        assertFalse(verify(element.replace("book", "pen")));
        // The signed element alone is covered.
        assertTrue(verify(element.replace("<id>42</id>", "<id>43</id>")));
        // A URI that names no element here is no enveloped one.
        Document byId = DocumentUtil.getXmlDocument(element.replace("URI=\"item\"", "URI=\"#item\"")
            .getBytes(StandardCharsets.UTF_8));
        assertEquals(XmlSigTypeEnum.DetachedSignature, DocumentUtil.getXMLSignatureType(byId));
    }

    @Test
    public void envelopingAndDetachedSignatures() throws Exception {
        String enveloping = sign(XmlSigTypeEnum.EnvelopingSignature, "order");
        // An enveloping signature's root is the ds:Signature element itself, which wraps the
        // signed order.
        assertTrue(enveloping.startsWith("<ds:Signature"));
        assertTrue(verify(enveloping));
        assertFalse(verify(enveloping.replace("book", "pen")));

        String detached = sign(XmlSigTypeEnum.DetachedSignature, "item");
        Document doc = DocumentUtil.getXmlDocument(detached.getBytes(StandardCharsets.UTF_8));
        assertEquals("ds:Signature", doc.getDocumentElement().getTagName());
        assertEquals("item", DocumentUtil.getDsElementAttrValue(doc, "Reference", "URI"));
        // The detached output holds only the Signature, whose Reference URI names item, and no
        // order element.
        assertEquals(0, doc.getElementsByTagName("order").getLength());
    }

    @Test
    public void refusals() {
        // Each row is type, element and algorithm: a null type, detached with an empty element,
        // enveloping with a null element, a non-SM2 algorithm URI and an element name the XML
        // lacks; every row must be refused.
        Object[][] calls = { { null, "item", "SM2" }, { XmlSigTypeEnum.DetachedSignature, "", "SM2" },
            { XmlSigTypeEnum.EnvelopingSignature, null, "SM2" },
            { XmlSigTypeEnum.EnvelopedSignature, "", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256" },
            { XmlSigTypeEnum.EnvelopedSignature, "missing", "SM2" } };
        for (Object[] call : calls) {
            try {
                XMLSignatureTool.signXmlElement((XmlSigTypeEnum) call[0], KEY.publicKey, KEY.privateKey, XML,
                    (String) call[1], (String) call[2]);
                // fail throws an AssertionError, which the catch below does not take, so a call
                // that succeeds fails the test.
                fail("signed " + Arrays.toString(call));
            } catch (IllegalParameterException expected) {
            }
        }
        try {
            // A null public key must raise IllegalParameterException rather than return false.
            XMLSignatureTool.verifyXmlElement(null, XML);
            fail("verified with no key");
        } catch (IllegalParameterException expected) {
        }
    }
}
