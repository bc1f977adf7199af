/*
 * Joins the component fields with the JAXB element marker, so a component can stand as an element
 * of its own.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.model;

import javax.xml.bind.Element;

public interface Component extends Element,
	ComponentType {

}
