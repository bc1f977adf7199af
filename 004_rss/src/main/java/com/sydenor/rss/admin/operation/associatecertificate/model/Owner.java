/*
 * Marks the owner element: a JAXB Element that carries OwnerType's properties.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model;

public interface Owner extends javax.xml.bind.Element, com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType {
}
