/*
 * Root XML element form of ImportKeyStoreRequestType for JAXB marshalling.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import javax.xml.bind.Element;

public interface ImportKeyStoreRequest extends Element, ImportKeyStoreRequestType {
}
