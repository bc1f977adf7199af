/*
 * Joins the result root's data with the JAXB element marker, so the root can be written as a
 * document element.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.model;

import javax.xml.bind.Element;

public interface MonitorRSS extends Element,
	MonitorRSSType {

}
