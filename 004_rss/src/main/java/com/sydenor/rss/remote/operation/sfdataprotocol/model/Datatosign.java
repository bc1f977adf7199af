/*
 * Root XML element form of DatatosignType, joining JAXB Element to it.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import javax.xml.bind.Element;

public interface Datatosign extends Element, DatatosignType {
}
