/*
 * Writes an SfdaType as SAX events with no attributes. id_sfda and nombre_sfda are written as
 * simple children when non-null, followed by one sfdaData element per list entry. Each entry is
 * written by the driver from the ParametersType manager, so its key and value come out through
 * ParametersTypeDriver.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class SfdaTypeDriver implements org.apache.ws.jaxme.impl.JMSAXDriver {

  public org.xml.sax.helpers.AttributesImpl getAttributes(org.apache.ws.jaxme.impl.JMSAXDriverController pController, Object pObj)
      throws org.xml.sax.SAXException {
    org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
    return attrs;
  }

  public String getPreferredPrefix(String pURI) { return null; }
  public void marshalChilds(org.apache.ws.jaxme.impl.JMSAXDriverController pController, org.xml.sax.ContentHandler pHandler, Object pObj)
      throws org.xml.sax.SAXException {
    com.sydenor.rss.admin.operation.associatecertificate.model.SfdaType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.SfdaType) pObj;
    String idSfda = obj.getIdSfda();
    if (idSfda != null) {
      pController.marshalSimpleChild(this, "", "id_sfda", obj.getIdSfda());
    }
    String nombreSfda = obj.getNombreSfda();
    if (nombreSfda != null) {
      pController.marshalSimpleChild(this, "", "nombre_sfda", obj.getNombreSfda());
    }
    java.util.List sfdaData = obj.getSfdaData();
    // getSfdaData must return a non-null list; an empty list writes no sfdaData elements.
    for (int i = 0; i < sfdaData.size(); i++) {
      org.apache.ws.jaxme.impl.JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.associatecertificate.model.ParametersType.class).getDriver();
      pController.marshal(driver, "", "sfdaData", (com.sydenor.rss.admin.operation.associatecertificate.model.ParametersType)sfdaData.get(i));
    }
  }
}
