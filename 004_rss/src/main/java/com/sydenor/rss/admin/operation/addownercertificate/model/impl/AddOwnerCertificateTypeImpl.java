/*
 * Holds the values of an AddOwnerCertificate request: a short version and a single OwnerType
 * owner. The handler fills it while parsing and the driver reads it while writing. version starts
 * at 0 and owner starts as null.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.AddOwnerCertificateType;
import com.sydenor.rss.admin.operation.addownercertificate.model.OwnerType;

@SuppressWarnings({"all","unchecked"})
public class AddOwnerCertificateTypeImpl implements AddOwnerCertificateType {
private short _version;
public short getVersion() { return _version; }
public void setVersion(short pVersion) { _version = pVersion; }
private OwnerType _owner;
public OwnerType getOwner() { return _owner; }
public void setOwner(OwnerType pOwner) { _owner = pOwner; }

}
