/*
 * Unmarshals a container element whose content is a sequence of metadata_document children with no
 * namespace. For each such child, startElement looks up the MetadataDocumentType manager from the
 * JAXB context, creates a new object and its parser, and pushes that parser onto the shared
 * unmarshaller handler so the child's own events go to it. When the child closes, endElement
 * receives the built object and appends it to the list held by the result. parseState records
 * whether at least one child has started, and isFinished depends on it.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.MetadataDocumentType;
import com.sydenor.dsp.model.jaxme.info.MetadataDocumentValuesType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MetadataDocumentValuesTypeHandler extends JMSAXElementParser {
  /**
   * 0 before the first metadata_document child and 1 once one has started; nothing sets it back to
   * 0.
   */
  private int parseState = 0;

  public boolean startElement(String pNamespaceURI, String pLocalName, String pQualifiedName, Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl contentHandler = getHandler();
    switch(parseState) {
      case 0: 
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "metadata_document".equals(pLocalName)) {
          parseState = 1;
          JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(MetadataDocumentType.class);
          Object pResult = mgr.getElementS();
          JMSAXElementParser pParser = mgr.getHandler();
          // The child parser gets an empty namespace, the element name and the current nesting
          // level so it can tell when its own element ends.
          pParser.init( contentHandler, pResult, "", "metadata_document", contentHandler.getLevel());
          pParser.setAttributes( pAttrs );
          contentHandler.addElementParser( pParser);
          return true;
        }
        break;
      // Further metadata_document siblings are handled the same way and keep the state at 1, so
      // the list can hold any number of entries.
      case 1: 
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "metadata_document".equals(pLocalName)) {
          parseState = 1;
          JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(MetadataDocumentType.class);
          Object pResult = mgr.getElementS();
          JMSAXElementParser pParser = mgr.getHandler();
          pParser.init( contentHandler, pResult, "", "metadata_document", contentHandler.getLevel());
          pParser.setAttributes( pAttrs );
          contentHandler.addElementParser( pParser);
          return true;
        }
        break;
      default: 
        throw new IllegalStateException("Invalid state: " + parseState);
    }
    // Any other element, or one with a namespace, returns false and is left to the caller.
    return false;
  }

  public void endElement(String pNamespaceURI, String pLocalName, String pQualifiedName, Object pResult) throws SAXException {
    MetadataDocumentValuesType obj = (MetadataDocumentValuesType) result;
    switch(parseState) {
      case 1: 
        // Ends of elements in a non-empty namespace or with another local name are ignored;
        // otherwise pResult is the object the child parser built.
        if (pNamespaceURI != null  &&  (pNamespaceURI.length() != 0  ||  !"metadata_document".equals(pLocalName))) {
          return;
        }
        obj.getMetadataDocument().add( pResult);
        return;
      default: 
        throw new IllegalStateException("Illegal state: " + parseState);
    }
  }

  public boolean isFinished() {
    switch(parseState) {
     // Only state 1 counts as complete, so the container needs at least one metadata_document
     // child.
     case 1: 
      return true;
     default: 
      return false;
    }
  }
}
