/*
 * Root XML element form of PrepareCertResponseType, joining JAXB Element to it.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import javax.xml.bind.Element;

public interface PrepareCertResponse extends Element, PrepareCertResponseType {
}
