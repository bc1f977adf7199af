/*
 * Element form of OwnerType, adding javax.xml.bind.Element to its accessors.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model;

import javax.xml.bind.Element;

public interface Owner extends Element, OwnerType
{
}
