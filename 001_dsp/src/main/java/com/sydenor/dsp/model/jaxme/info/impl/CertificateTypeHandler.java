/*
 * Unmarshals one Certificate element into a CertificateType. addAttribute maps each unqualified
 * attribute name onto its string setter and passes anything else to the superclass. The InfoCert
 * and Base64BinaryData children form a choice. startElement records which one was seen in choice
 * and choiceSeen, and raises a validation event when a second child of either kind appears.
 * endElement uses choice to decide which setter receives the finished child.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.InfoCertType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CertificateTypeHandler extends JMSAXElementParser {
  /**
   * Set by the first InfoCert or Base64BinaryData start. Once it is true, every further choice
   * element raises a validation event.
   */
  private boolean choiceSeen;
  /**
   * 0 means InfoCert and 1 means Base64BinaryData. It starts at 0, so endElement treats any end
   * event that comes before a choice as an InfoCert end.
   */
  private int choice;

  @Override
  public void addAttribute(String pURI, String pLocalName, String pData)
      throws SAXException {
    // A null namespace is treated like the empty one, so both match the unqualified names below.
    if (pURI == null) {
      pURI = "";
    }
    CertificateType result = (CertificateType) this.result;
    if ("".equals(pURI)) {
      if ("Id".equals(pLocalName)) {
        result.setId(pData);
        return;
      }
      if ("AuthorityKeyIdentifier".equals(pLocalName)) {
        result.setAuthorityKeyIdentifier(pData);
        return;
      }
      if ("KeyUsage".equals(pLocalName)) {
        result.setKeyUsage(pData);
        return;
      }
      if ("IssuerDN".equals(pLocalName)) {
        result.setIssuerDN(pData);
        return;
      }
      if ("NotAfter".equals(pLocalName)) {
        result.setNotAfter(pData);
        return;
      }
      if ("NotBefore".equals(pLocalName)) {
        result.setNotBefore(pData);
        return;
      }
      if ("SHA1FingerPrint".equals(pLocalName)) {
        result.setSHA1FingerPrint(pData);
        return;
      }
      if ("SerialNumber".equals(pLocalName)) {
        result.setSerialNumber(pData);
        return;
      }
      if ("SubjectDN".equals(pLocalName)) {
        result.setSubjectDN(pData);
        return;
      }
      if ("VerificationStatus".equals(pLocalName)) {
        result.setVerificationStatus(pData);
        return;
      }
      if ("Source".equals(pLocalName)) {
        result.setSource(pData);
        return;
      }
      if ("ReferenceDate".equals(pLocalName)) {
        result.setReferenceDate(pData);
        return;
      }
    }
    // Namespaced or unknown attributes fall through to the superclass.
    super.addAttribute(pURI, pLocalName, pData);
  }

  public boolean startElement(String pURI, String pLocalName, String pQName,
      Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    if ((pURI == null || pURI.length() == 0) && "InfoCert".equals(pLocalName)) {
      // A repeat is reported rather than refused. For example, InfoCert after Base64BinaryData
      // gives the mixed-particles message, and InfoCert after InfoCert gives the already-defined
      // one. If validationEvent returns, the new element is still parsed.
      if (choiceSeen) {
        if (choice != 0) {
          getHandler().validationEvent(
              0,
              "Multiple different particles present in a choive group.",
              "JM_EVENT_CHOICE_GROUP_REUSE", null);
        } else {
          getHandler().validationEvent(0,
              "The element InfoCert has already been defined.",
              "JM_EVENT_CHOICE_GROUP_REUSE", null);
        }
      }
      choiceSeen = true;
      // The latest element wins: choice is overwritten, so the endElement that follows matches the
      // element just started.
      choice = 0;
      // A parser for InfoCertType is initialised and pushed onto the handler, so nested events go
      // to it until InfoCert ends.
      JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl()
          .getManagerS(InfoCertType.class);
      Object child = manager.getElementS();
      JMSAXElementParser parser = manager.getHandler();
      parser.init(handler, child, "", "InfoCert", handler.getLevel());
      parser.setAttributes(pAttrs);
      handler.addElementParser(parser);
      return true;
    }
    if ((pURI == null || pURI.length() == 0)
        && "Base64BinaryData".equals(pLocalName)) {
      if (choiceSeen) {
        if (choice != 1) {
          getHandler().validationEvent(
              0,
              "Multiple different particles present in a choive group.",
              "JM_EVENT_CHOICE_GROUP_REUSE", null);
        } else {
          getHandler().validationEvent(0,
              "The element Base64BinaryData has already been defined.",
              "JM_EVENT_CHOICE_GROUP_REUSE", null);
        }
      }
      choiceSeen = true;
      choice = 1;
      // Base64BinaryData is a text-only element, so only a simple atomic state is pushed, and its
      // text arrives in endElement as a String.
      handler.addSimpleAtomicState();
      return true;
    }
    // Any other element, including a namespaced InfoCert or Base64BinaryData, is declined.
    return false;
  }

  public void endElement(String pURI, String pLocalName, String pQName,
      Object pChild) throws SAXException {
    CertificateType result = (CertificateType) this.result;
    // Dispatches on the most recently started choice. With a non-null URI, a mismatched name is
    // ignored; a null URI skips the name check.
    switch (choice) {
      case 0:
        if (pURI != null && (pURI.length() != 0
            || !"InfoCert".equals(pLocalName))) {
          return;
        }
        // If InfoCert appears twice, the second object replaces the first here.
        result.setInfoCert((InfoCertType) pChild);
        return;
      case 1:
        if (pURI != null && (pURI.length() != 0
            || !"Base64BinaryData".equals(pLocalName))) {
          return;
        }
        result.setBase64BinaryData((String) pChild);
        return;
      default:
        throw new IllegalStateException("Illegal state: " + choice);
    }
  }

  /**
   * Always finished, since neither choice child is required.
   */
  public boolean isFinished() {
    return true;
  }
}
