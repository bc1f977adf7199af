package com.sydenor.rss.admin.operation.deleteownercertificate.model;

import javax.xml.bind.Element;

/** JAXB Representation of the element {@code DeleteOwnerCertificate}.
 */
public interface DeleteOwnerCertificate extends Element, DeleteOwnerCertificateType {
}
