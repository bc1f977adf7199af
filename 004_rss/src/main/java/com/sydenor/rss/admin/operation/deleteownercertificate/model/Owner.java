package com.sydenor.rss.admin.operation.deleteownercertificate.model;

import javax.xml.bind.Element;

/** JAXB Representation of the element {@code owner}.
 */
public interface Owner extends Element, OwnerType {
}
