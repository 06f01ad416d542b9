/*
 * Replacement for ksoap2's SoapSerializationEnvelope: writes a SoapObject request as a SOAP 1.2
 * envelope and reads a response envelope back into SoapObjects. Members used by this app only.
 */
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Writes the request as XML text and parses the reply with the platform's DOM parser into
 * SoapObject trees, text values and objects of classes registered with addMapping.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style, the only one written here: properties in the request's namespace, untyped. */
    public boolean dotNet;

    private final Map<String, Class<?>> mappings = new HashMap<>();
    private boolean base64Registered;
    private boolean dateRegistered;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Elements of this namespace and name are read into instances of the given class. */
    public void addMapping(String namespace, String name, Class clazz) {
        mappings.put(namespace + ":" + name, clazz);
    }

    void registerBase64() {
        base64Registered = true;
    }

    void registerDate() {
        dateRegistered = true;
    }

    public byte[] createRequestData() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:v=\"")
                .append(ENV_12).append("\"><v:Body>");
        writeObject(xml, request, request.getNamespace());
        xml.append("</v:Body></v:Envelope>");
        return xml.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private void writeObject(StringBuilder xml, SoapObject object, String namespace) {
        xml.append('<').append(object.getName()).append(" xmlns=\"").append(escape(namespace)).append("\">");
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            xml.append('<').append(name);
            if (value == null) {
                xml.append(" i:nil=\"true\" />");
                continue;
            }
            xml.append('>');
            if (value instanceof SoapObject) {
                writeObject(xml, (SoapObject) value, namespace);
            } else {
                xml.append(escape(text(value)));
            }
            xml.append("</").append(name).append('>');
        }
        xml.append("</").append(object.getName()).append('>');
    }

    private String text(Object value) {
        if (value instanceof byte[]) {
            if (!base64Registered) {
                throw new RuntimeException("Cannot serialize: byte[] without MarshalBase64");
            }
            return Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
        }
        if (value instanceof Date) {
            if (!dateRegistered) {
                throw new RuntimeException("Cannot serialize: Date without MarshalDate");
            }
            return MarshalDate.format((Date) value);
        }
        return value.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads a response envelope: bodyIn becomes its body's first element. */
    public void parseResponse(byte[] data) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
        } catch (Exception e) {
            throw new IOException("Invalid SOAP response: " + e.getMessage(), e);
        }
        Element body = firstChild(document.getDocumentElement(), "Body");
        Element content = body == null ? null : firstChild(body, null);
        if (content == null) {
            throw new IOException("SOAP response without a body element");
        }
        // A fault ends the call here as an IOException carrying the fault's text, whereas ksoap2
        // reads it into a SoapFault placed in bodyIn.
        if ("Fault".equals(content.getLocalName())) {
            throw new IOException("SOAP fault: " + content.getTextContent().trim());
        }
        bodyIn = read(content);
    }

    private static Element firstChild(Element parent, String localName) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
                return (Element) node;
            }
        }
        return null;
    }

    private Object read(Element element) {
        boolean complex = firstChild(element, null) != null;
        // A leaf's text comes back as a plain String here, where ksoap2 gives a SoapPrimitive.
        if (!complex) {
            // an empty element is read as an empty SoapObject, as ksoap2 does ("anyType{}")
            return element.hasChildNodes() ? element.getTextContent() : new SoapObject(element.getNamespaceURI(), "anyType");
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                Element child = (Element) children.item(i);
                object.addProperty(child.getLocalName(), read(child));
            }
        }
        Class<?> mapped = mappings.get(element.getNamespaceURI() + ":" + element.getLocalName());
        return mapped == null ? object : toMapped(mapped, object);
    }

    /** Fills a mapped KvmSerializable from the element's properties, matched by name. */
    private static Object toMapped(Class<?> clazz, SoapObject object) {
        try {
            KvmSerializable instance = (KvmSerializable) clazz.getDeclaredConstructor().newInstance();
            for (int i = 0; i < instance.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                instance.getPropertyInfo(i, new Hashtable(), info);
                // Only simple values are copied: a nested element reaches setProperty as ""
                // through getPrimitiveProperty, whereas ksoap2 passes the parsed object.
                if (info.name != null && object.hasProperty(info.name)) {
                    instance.setProperty(i, object.getPrimitiveProperty(info.name));
                }
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot map " + clazz, e);
        }
    }
}
