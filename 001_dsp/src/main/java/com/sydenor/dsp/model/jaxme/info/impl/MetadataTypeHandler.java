/*
 * Unmarshals a MetadataType element from its simple text children, filling the result object as
 * each child ends. parseState is a linear state machine: metadata_name moves it from 0 to 1,
 * metadata_type from 1 to 2, metadata_operation from 2 to 3, the first metadata_value from 3 to 4
 * with later ones staying at 4, and metadata_ignoreCase from 4 to 5. startElement advances the
 * state and endElement uses it to pick the field that receives the text, so both must see the same
 * state for a given child.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.MetadataType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MetadataTypeHandler extends JMSAXElementParser {
  /**
   * Records how far parsing has got through the fixed child sequence; the transitions are in
   * startElement.
   */
  private int parseState = 0;

  public boolean startElement(String pNamespaceURI, String pLocalName, String pQualifiedName, Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl contentHandler = getHandler();

    switch(parseState) {
      case 0: 
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "metadata_name".equals(pLocalName)) {
          parseState = 1;
          // Registers the child as a simple text element; its text comes back as pResult in
          // endElement.
          contentHandler.addSimpleAtomicState();
          return true;
        }
        break;
      case 1: 
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "metadata_type".equals(pLocalName)) {
          parseState = 2;
          contentHandler.addSimpleAtomicState();
          return true;
        }
        break;
      case 2: 
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "metadata_operation".equals(pLocalName)) {
          parseState = 3;
          contentHandler.addSimpleAtomicState();
          return true;
        }
        break;
      case 3: 
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "metadata_value".equals(pLocalName)) {
          parseState = 4;
          contentHandler.addSimpleAtomicState();
          return true;
        }
        break;
      case 4: 
        // Repeated metadata_value elements keep the state at 4, so each one is appended to the
        // list instead of replacing the last.
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "metadata_value".equals(pLocalName)) {
          parseState = 4;
          contentHandler.addSimpleAtomicState();
          return true;
        } else if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "metadata_ignoreCase".equals(pLocalName)) {
          parseState = 5;
          contentHandler.addSimpleAtomicState();
          return true;
        }
        break;
      // After metadata_ignoreCase no further child is accepted.
      case 5: 
        break;
      default: 
        throw new IllegalStateException("Invalid state: " + parseState);
    }
    // An element out of order, such as metadata_type in state 0, or one with a namespace, returns
    // false and is left to the caller.
    return false;
  }

  public void endElement(String pNamespaceURI, String pLocalName, String pQualifiedName, Object pResult) throws SAXException {
    MetadataType obj = (MetadataType) result;
    // The state still matches the child that just ended; for example after a metadata_name element
    // with text abc it is 1 and abc is stored as the name.
    switch(parseState) {
      case 1: 
        if (pNamespaceURI != null  &&  (pNamespaceURI.length() != 0  ||  !"metadata_name".equals(pLocalName))) {
          return;
        }
        obj.setMetadataName( (String) pResult);
        return ;
      case 2: 
        if (pNamespaceURI != null  &&  (pNamespaceURI.length() != 0  ||  !"metadata_type".equals(pLocalName))) {
          return;
        }
        obj.setMetadataType( (String) pResult);
        return ;
      case 3: 
        if (pNamespaceURI != null  &&  (pNamespaceURI.length() != 0  ||  !"metadata_operation".equals(pLocalName))) {
          return;
        }
        obj.setMetadataOperation( (String) pResult);
        return ;
      case 4: 
        if (pNamespaceURI != null  &&  (pNamespaceURI.length() != 0  ||  !"metadata_value".equals(pLocalName))) {
          return;
        }
        obj.getMetadataValue().add( (String) pResult);
        return ;
      case 5: 
        if (pNamespaceURI != null  &&  (pNamespaceURI.length() != 0  ||  !"metadata_ignoreCase".equals(pLocalName))) {
          return;
        }
        // The text is parsed as an XML Schema boolean through the handler's datatype converter;
        // when the element is absent this setter is never called.
        obj.setMetadataIgnoreCase(  super.getHandler().getDatatypeConverter().parseBoolean( (String) pResult) );
        return ;
      default: 
        throw new IllegalStateException("Illegal state: " + parseState);
    }
  }

  public boolean isFinished() {
    // States 4 and 5 count as complete, so name, type, operation and at least one value are
    // required while ignoreCase is optional.
    switch(parseState) {
	   case 4: 
      case 5: 
        return true;
      default: 
        return false;
    }
  }
}
