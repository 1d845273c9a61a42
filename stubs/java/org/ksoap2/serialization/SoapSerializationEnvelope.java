/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope of kSOAP2-android (no registry
 * serves it). Writes bodyOut as a SOAP 1.1 request and reads an answer into bodyIn.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The request document: bodyOut's element in its namespace, one xsi-typed child per property. */
	public String writeRequest() {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"").append(ENV).append("\">")
				.append("<v:Header /><v:Body>")
				.append("<n0:").append(body.name).append(" xmlns:n0=\"").append(escape(body.namespace)).append("\">");
		for (int i = 0; i < body.names.size(); i++) {
			Object value = body.values.get(i);
			String type = value instanceof Integer ? "int" : value instanceof Boolean ? "boolean" : "string";
			String name = body.names.get(i);
			xml.append('<').append(name).append(" i:type=\"d:").append(type).append("\">")
					.append(escape(String.valueOf(value))).append("</").append(name).append('>');
		}
		return xml.append("</n0:").append(body.name).append("></v:Body></v:Envelope>").toString();
	}

	/** Sets bodyIn to the Body's first element; a Fault throws. */
	public void parseResponse(InputStream in) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP answer: " + e.getMessage());
		}
		Element body = firstChild(root, "Body");
		Element content = body == null ? null : firstChild(body, null);
		if (content == null)
			throw new IOException("SOAP answer without body");
		// A SOAP Fault throws an IOException here, whereas kSOAP2's envelope parses the Fault into
		// a SoapFault, stores it as bodyIn, and lets getResponse throw it.
		if ("Fault".equals(content.getLocalName()) && ENV.equals(content.getNamespaceURI())) {
			Element reason = firstChild(content, "faultstring");
			throw new IOException("SOAP fault: " + (reason != null ? reason.getTextContent() : ""));
		}
		bodyIn = toSoap(content);
	}

	private static Object toSoap(Element element) {
		if (firstChild(element, null) == null)
			return new SoapPrimitive(element.getTextContent());
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				object.addProperty(n.getLocalName(), toSoap((Element) n));
		}
		return object;
	}

	/** The first child element with that local name (any name when null). */
	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
