package com.sydenor.rss.admin.operation.deleteownercertificate.model;

import javax.xml.bind.Element;

/** JAXB Representation of the element {@code certificate}.
 */
public interface Certificate extends Element, CertificateType {
}
