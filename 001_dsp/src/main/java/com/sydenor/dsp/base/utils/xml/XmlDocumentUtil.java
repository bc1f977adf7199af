package com.sydenor.dsp.base.utils.xml;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Esta clase provee funcionalidades para la lectura, serialización y
 * transformación de DOMs leídos desde arrays de bytes o flujos de entrada.
 */
@SuppressWarnings("deprecation")
public class XmlDocumentUtil {

    /**
     * Log de la clase.
     */
    private static final Log log = LogFactory.getLog();

    /**
     * Parsea un array de bytes a un documento DOM. Se incorpora un
     * {@code LocalFileEntityResolver} que no permite la expansión de
     * referencias a recursos locales de la máquina.
     *
     * @param buffer
     *    buffer.
     * @param validating
     *    validating.
     * @return Devuelve el documento.
     * @throws XMLException
     *                 Error de validación.
     */
    public static Document parseBytes(final byte[] buffer, final boolean validating) throws XMLException {
        if (buffer == null) {
            throw new XMLException(5, "Parameter is null");
        }
        try {
            final DocumentBuilderFactory dbf = new DocumentBuilderFactoryImpl();
            dbf.setValidating(validating);
            dbf.setNamespaceAware(true);
            final DocumentBuilder builder = dbf.newDocumentBuilder();
            final InputSource is = new InputSource(new ByteArrayInputStream(buffer));
            builder.setEntityResolver(new LocalFileEntityResolver());
            long init = System.currentTimeMillis();
            Document doc = builder.parse(is);
            long finish = System.currentTimeMillis();
            log.debug("Instancia de documento xml en: " + (finish - init));
            return doc;
        }
        catch (final SAXException e) {
            throw new XMLException(5, e);
        } catch (final IOException e) {
            throw new XMLException(5, e);
        } catch (final ParserConfigurationException e) {
            throw new XMLException(5, e);
        }
    }

    /**
     * Escribe un documento al flujo de salida proporcionado.
     *
     * @param doc
     * @param os
     * @throws XMLException
     */
    public static void write(final Document doc, final OutputStream os)
    throws XMLException {
        if ((null == doc) || (null == os)) {
            throw new XMLException(4, "Parameter is null");
        }
        try {
            String encoding = null;
            try {
                encoding = ((DocumentImpl)doc).getXmlEncoding();
            } catch (final Exception e) {
                log.debug("Excepción en la escritura del documento: " + e.toString());
            }

            final OutputFormat of = new OutputFormat(doc);
            of.setPreserveSpace(true);
            if (null != encoding) {
                of.setEncoding(encoding);
            }
            final XMLSerializer serializer = new XMLSerializer(os, of);
            serializer.asDOMSerializer();
            serializer.serialize(doc);
        } catch (final IOException ioe) {
            throw new XMLException(4, ioe);
        }
    }

    /**
     * El contexto XML del elemento se pierde.
     *
     * @param element
     * @return
     * @throws XMLException
     */
    public static byte[] serializeElement(final Element element) throws XMLException {
        final Document doc = newDocument();
        final Node nElem = doc.importNode(element, true);
        doc.appendChild(nElem);
        return serialize(doc);
    }

    /**
     * Serializa el documento a un array de bytes, conservando su encoding si
     * se conoce.
     * @param doc
     * @return
     * @throws XMLException
     */
    @SuppressWarnings("deprecation")
    public static byte[] serialize(final Document doc) throws XMLException {
        if (doc == null) {
            throw new XMLException(4, "Parameter is null");
        }
        try {
            String encoding = null;
            try {
                encoding = ((DocumentImpl)doc).getXmlEncoding();
            } catch (final Exception e) {
                log.debug("Excepción en la escritura del documento: " + e.toString());
            }

            final OutputFormat of = new OutputFormat(doc);
            of.setPreserveSpace(true);
            if (null != encoding) {
                of.setEncoding(encoding);
            }
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final XMLSerializer serializer = new XMLSerializer(baos, of);
            serializer.asDOMSerializer();
            serializer.serialize(doc);
            return baos.toByteArray();
        } catch (final IOException ioe) {
            throw new XMLException(4, ioe);
        }
    }

    /**
     * @return El nuevo documento creado.
     * @throws XMLException
     */
    public static Document newDocument() throws XMLException {
        try {
            final DocumentBuilderFactory factory = new DocumentBuilderFactoryImpl();
            final DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new LocalFileEntityResolver());
            return builder.newDocument();
        } catch (final FactoryConfigurationError fce) {
            throw new XMLException(2, fce.getMessage());
        } catch (final ParserConfigurationException e) {
            throw new XMLException(2, e);
        }
    }

    /**
     * Devuelve un documento DOM a partir de un flujo de entrada con el texto
     * XML.
     * @param is
     * @param validating
     * @return Devuelve un Document o una excepción
     * @throws XMLException
     */
    public static Document parseStream(final InputStream is, final boolean validating) throws XMLException {
        try {
            final DocumentBuilderFactory dbf = new DocumentBuilderFactoryImpl();
            dbf.setValidating(validating);
            dbf.setNamespaceAware(true);
            final DocumentBuilder builder = dbf.newDocumentBuilder();
            builder.setEntityResolver(new LocalFileEntityResolver());
            return builder.parse(new InputSource(is));
        }
        catch (final SAXException e) {
            throw new XMLException(5, e);
        } catch (final IOException e) {
            throw new XMLException(5, e);
        } catch (final ParserConfigurationException e) {
            throw new XMLException(5, e);
        }
    }

    /**
     * Igual que parseBytes.
     */
    public static Document parse(final byte[] buffer, final boolean validating) throws XMLException {
        return parseBytes(buffer, validating);
    }

    /**
     * Igual que parseStream.
     */
    public static Document parse(final InputStream is, final boolean validating) throws XMLException {
        return parseStream(is, validating);
    }

    /**
     * Igual que parseStream.
     */
    public static Document parseDocument(final InputStream is, final boolean validating) throws XMLException {
        return parseStream(is, validating);
    }

    /**
     * Igual que serialize.
     */
    public static byte[] toBytes(final Document doc) throws XMLException {
        return serialize(doc);
    }

    /**
     * Igual que newDocument.
     */
    public static Document createDocument() throws XMLException {
        return newDocument();
    }

    /**
     * Igual que getText.
     */
    public static String getElementText(final Element elem) {
        return getText(elem);
    }

    /**
     * Detecta si el encoding es UTF8 o ISO-8859-15, mirando en el comienzo del XML.
     * @param xml string del XML.
     * @return la codificación encontrada: "UTF8" o "iso-8859-15".
     */
    public static String encodingFor(final String xml) {
        String searchZone = "";
        if (xml.length() > 500) {
            searchZone = xml.substring(0, 499);
        } else {
            searchZone = xml;
        }
        String encoding = "iso-8859-15";
        if (-1 != searchZone.indexOf("UTF-8") ||
            -1 != searchZone.indexOf("UTF8")  ||
            -1 != searchZone.indexOf("utf-8") ||
            -1 != searchZone.indexOf("utf8")  )
        {
            encoding = "UTF8";
        }
        return encoding;
    }

    /**
     * Coge todo el texto de un nodo del documento XML.
     *
     * @param elem
     * @return
     */
    public static String getText(final Element elem) {
        final StringBuffer buf = new StringBuffer();
        final NodeList children = elem.getChildNodes();
        final int len = children.getLength();
        for (int i = 0; i < len; i++) {
            final Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE) {
                final Text text = (Text)child;
                buf.append(text.getData());
            }
        }
        return buf.toString();
    }

    /**
     * @param rootName
     * @param elements
     * @return
     */
    public static byte[] buildDocument(final String rootName, final Map[] elements) {
        try {
            final Document doc = newDocument();
            Element root;
            root = doc.createElement(rootName);
            Element element = null;
            for (int i = 0; i < elements.length; i++) {
                final Iterator iter = elements[i].keySet().iterator();
                while (iter.hasNext()) {
                    final String elemName = (String)iter.next();
                    element = doc.createElement(elemName);
                    final Map elemAttrs = (Map)elements[i].get(elemName);
                    final Iterator iter2 = elemAttrs.keySet().iterator();
                    while (iter2.hasNext()) {
                        final String attrName = (String)iter2.next();
                        final String attrValue = (String)elemAttrs.get(attrName);
                        element.setAttribute(attrName, attrValue);
                    }
                    root.appendChild(element);
                }
            }
            doc.appendChild(root);
            return serialize(doc);
        }
        catch(final XMLException e)
        {
            return null;
        }
    }

    /**
     * Ordena los nodos hijos del nodo proporcionado, recursivamente hasta el
     * nivel indicado.
     *
     * @param node
     */
    public static void sortChildren(final Node node, final boolean inverse, final int depth, final Comparator cmp) {
        final List todos = new ArrayList();
        final NodeList hijos = node.getChildNodes();
        if ((depth > 0) && (hijos.getLength() > 0)) {
            for (int i = 0; i < hijos.getLength(); i++) {
                final Node n = hijos.item(i);
                sortChildren(n, inverse, depth - 1, cmp);

                // Los nodos de texto vacíos no se reordenan
                if (!(n instanceof Text) ||
                    ((n instanceof Text) && (((Text)n).getTextContent().trim().length() > 1)))
                {
                    todos.add(n);
                }
            }
            Comparator cmpr;
            if (cmp != null) {
                cmpr = cmp;
            } else {
                cmpr = new Comparator() {
                    @Override
                    public int compare(final Object arg0, final Object arg1) {
                        return ((Node)arg0).getNodeName().compareTo(((Node)arg1).getNodeName());
                    }

                };
            }
            if (inverse) {
                Collections.sort(todos, Collections.reverseOrder(cmpr));
            } else {
                Collections.sort(todos, cmpr);
            }
            for (Iterator it = todos.iterator(); it.hasNext();) {
                Node t = (Node)it.next();
                node.appendChild(t);
            }
        }
    }

    /**
     * @param start
     *            nodo desde el que se empieza a buscar, el principal
     *            por ejemplo.
     * @param id
     * @return
     */
    public static Element getElementById(final Node start, final String id, final String ns) {
        if (start == null) {
            return null;
        }
        Element retElem = null;
        Element se = null;
        Node n1 = start;

        final Node siguiente = start.getParentNode();
        while (n1 != null) {
            if (n1.getNodeType() == Node.ELEMENT_NODE) {
                se = (Element)n1;
                if (se.hasAttributeNS(ns, "Id")
                        && id.equals(se.getAttributeNS(ns, "Id"))) {
                    if (retElem != null) {
                        log.warn("Multiple elements with the same 'Id' attribute value!");
                        return null;
                    }
                    retElem = se;
                }
            }

            Node n2 = n1;
            n1 = n2.getFirstChild();

            if (n1 == null) {
                n1 = n2.getNextSibling();
            }

            while (n1 == null) {
                n2 = n2.getParentNode();

                if (n2 == siguiente) {
                    return retElem;
                }

                n1 = n2.getNextSibling();
            }
        }
        return retElem;
    }

    /**
     * Crea un documento nuevo y le copia el nodo proporcionado.
     *
     * @param node
     * @return
     * @throws XMLException
     */
    public static Document copyToDocument(final Node node) throws XMLException {
        final Document docPlano = newDocument();
        final Node copiedNode = docPlano.importNode(node, true);
        docPlano.appendChild(copiedNode);
        return docPlano;
    }

    /**
     * Comprueba si el padre pasado como parámetro es un ancestro del hijo.
     *
     * @param suspected
     *    suspected.
     * @param child
     * @return
     */
    public static boolean isAncestor(final Node suspected, final Node child) {
        for (Node nd = child; nd != null; nd = nd.getParentNode()) {
            if (nd.equals(suspected)) {
                return true;
            }
        }
        return false;
    }

}
