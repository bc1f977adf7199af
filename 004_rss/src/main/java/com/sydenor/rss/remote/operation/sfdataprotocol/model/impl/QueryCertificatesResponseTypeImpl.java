/*
 * Plain bean for a certificate query response: a short version (0 until set), the owner and a
 * certificate list.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.QueryCertificatesResponseType;

import java.util.ArrayList;
import java.util.List;

public class QueryCertificatesResponseTypeImpl implements QueryCertificatesResponseType {
	private short _version;
	private OwnerType _owner;
	/**
	 * Created eagerly and handed out by getCertificates itself, so the handler appends in place
	 * and the driver never sees null.
	 */
	private List _certificates = new ArrayList();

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

	public List getCertificates() {
			return _certificates;
	}
}
