/*
 * Element form of OwnerType: the owner properties plus the JAXB Element marker.
 */
package com.sydenor.rss.admin.operation.modifyowner.model;

import javax.xml.bind.Element;

public interface Owner extends Element, OwnerType {
}
