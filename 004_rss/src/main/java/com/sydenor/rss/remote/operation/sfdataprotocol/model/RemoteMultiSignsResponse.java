/*
 * Root XML element form of RemoteMultiSignsResponseType for JAXB marshalling.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import javax.xml.bind.Element;

public interface RemoteMultiSignsResponse extends Element, RemoteMultiSignsResponseType {
}
