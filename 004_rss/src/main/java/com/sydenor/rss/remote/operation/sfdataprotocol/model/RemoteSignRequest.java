/*
 * Root XML element form of RemoteSignRequestType for JAXB marshalling.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import javax.xml.bind.Element;

public interface RemoteSignRequest extends Element, RemoteSignRequestType {
}
