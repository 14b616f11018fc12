/*
 * Replacement for ksoap2's SoapSerializationEnvelope (no registry serves ksoap2 for Android): a
 * small working SOAP 1.1 envelope. createRequestData writes the output SoapObject as the body's one
 * element, its properties as child elements in order (dotNet false: unqualified, each with its
 * xsi:type; dotNet true: in the operation's namespace, untyped). parseResponse reads the reply:
 * getResponse then gives the text of the first child of the body's first element, or throws the
 * SOAP Fault the reply carried.
 */
package org.ksoap2.serialization;

import android.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SoapSerializationEnvelope {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** true: children in the operation's namespace without xsi:type, as .NET services expect. */
	public boolean dotNet;
	/** Written as the envelope's soap:encodingStyle attribute when set. */
	public String encodingStyle;

	boolean base64Registered;
	private SoapObject bodyOut;
	private Object response;
	private IOException fault;

	/** version: 110 for SOAP 1.1, the one version this envelope speaks. */
	public SoapSerializationEnvelope(int version) {
		if (version != 110) {
			throw new UnsupportedOperationException("SOAP version " + version);
		}
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The value of the first child of the reply body's first element; a SOAP Fault is thrown. */
	public Object getResponse() throws IOException {
		if (fault != null) {
			throw fault;
		}
		return response;
	}

	/** The request document in UTF-8, for the transport. */
	public byte[] createRequestData() throws UnsupportedEncodingException {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:xsd=\"").append(XSD).append('"');
		if (encodingStyle != null) {
			xml.append(" soap:encodingStyle=\"").append(escape(encodingStyle)).append('"');
		}
		xml.append("><soap:Body>");
		String ns = bodyOut.getNamespace();
		boolean hasNs = ns != null && ns.length() > 0;
		String tag = hasNs && !dotNet ? "m:" + bodyOut.getName() : bodyOut.getName();
		xml.append('<').append(tag);
		if (hasNs) {
			xml.append(dotNet ? " xmlns=\"" : " xmlns:m=\"").append(escape(ns)).append('"');
		}
		xml.append('>');
		for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
			writeProperty(xml, bodyOut.getPropertyName(i), bodyOut.getProperty(i));
		}
		xml.append("</").append(tag).append("></soap:Body></soap:Envelope>");
		return xml.toString().getBytes("UTF-8");
	}

	private void writeProperty(StringBuilder xml, String name, Object value) {
		String type;
		String text;
		if (value == null) {
			xml.append('<').append(name).append(" xsi:nil=\"true\"/>");
			return;
		} else if (value instanceof String) {
			type = "string";
			text = (String) value;
		} else if (value instanceof Boolean) {
			type = "boolean";
			text = value.toString();
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			type = "int";
			text = value.toString();
		} else if (value instanceof Long) {
			type = "long";
			text = value.toString();
		} else if (value instanceof Float) {
			type = "float";
			text = value.toString();
		} else if (value instanceof Double) {
			type = "double";
			text = value.toString();
		} else if (value instanceof byte[] && base64Registered) {
			type = "base64Binary";
			text = Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
		} else {
			throw new IllegalArgumentException("Cannot serialize " + name + ": " + value.getClass().getName());
		}
		xml.append('<').append(name);
		if (!dotNet) {
			xml.append(" xsi:type=\"xsd:").append(type).append('"');
		}
		xml.append('>').append(escape(text)).append("</").append(name).append('>');
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/** Reads a reply envelope; an input that is not a SOAP envelope with a body is an IOException. */
	public void parseResponse(InputStream in) throws IOException {
		response = null;
		fault = null;
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (SAXException e) {
			throw new IOException("Not a SOAP reply: " + e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}
		Element envelope = doc.getDocumentElement();
		Element body = isEnv(envelope, "Envelope") ? firstChild(envelope, "Body") : null;
		if (body == null) {
			throw new IOException("Not a SOAP 1.1 envelope: " + envelope.getNodeName());
		}
		Element first = firstChild(body, null);
		if (first == null) {
			return;
		}
		if (isEnv(first, "Fault")) {
			fault = new IOException("SOAP Fault " + text(firstChild(first, "faultcode")) + ": "
					+ text(firstChild(first, "faultstring")));
			return;
		}
		Element value = firstChild(first, null);
		if (value != null && !"true".equals(value.getAttributeNS(XSI, "nil"))) {
			response = value.getTextContent();
		}
	}

	private static boolean isEnv(Element e, String localName) {
		return ENV.equals(e.getNamespaceURI()) && localName.equals(e.getLocalName());
	}

	/** The first child element, or the first whose local name is localName (any namespace). */
	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element e) {
		return e == null ? "" : e.getTextContent().trim();
	}
}
