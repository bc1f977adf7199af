/*
 * Root XML element form of QueryCertificatesRequestType for JAXB marshalling.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import javax.xml.bind.Element;

public interface QueryCertificatesRequest extends Element, QueryCertificatesRequestType {
}
