/*
 * Root XML element form of ChangePinResponseType, adding the JAXB Element marker to its content.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import javax.xml.bind.Element;

public interface ChangePinResponse extends Element, ChangePinResponseType {
}
