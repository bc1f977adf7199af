package com.sydenor.rss.admin.operation.deleteowner.model;

import javax.xml.bind.Element;

/** 
 *  Interface for an element of the type "Owner". 
 */
public interface Owner extends Element, OwnerType {
}
