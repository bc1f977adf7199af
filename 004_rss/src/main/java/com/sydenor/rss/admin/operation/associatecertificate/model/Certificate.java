/*
 * Marks the certificate element: a JAXB Element that carries CertificateType's properties.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model;

public interface Certificate extends javax.xml.bind.Element, com.sydenor.rss.admin.operation.associatecertificate.model.CertificateType {
}
