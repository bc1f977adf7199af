/*
 * Root XML element form of RemoteMultiSignsRequestType for JAXB marshalling.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import javax.xml.bind.Element;

public interface RemoteMultiSignsRequest extends Element, RemoteMultiSignsRequestType {
}
