/*
 * Root XML element form of ChangePinRequestType, joining the JAXB Element marker to its content.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import javax.xml.bind.Element;

public interface ChangePinRequest extends Element, ChangePinRequestType {
}
