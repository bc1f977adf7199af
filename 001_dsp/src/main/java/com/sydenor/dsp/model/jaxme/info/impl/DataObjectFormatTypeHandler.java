package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DataObjectFormatType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Unmarshaller for DataObjectFormatType. Everything comes from attributes, and the element carries
 * no children.
 */
public class DataObjectFormatTypeHandler
    extends JMSAXElementParser {
  public DataObjectFormatTypeHandler() {
  }

  /** Add a new attribute.
   * @param pNamespaceURI The namespace URI, or the empty
   *   string.
   * @param pLocalName The attributes local name.
   * @param pValue The attributes value
   */
  @Override
  public void addAttribute(String pNamespaceURI,
                           String pLocalName,
                           String pValue)
      throws SAXException {
    // A null namespace is treated as the empty one, so both forms match the unqualified names
    // below.
    if (pNamespaceURI == null) {
      pNamespaceURI = "";
    }
   DataObjectFormatType _pObj = (DataObjectFormatType) result;
    if ("".equals(pNamespaceURI)) {
      if ("Description".equals(pLocalName)) {
        _pObj.setDescription(pValue);
        return;
      }
      if ("ObjectIdentifier".equals(pLocalName)) {
        _pObj.setObjectIdentifier(pValue);
        return;
      }
      if ("MimeType".equals(pLocalName)) {
        _pObj.setMimeType(pValue);
        return;
      }
      if ("Encoding".equals(pLocalName)) {
        _pObj.setEncoding(pValue);
        return;
      }
    }
    // Attributes not handled above are passed to the superclass. This includes the known names
    // when they appear in another namespace.
    super.addAttribute(pNamespaceURI, pLocalName, pValue);
  }

  /** Start a new child element.
   */
  public boolean startElement(String pNamespaceURI,
                              String pLocalName,
                              String pQName,
                              Attributes pAttrs)
      throws SAXException {
    // No child elements are accepted.
    return false;
  }

  /** End an element
   */
  public void endElement(String pNamespaceURI,
                         String pLocalName,
                         String pQName,
                         Object pResult)
      throws SAXException {
  }

  /** Returns whether the parser has finished its job. May be
   * used by an unmarshaller controller to determine,
   * whether this class has finished, or whether further
   * elements need to be processed by subclasses.
   */
  public boolean isFinished() {
    // The parser is finished from the start, since nothing beyond attributes is expected.
    return true;
  }

  /** Returns, whether the element is empty. An empty
   * element is such with no subelements, and no character
   * content, but possibly attributes.
   */
  public boolean isEmpty() {
    return true;
  }

  /** Returns, whether the element generates an atomic
   * value. An atomic value is such with only character
   * content, but no subelements.
   */
  public boolean isAtomic() {
    return false;
  }
}
