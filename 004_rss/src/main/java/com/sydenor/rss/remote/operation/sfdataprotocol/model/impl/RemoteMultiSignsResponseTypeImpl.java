/*
 * Holds one unmarshalled multi-sign response: a version, an owner and two lists of child results
 * filled in element order by the handler.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsResponseType;

import java.util.ArrayList;
import java.util.List;

public class RemoteMultiSignsResponseTypeImpl implements RemoteMultiSignsResponseType {
	private short _version;
	private OwnerType _owner;
	/**
	 * The lists are created eagerly and returned directly by their getters, so callers add to them
	 * in place and they are never null.
	 */
	private List _signs = new ArrayList();
	private List _sfda = new ArrayList();

	public RemoteMultiSignsResponseTypeImpl() {
		super();
	}

	@Override
	public short getVersion() {
		return _version;
	}

	@Override
	public void setVersion(short pVersion) {
		_version = pVersion;
	}

	@Override
	public OwnerType getOwner() {
		return _owner;
	}

	@Override
	public void setOwner(OwnerType pOwner) {
		_owner = pOwner;
	}

	@Override
	public List getSigns() {
		return _signs;
	}

	@Override
	public List getSfda() {
		return _sfda;
	}
}
