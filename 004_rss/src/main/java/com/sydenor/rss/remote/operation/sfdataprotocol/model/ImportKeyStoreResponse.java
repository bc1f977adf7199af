/*
 * Root XML element form of ImportKeyStoreResponseType for JAXB marshalling.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import javax.xml.bind.Element;

public interface ImportKeyStoreResponse extends Element, ImportKeyStoreResponseType {
}
