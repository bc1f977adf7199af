/*
 * Element form of CertificateType, adding javax.xml.bind.Element to its accessors.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model;

import javax.xml.bind.Element;

public interface Certificate extends Element, CertificateType
{
}
