/*
 * Root XML element form of PrepareCertRequestType, joining JAXB Element to it.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import javax.xml.bind.Element;

public interface PrepareCertRequest extends Element, PrepareCertRequestType {
}
