/*
 * Marshals an InfoDocumentType to SAX events in a fixed element order. getAttributes emits id and
 * status_result as CDATA attributes. marshalChilds writes each non-null property as a child
 * element: plain values go through marshalSimpleChild, and nested objects go through the driver
 * that the JAXB context's manager holds for their type. A null property produces no element at
 * all, so every child is optional on output. The order of the if blocks is the order of the
 * elements in the XML.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.InfoDocumentType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class InfoDocumentTypeDriver implements JMSAXDriver {
  /**
   * A fresh attribute list is built on each call, and each attribute is added only when its value
   * is non-null.
   */
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    final AttributesImpl result = new AttributesImpl();
    final InfoDocumentType object = (InfoDocumentType) pObject;
    if (object.getId() != null) {
      // The controller supplies the qualified name, while the local name stays id in the empty
      // namespace.
      result.addAttribute("", "id", pController.getAttrQName(this, "", "id"), "CDATA", object.getId());
    }
    if (object.getStatusResult() != null) {
      // XML names use a different style from the getters (getStatusResult becomes status_result),
      // so each one is spelled out here and must match exactly.
      result.addAttribute("", "status_result", pController.getAttrQName(this, "", "status_result"), "CDATA", object.getStatusResult());
    }
    return result;
  }

  public String getPreferredPrefix(String pURI) {
    // Returning null means there is no preferred prefix for any namespace URI.
    return null;
  }

  /**
   * Children are written in the sequence of the if blocks below; moving a block changes the
   * element order in the output.
   */
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
    final InfoDocumentType object = (InfoDocumentType) pObject;
    // Simple values become text-only elements through the controller, under the unqualified local
    // name given here.
    if (object.getInsertedDate() != null) {
        pController.marshalSimpleChild(this, "", "inserted_date", object.getInsertedDate());
    }
    if (object.getRetentionEndDate() != null) {
        pController.marshalSimpleChild(this, "", "retention_end_date", object.getRetentionEndDate());
    }
    if (object.getStatusDocument() != null) {
        pController.marshalSimpleChild(this, "", "status_document", object.getStatusDocument());
    }
    if (object.getCustodyType() != null) {
        pController.marshalSimpleChild(this, "", "custody_type", object.getCustodyType());
    }
    if (object.getRetentionType() != null) {
        pController.marshalSimpleChild(this, "", "retention_type", object.getRetentionType());
    }
    if (object.getRetentionState() != null) {
        pController.marshalSimpleChild(this, "", "retention_state", object.getRetentionState());
    }
    if (object.getRetentionTriggerPosteventDate() != null) {
        pController.marshalSimpleChild(this, "", "retention_trigger_postevent_date", object.getRetentionTriggerPosteventDate());
    }
    if (object.getRetentionPosteventPeriod() != null) {
        pController.marshalSimpleChild(this, "", "retention_postevent_period", object.getRetentionPosteventPeriod());
    }
    if (object.getOriginalType() != null) {
        pController.marshalSimpleChild(this, "", "original_type", object.getOriginalType());
    }
    // A nested type needs its own driver, which is looked up on each call from the manager for its
    // declared type and then marshalled under the given element name.
    if (object.getDocumentType() != null) {
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.DocumentType.class).getDriver();
      pController.marshal(driver, "", "document_type", object.getDocumentType());
    }
    if (object.getRepositoryInfo() != null) {
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.RepositoryInfoType.class).getDriver();
      pController.marshal(driver, "", "repository_info", object.getRepositoryInfo());
    }
    if (object.getCustodyUser() != null) {
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.CustodyUserType.class).getDriver();
      pController.marshal(driver, "", "custody_user", object.getCustodyUser());
    }
    if (object.getLastSealed() != null) {
        pController.marshalSimpleChild(this, "", "last_sealed", object.getLastSealed());
    }
    if (object.getSealCertExpiredDate() != null) {
        pController.marshalSimpleChild(this, "", "seal_cert_expired_date", object.getSealCertExpiredDate());
    }
    if (object.getUserRequestInfo() != null) {
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.UserRequestInfoType.class).getDriver();
      pController.marshal(driver, "", "user_request_info", object.getUserRequestInfo());
    }
    if (object.getResealedPolicyInfo() != null) {
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoType.class).getDriver();
      pController.marshal(driver, "", "resealed_policy_info", object.getResealedPolicyInfo());
    }
    if (object.getAccessDocumentPolicyInfo() != null) {
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.AccessDocumentPolicyInfoType.class).getDriver();
      pController.marshal(driver, "", "access_document_policy_info", object.getAccessDocumentPolicyInfo());
    }
    // The element name metadata_document_list is written with the MetadataDocumentValuesType
    // driver, so the element name and the type name differ.
    if (object.getMetadataDocumentList() != null) {
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.MetadataDocumentValuesType.class).getDriver();
      pController.marshal(driver, "", "metadata_document_list", object.getMetadataDocumentList());
    }
    if (object.getOriginalObjectInfo() != null) {
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.OriginalObjectInfoType.class).getDriver();
      pController.marshal(driver, "", "original_object_info", object.getOriginalObjectInfo());
    }
    if (object.getCustodySignerUserInfo() != null) {
      // custody_signer_user_info is marshalled with the CertificateType driver, so the object from
      // getCustodySignerUserInfo is written as that type.
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.CertificateType.class).getDriver();
      pController.marshal(driver, "", "custody_signer_user_info", object.getCustodySignerUserInfo());
    }
    if (object.getResealedInfoHistory() != null) {
      // resealed_info_history uses the ResealedPolicyInfoHistoryType driver, which is a separate
      // type from the one used for resealed_policy_info above.
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoHistoryType.class).getDriver();
      pController.marshal(driver, "", "resealed_info_history", object.getResealedInfoHistory());
    }
    if (object.getDocumentInfo() != null) {
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.DocumentInfoType.class).getDriver();
      // DocumentInfo is capitalised, unlike the other children; the exact spelling is what appears
      // in the output.
      pController.marshal(driver, "", "DocumentInfo", object.getDocumentInfo());
    }
    if (object.getEventList() != null) {
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.EventListType.class).getDriver();
      // event_list, like the other nested children, is written only when the getter returns
      // non-null, and its content comes entirely from the EventListType driver.
      pController.marshal(driver, "", "event_list", object.getEventList());
    }
    if (object.getOriginalSignerInfo() != null) {
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.OriginalSignerInfoType.class).getDriver();
      pController.marshal(driver, "", "original_signer_info", object.getOriginalSignerInfo());
    }
  }
}
