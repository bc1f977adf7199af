/*
 * Element form of KeyType, adding javax.xml.bind.Element to its accessors.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model;

import javax.xml.bind.Element;

public interface Key extends Element, KeyType
{
}
