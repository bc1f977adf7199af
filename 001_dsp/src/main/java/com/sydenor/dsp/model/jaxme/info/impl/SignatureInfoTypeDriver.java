/*
 * Marshals a SignatureInfoType object. getAttributes writes its string properties and one boolean
 * as no-namespace CDATA attributes, and marshalChilds emits up to three child elements,
 * VerificationResult, VerificationDetail and SignerRole. Each child is written through the driver
 * the context returns for its type. Neither method keeps state, and each reads only the object
 * passed in.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.SignatureInfoType;
import com.sydenor.dsp.model.jaxme.info.SignerRoleType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Драйвер маршалинга для класса "SignatureInfoType".
 */
public class SignatureInfoTypeDriver implements JMSAXDriver {
  /**
   * Every string property is emitted only when non-null, so a missing value yields no attribute
   * instead of an empty one. The attributes keep the insertion order used here, from
   * AuthorityKeyIdentifier through SignatureValue.
   */
  public AttributesImpl getAttributes(JMSAXDriverController pCtl, Object pObject)
    throws SAXException {
    AttributesImpl attrs = new AttributesImpl();
    SignatureInfoType pojo = (SignatureInfoType) pObject;
    if (pojo.getAuthorityKeyIdentifier() != null) {
      String d = pojo.getAuthorityKeyIdentifier();
      attrs.addAttribute("", "AuthorityKeyIdentifier", pCtl.getAttrQName(this, "", "AuthorityKeyIdentifier"), "CDATA", d);
    }
    if (pojo.getKeyUsage() != null) {
      String d = pojo.getKeyUsage();
      attrs.addAttribute("", "KeyUsage", pCtl.getAttrQName(this, "", "KeyUsage"), "CDATA", d);
    }
    if (pojo.getIdSignature() != null) {
      String d = pojo.getIdSignature();
      attrs.addAttribute("", "IdSignature", pCtl.getAttrQName(this, "", "IdSignature"), "CDATA", d);
    }
    if (pojo.getIssuerDN() != null) {
      String d = pojo.getIssuerDN();
      attrs.addAttribute("", "IssuerDN", pCtl.getAttrQName(this, "", "IssuerDN"), "CDATA", d);
    }
    if (pojo.getNotAfter() != null) {
      String d = pojo.getNotAfter();
      attrs.addAttribute("", "NotAfter", pCtl.getAttrQName(this, "", "NotAfter"), "CDATA", d);
    }
    if (pojo.getNotBefore() != null) {
      String d = pojo.getNotBefore();
      attrs.addAttribute("", "NotBefore", pCtl.getAttrQName(this, "", "NotBefore"), "CDATA", d);
    }
    if (pojo.getSHA1FingerPrint() != null) {
      String d = pojo.getSHA1FingerPrint();
      attrs.addAttribute("", "SHA1FingerPrint", pCtl.getAttrQName(this, "", "SHA1FingerPrint"), "CDATA", d);
    }
    if (pojo.getSerialNumber() != null) {
      String d = pojo.getSerialNumber();
      attrs.addAttribute("", "SerialNumber", pCtl.getAttrQName(this, "", "SerialNumber"), "CDATA", d);
    }
    if (pojo.getSubjectDN() != null) {
      String d = pojo.getSubjectDN();
      attrs.addAttribute("", "SubjectDN", pCtl.getAttrQName(this, "", "SubjectDN"), "CDATA", d);
    }
    if (pojo.getSigningTime() != null) {
      String d = pojo.getSigningTime();
      attrs.addAttribute("", "SigningTime", pCtl.getAttrQName(this, "", "SigningTime"), "CDATA", d);
    }
    if (pojo.getClaimedRole() != null) {
      String d = pojo.getClaimedRole();
      attrs.addAttribute("", "ClaimedRole", pCtl.getAttrQName(this, "", "ClaimedRole"), "CDATA", d);
    }
    {
      // isDistributedVerification returns a primitive boolean, so this attribute is written on
      // every object. The converter prints it as text even when it was never set, in which case it
      // is false.
      String d = pCtl.getDatatypeConverter().printBoolean(pojo.isDistributedVerification());
      attrs.addAttribute("", "DistributedVerification", pCtl.getAttrQName(this, "", "DistributedVerification"), "CDATA", d);
    }
    // DistributedVerificationStatus is a separate string and, unlike the boolean above, is left
    // out when null.
    if (pojo.getDistributedVerificationStatus() != null) {
      String d = pojo.getDistributedVerificationStatus();
      attrs.addAttribute("", "DistributedVerificationStatus", pCtl.getAttrQName(this, "", "DistributedVerificationStatus"), "CDATA", d);
    }
    if (pojo.getSignatureValue() != null) {
      String d = pojo.getSignatureValue();
      attrs.addAttribute("", "SignatureValue", pCtl.getAttrQName(this, "", "SignatureValue"), "CDATA", d);
    }
    return attrs;
  }

  public String getPreferredPrefix(String pNamespaceURI) {
    return null;
  }

  /**
   * Children are emitted in a fixed order, VerificationResult, then VerificationDetail, then
   * SignerRole, and each is skipped when null. Changing this order changes the element sequence in
   * the produced XML.
   */
  public void marshalChilds(JMSAXDriverController pCtl, ContentHandler pHandler, Object pObject)
    throws SAXException {
    SignatureInfoType pojo = (SignatureInfoType) pObject;
    if (pojo.getVerificationResult() != null) {
      // The manager for the child's type supplies its driver. The controller then writes the child
      // as a no-namespace element with the given local name.
      pCtl.marshal(pCtl.getJMMarshaller().getJAXBContextImpl().getManagerS(VerificationResultType.class).getDriver(), "", "VerificationResult", pojo.getVerificationResult());
    }
    if (pojo.getVerificationDetail() != null) {
      pCtl.marshal(pCtl.getJMMarshaller().getJAXBContextImpl().getManagerS(VerificationDetailType.class).getDriver(), "", "VerificationDetail", pojo.getVerificationDetail());
    }
    if (pojo.getSignerRole() != null) {
      pCtl.marshal(pCtl.getJMMarshaller().getJAXBContextImpl().getManagerS(SignerRoleType.class).getDriver(), "", "SignerRole", pojo.getSignerRole());
    }
  }
}
