/*
 * Root XML element form of QueryCertificatesResponseType for JAXB marshalling.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import javax.xml.bind.Element;

public interface QueryCertificatesResponse extends Element, QueryCertificatesResponseType {
}
