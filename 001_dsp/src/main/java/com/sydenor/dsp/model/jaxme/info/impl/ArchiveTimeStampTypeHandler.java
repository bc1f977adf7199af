/*
 * Fills an archive time stamp from SAX events during JAXMe unmarshalling. addAttribute matches
 * unqualified attribute names to setters, parsing the two millisecond attributes as longs.
 * startElement accepts at most one Errors child and hands it to the parser registered for
 * ErrorsType. The state field tracks whether that child has started, and endElement stores the
 * child's result once it ends.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ArchiveTimeStampType;
import com.sydenor.dsp.model.jaxme.info.ErrorsType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ArchiveTimeStampTypeHandler extends JMSAXElementParser {
  /**
   * 0 before Errors, 1 once it has started; no child is accepted after that.
   */
  private int state;

  @Override
  public void addAttribute(String pNamespace, String pLocalName, String pValue)
      throws SAXException {
    // A null namespace becomes the empty one before matching and before delegating.
    String attrURI = pNamespace == null ? "" : pNamespace;
    ArchiveTimeStampType result = (ArchiveTimeStampType) super.result;
    if ("".equals(attrURI) ) {
      if( "Date".equals(pLocalName) ) {
        result.setDate( pValue );
        return;
      }
      if( "DateMilis".equals(pLocalName) ) {
        try {
          // A value that does not parse as a long, such as "12a", is reported through
          // parseConversionEvent instead of being thrown here, and the setter is never reached, so
          // the property keeps its previous value.
          result.setDateMilis(getHandler().getDatatypeConverter().parseLong(pValue));
        } catch (Exception e) {
          getHandler().parseConversionEvent("Failed to convert value of @DateMilis: " + pValue, e);
        }

        return;
      }
      if( "RequestDateReference".equals(pLocalName) ) {
        result.setRequestDateReference( pValue  );
        return;
      }
      if( "RequestDateReferenceMilis".equals(pLocalName) ) {
        try {
          result.setRequestDateReferenceMilis(getHandler().getDatatypeConverter().parseLong(pValue));
        } catch (Exception e) {
          getHandler().parseConversionEvent("Failed to convert value of @RequestDateReferenceMilis: " + pValue, e);
        }

        return;
      }
      if( "SHA1FingerPrint".equals(pLocalName) ) {
        result.setSHA1FingerPrint( pValue  );
        return;
      }
      if( "SubjectDN".equals(pLocalName) ) {
        result.setSubjectDN( pValue  );
        return;
      }
      if( "SignatureValue".equals(pLocalName) ) {
        result.setSignatureValue( pValue  );
        return;
      }
    }
    // Unknown unqualified names and every namespaced attribute go to the base class.
    super.addAttribute(attrURI, pLocalName, pValue);
  }

  public boolean startElement(String pNamespace, String pLocalName,
      String pPrefixedName, Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch (state) {
      case 0:
        if ((pNamespace == null || pNamespace.length()==0)  &&  "Errors".equals(pLocalName)) {
          state = 1;
          JMManager jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ErrorsType.class);
          Object jmChild = jmManager.getElementS();
          JMSAXElementParser jmParser = jmManager.getHandler();
          jmParser.init(handler, jmChild, "", "Errors", handler.getLevel());
          jmParser.setAttributes(pAttrs);
          handler.addElementParser(jmParser);
          return true;
        }
        break;
      // After Errors has started no other child is taken, so a second Errors returns false.
      case 1:
        break;

      default:
        throw new IllegalStateException("Invalid state: " + state);
    }
    return false;
  }

  public void endElement(String pNamespace, String pLocalName,
      String pPrefixedName, Object pResult)
      throws SAXException {
    ArchiveTimeStampType result = (ArchiveTimeStampType) super.result;
    switch (state) {
      case 1:
        // With a null namespace the local name is not compared.
        if (pNamespace == null || (pNamespace.length()==0  &&  "Errors".equals(pLocalName))) {
          result.setErrors( (ErrorsType) pResult);
          return;
        }
        break;

      // An end event in state 0 means Errors never started, so it throws.
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /**
   * Both states count as finished because the Errors child is optional.
   */
  public boolean isFinished() {
    switch (state) {
      case 0:
      case 1:
        return true;
    }
    return false;
  }
}
