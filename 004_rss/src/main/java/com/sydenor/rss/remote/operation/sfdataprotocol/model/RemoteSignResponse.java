/*
 * Root XML element form of RemoteSignResponseType for JAXB marshalling.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import javax.xml.bind.Element;

public interface RemoteSignResponse extends Element, RemoteSignResponseType {
}
