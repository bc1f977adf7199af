/*
 * Marks the sfda element: a JAXB Element that carries SfdaType's properties.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model;

public interface Sfda extends javax.xml.bind.Element, com.sydenor.rss.admin.operation.associatecertificate.model.SfdaType {
}
