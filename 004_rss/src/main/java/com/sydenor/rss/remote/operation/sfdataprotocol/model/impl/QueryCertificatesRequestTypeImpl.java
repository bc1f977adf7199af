/*
 * Plain bean for a certificate query request: a short version (0 until set) and an owner, filled
 * by QueryCertificatesRequestTypeHandler and read by its driver.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.QueryCertificatesRequestType;

public class QueryCertificatesRequestTypeImpl implements QueryCertificatesRequestType {
	private short _version;
	private OwnerType _owner;

	public short getVersion() {
			return _version;
	}

	public void setVersion(short pVersion) {
			_version = pVersion;
	}

	public OwnerType getOwner() {
			return _owner;
	}

	public void setOwner(OwnerType pOwner) {
			_owner = pOwner;
	}
}
