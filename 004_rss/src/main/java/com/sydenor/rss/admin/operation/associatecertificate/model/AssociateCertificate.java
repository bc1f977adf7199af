/*
 * Marks the AssociateCertificate root element: a JAXB Element that carries
 * AssociateCertificateType's properties.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model;

public interface AssociateCertificate extends javax.xml.bind.Element, com.sydenor.rss.admin.operation.associatecertificate.model.AssociateCertificateType {
}
