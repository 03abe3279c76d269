/*
 * Builds, parses, queries and serializes DOM documents for the SM2 XML signature code, and places
 * a signature element into a document. Lookups match on qualified tag name and take the first
 * match. The Ds variants retry with a "ds:" prefix, so prefixed and unprefixed signature markup
 * are both found, and every lookup throws IllegalParameterException when nothing matches. Parsing
 * and document creation use a namespace-aware JDK Xerces factory that rejects DOCTYPE
 * declarations. getCanonicalizeSrcBytes turns a whole document or one named element into
 * C14N-with-comments bytes, which the signer and the verifier digest and sign. getXMLSignatureType
 * and createXMLSignatureElement share the convention that a Reference URI holds a plain tag name.
 */
package com.alipay.cryptprod.common.service.crypto.xmlsec;

import com.alipay.cryptprod.common.service.crypto.enums.XmlSigTypeEnum;
import com.alipay.cryptprod.common.service.crypto.exceptions.IllegalParameterException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.c14n.InvalidCanonicalizerException;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 封装XML DOM的公共操作
 *
 */
public class DocumentUtil {

    private static final Logger LOGGER        = Logger.getLogger("CRYPTO-DIGEST");
    /**
     * Qualified-name prefix tried by the Ds lookups when the bare tag name matches nothing;
     * getElementsByTagName compares against the full qualified name, so "Signature" does not match
     * "ds:Signature".
     */
    private static final String prefix = "ds:";
    
    //解决XML外部实体攻击漏洞
    //配置DocumentBuilderFactory
    private static String DISALLOW_DOCTYPE_DECL = "http://apache.org/xml/features/disallow-doctype-decl";
    
    /**
     * 创建一个Text 文档节点对象
     */
    public static Element createTextElement(Document doc, String tagName, String textNodeData) {
        // A null or empty tag name gives null instead of reaching createElement; the text value
        // itself is not checked here.
        if ((doc == null) || (tagName == null) || ("".equals(tagName))) {
            return null;
        }

        Element element = doc.createElement(tagName);
        Text textNode = doc.createTextNode(textNodeData);
        element.appendChild(textNode);

        return element;
    }

    /**
     * 获取Text 文档节点数据值
     */
    public static String getDsElementTextValue(Document doc, String tagName) throws IllegalParameterException {
        // Null or empty arguments give null, whereas a tag absent under both spellings throws, so
        // callers must handle both outcomes.
        if ((doc == null) || (tagName == null) || ("".equals(tagName))) {
            return null;
        }
        //先按tagName查找，找不到再按ds:tagName查找
        NodeList nodeList = doc.getElementsByTagName(tagName);
        Element element = null;
        // getLength() - 1 < 0 is simply an empty-list test. The unprefixed spelling wins when both
        // exist: for "DigestValue", a document holding both <DigestValue> and <ds:DigestValue>
        // yields the former.
        if (nodeList == null || nodeList.getLength() - 1 < 0) {
            nodeList = doc.getElementsByTagName( prefix + tagName);
            if (nodeList == null || nodeList.getLength() - 1 < 0) {
                LOGGER.warn("The element Tag doesn't exsit!");
                throw new IllegalParameterException("The element Tag doesn't exsit!");
            }
            element = (Element) nodeList.item(0);
        } else {
            element = (Element) nodeList.item(0);
        }

        // Only the first child's value is returned: for <ds:DigestValue>abc</ds:DigestValue> that
        // is "abc", an empty element gives null, and a first child that is an element rather than
        // text also gives null.
        if (element == null || element.getFirstChild() == null) {
            return null;
        }
        return element.getFirstChild().getNodeValue();
    }

    /**
     * 创建带属性元节点
     */
    public static Element createAttrElement(Document doc, String tagName, String attrName,
                                     String attrValue) {
        // Only the tag and attribute names are checked; attrValue is handed to setValue as given.
        if ((doc == null) || (tagName == null) || ("".equals(tagName)) || (attrName == null)
            || ("".equals(attrName))) {
            return null;
        }

        Element element = doc.createElement(tagName);

        Attr attribute = doc.createAttribute(attrName);
        attribute.setValue(attrValue);
        element.setAttributeNode(attribute);

        return element;
    }

    /**
     * 获取属性元数据
     */
    public static String getElementAttrValue(Document doc, String tagName, String attrName)
                                                                                    throws IllegalParameterException {
        if ((doc == null) || (tagName == null) || ("".equals(tagName)) || (attrName == null)
            || ("".equals(attrName))) {
            return null;
        }

        // Unlike the Ds variants there is no "ds:" retry, so the caller must pass the exact
        // qualified name.
        NodeList nodeList = doc.getElementsByTagName(tagName);
        if (nodeList == null || nodeList.getLength() - 1 < 0) {
            LOGGER.warn("The element Tag doesn't exsit!");
            throw new IllegalParameterException("The element Tag doesn't exsit!");
        }
        Element element = (Element) nodeList.item(0);
        if (element == null) {
            return null;
        }
        // Per DOM, getAttribute returns an empty string when the attribute is absent, so callers
        // cannot tell a missing attribute from an empty one.
        return element.getAttribute(attrName);
    }
    
    /**
     * 获取带ds：的属性元数据
     */
    public static String getDsElementAttrValue(Document doc, String tagName, String attrName)
    		throws IllegalParameterException {
    	if ((doc == null) || (tagName == null) || ("".equals(tagName)) || (attrName == null)
    			|| ("".equals(attrName))) {
    		return null;
    	}
    	Element element = null;
    	NodeList nodeList = doc.getElementsByTagName(tagName);
    	if (nodeList == null || nodeList.getLength() - 1 < 0) {
    		nodeList = doc.getElementsByTagName( prefix + tagName);
    		if (nodeList == null || nodeList.getLength() - 1 < 0) {
    			LOGGER.warn("The element Tag doesn't exsit!");
    			throw new IllegalParameterException("The element Tag doesn't exsit!");
    		}
    		 element = (Element) nodeList.item(0);
    	} else {
    		element = (Element) nodeList.item(0);
    	}
    	if (element == null) {
    		return null;
    	}
    	// Used with "Reference" and "URI" by both the type detection and the verifier; the URI
    	// read here is a bare tag name, as SM2XMLSignature writes it.
    	return element.getAttribute(attrName);
    }
    
    /**
     * 获取带ds的元数据对象
     */
    public static Element getDsElementByTagName(Document doc, String tagName)
    		throws IllegalParameterException {
    	if ((doc == null) || (tagName == null) || ("".equals(tagName))) {
    		return null;
    	}
    	Element element = null;
    	NodeList nodeList = doc.getElementsByTagName(tagName);
    	// Same two-step search as getDsElementTextValue; the returned element is not null here
    	// because the list was checked to be non-empty.
    	if (nodeList == null || nodeList.getLength() - 1 < 0) {
    		nodeList = doc.getElementsByTagName( prefix + tagName);
    		if (nodeList == null || nodeList.getLength() - 1 < 0) {
    			LOGGER.warn("The element Tag doesn't exsit!");
    			throw new IllegalParameterException("The element Tag doesn't exsit!");
    		}
    		element = (Element) nodeList.item(0);
    	} else {
    		element = (Element) nodeList.item(0);
    	}
    	return element;
    }

    /**
     * 从XMLByte数据获取一个带XML内容的Document文档对象
     */
    public static Document getXmlDocument(byte[] xmlDocBytes) throws IllegalParameterException {
        if (xmlDocBytes == null) {
            return null;
        }
        try {
            //解决XML外部实体攻击漏洞
            DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance("com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl",
                        DocumentUtil.class.getClassLoader());
            // Any input carrying a DOCTYPE is rejected during parse with a SAXException, which
            // surfaces as IllegalParameterException. Naming the JDK's internal Xerces factory ties
            // this to the parser that defines the feature, whatever other JAXP providers are on
            // the classpath.
            factory.setFeature(DISALLOW_DOCTYPE_DECL, true);
            // Parsed nodes carry namespace URIs and local names as well as qualified names; the
            // lookups in this class still match on qualified names only.
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(new InputSource(new ByteArrayInputStream(xmlDocBytes)));
        } catch (ParserConfigurationException e) {
            // Configuration, parse and read failures are each logged and rethrown as
            // IllegalParameterException with the cause kept.
            LOGGER.error("ErrorMsg:", e);
            throw new IllegalParameterException(e.getMessage(), e);
        } catch (SAXException e) {
            LOGGER.error("ErrorMsg:", e);
            throw new IllegalParameterException(e.getMessage(), e);
        } catch (IOException e) {
            LOGGER.error("ErrorMsg:", e);
            throw new IllegalParameterException(e.getMessage(), e);
        }
    }
    /**
     * 新建一个Document文档对象
     */
    public static Document createNewDocument() throws IllegalParameterException {
        try {
            //解决XML外部实体攻击漏洞
            DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance("com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl",
                        DocumentUtil.class.getClassLoader());
            // Configured like the parsing factory so both methods produce documents from the same
            // DOM implementation; a factory that rejects the feature still fails here with
            // ParserConfigurationException.
            factory.setFeature(DISALLOW_DOCTYPE_DECL, true);
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.newDocument();
        } catch (ParserConfigurationException e) {
            LOGGER.error("ErrorMsg:", e);
            throw new IllegalParameterException(e.getMessage(), e);
        }
    }

    /**
     * 从Document文档对象获取一个带XMLByte数据
     */
    public static byte[] getXmlDocBytes(Document doc) {
        if (doc == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The true flag writes an XML declaration ahead of the tree, so these bytes are not the
        // same as the canonical bytes used for signing.
        XMLUtils.outputDOM(doc, baos, true);
        return baos.toByteArray();
    }
    
    /**
     * 读取文件字节内容
     */
    public static byte[] getFileBytes(String filePath) {
    	File file = new File(filePath);
    	if (file == null) {
    		return null;
    	}
    	byte[] buffer = null;
    	try (FileInputStream fileInputStream = new FileInputStream(file)) {
			// The reported length sizes both the output stream and the read buffer, so a regular
			// file is usually read in one pass. A length of 0 switches to a 1024-byte buffer, and
			// reading continues to end of stream whatever size was reported.
			long fileSize = file.length();
			int byteArraySize = (int) fileSize;
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(byteArraySize);
			//读缓冲区不能为空，否则read永远返回0
			byte [] bytes = new byte[byteArraySize > 0 ? byteArraySize : 1024];
			int n = 0;
			while ((n = fileInputStream.read(bytes)) != -1) {
				byteArrayOutputStream.write(bytes, 0, n);
			}
			byteArrayOutputStream.close();
			buffer = byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
			LOGGER.warn("Failed to read the file: " + filePath, e);
		}
    	return buffer;
    }
    
    /**
     * 基于规范标准C14NCanonical对象获取一个XMLByte待签名数据
     */
    public static byte[] getCanonicalizeSrcBytes(Document doc, String elementTagName)
                                                          throws IllegalParameterException {
        if (doc == null) {
            return null;
        }
        byte[] canonicalizeSrcBytes;
        //获取上下文元素节点，若为空则使用root根节点，否则使用刚创建所需的元素节点
        if (elementTagName == null || "".equals(elementTagName)) {
            canonicalizeSrcBytes = getCanonicalizeBytes(doc);
        } else {
            // Only the first element with this exact qualified name is canonicalized, with no
            // "ds:" retry: for a document holding two <Order> elements, only the first is covered.
            NodeList nodeList = doc.getElementsByTagName(elementTagName);
            if (nodeList == null || nodeList.getLength() - 1 < 0) {
                LOGGER.warn("The element Tag doesn't exsit!");
                throw new IllegalParameterException("The element Tag doesn't exsit!");
            }
            Element element = (Element) nodeList.item(0);
            canonicalizeSrcBytes = getCanonicalizeBytes(element);
        }
        return canonicalizeSrcBytes;
    }

    /**
     * 基于规范标准C14N获取XMLByte数据
     */
    private static byte[] getCanonicalizeBytes(Node node) throws IllegalParameterException {
        if (node == null) {
            return null;
        }
        try {
            // Inclusive C14N with comments is used, so comments inside the subtree change the
            // bytes and therefore the digest and the signature.
            Canonicalizer c14n = Canonicalizer
                .getInstance(Canonicalizer.ALGO_ID_C14N_WITH_COMMENTS);
            return c14n.canonicalizeSubtree(node);
        } catch (InvalidCanonicalizerException e) {
            LOGGER.error("ErrorMsg:", e);
            throw new IllegalParameterException(e.getMessage(), e);
        } catch (CanonicalizationException e) {
            LOGGER.error("ErrorMsg:", e);
            throw new IllegalParameterException(e.getMessage(), e);
        }
    }

    /**
     * 基于签名数据XmlDocument 创建生成签名信息元素Element对象
     */
    public static Element createXMLSignatureElement(XmlSigTypeEnum xmlSigType, Document doc,
                                             Element element, String elementTagName)
                                                                                throws IllegalParameterException {
        if ((xmlSigType == null) || (doc == null) || (element == null)) {
            return null;
        }
        //获取原文元素节点，Enveloped 和 Detached有所区别
        Element docElement = null;
        // Detached: the signature element is returned as is, and the document is not touched.
        if (xmlSigType == XmlSigTypeEnum.DetachedSignature) {
            docElement = element;
        }
        if (xmlSigType == XmlSigTypeEnum.EnvelopedSignature) {

            // Enveloped: the signature becomes the last child of the root, or of the first element
            // with the given tag, and in both cases the document root is returned.
            if ("".equals(elementTagName) || elementTagName == null) {

                Element rootElement = doc.getDocumentElement();
                rootElement.appendChild(element);
                docElement = doc.getDocumentElement();

            } else {
                NodeList nodeList = doc.getElementsByTagName(elementTagName);
                if (nodeList == null || nodeList.getLength() - 1 < 0) {
                    LOGGER.warn("The element Tag doesn't exsit!");
                    throw new IllegalParameterException("The element Tag doesn't exsit!");
                }
                Element originalElement = (Element) nodeList.item(0);
                originalElement.appendChild(element);
                docElement = doc.getDocumentElement();
            }

        }
        if (xmlSigType == XmlSigTypeEnum.EnvelopingSignature) {
            Element rootElement = doc.getDocumentElement();
            // Enveloping: appendChild moves the root out of the document into the signature
            // element, so the document is left without a document element and the returned
            // signature element holds all of the original content.
            element.appendChild(rootElement);
            docElement = element;
        }

        // An enum value outside the three handled above leaves docElement null.
        return docElement;
    }

    /**
     * 获取xmlSignature的类型
     */
    public static XmlSigTypeEnum getXMLSignatureType(Document doc) throws IllegalParameterException {
        if (doc == null) {
            return null;
        }
        // Detached is the default and is kept unless one of the rules below matches.
        XmlSigTypeEnum xmlSigType = XmlSigTypeEnum.DetachedSignature;
        Element rootElement = doc.getDocumentElement();
        String rootElementTagName = rootElement.getTagName();
        // A root named Signature, with or without ds:, means the content sits inside the
        // signature, so the type is Enveloping.
        if ("ds:Signature".equals(rootElementTagName)  || "Signature".equals(rootElementTagName)) {
            xmlSigType = XmlSigTypeEnum.EnvelopingSignature;
        } else {
            // Throws when no Reference element exists; the URI is then used as a tag name,
            // matching how the signer writes it.
            String referenceURIValue = DocumentUtil.getDsElementAttrValue(doc, "Reference", "URI");
            // An empty or absent URI, meaning the whole document was signed, is classed as
            // Enveloped. Otherwise the first element with that tag is inspected: a direct
            // Signature child makes it Enveloped (URI "Order" with
            // <Order>…<ds:Signature/></Order>), while a signature nested deeper or placed
            // elsewhere leaves it Detached.
            if (!"".equals(referenceURIValue)) {
                Element referenceURIElement = (Element) doc.getElementsByTagName(referenceURIValue)
                    .item(0);
                // A URI that names no element of this document leaves the type Detached.
                if (referenceURIElement != null) {
                    NodeList nodeList = referenceURIElement.getChildNodes();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        String nodeName = nodeList.item(i).getNodeName();
                        if ("ds:Signature".equals(nodeName) || "Signature".equals(nodeName)) {
                            xmlSigType = XmlSigTypeEnum.EnvelopedSignature;
                        }
                    }
                }
            } else {
                xmlSigType = XmlSigTypeEnum.EnvelopedSignature;
            }
        }
        return xmlSigType;
    }

}
