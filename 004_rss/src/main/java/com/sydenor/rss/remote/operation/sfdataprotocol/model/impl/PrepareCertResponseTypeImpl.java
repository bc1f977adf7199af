/*
 * Holds a prepare-cert response: a short version, the owner and one certificate, whose
 * CertificateTypeImpl carries raw content bytes and an sfda list. All fields are plain properties
 * filled by PrepareCertResponseTypeHandler.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.PrepareCertResponseType;

import java.util.ArrayList;
import java.util.List;

public class PrepareCertResponseTypeImpl implements PrepareCertResponseType{
	/**
	 * Stays 0 when no version attribute was set.
	 */
	private short _version;
	private OwnerType _owner;
	private CertificateType _certificate;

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

	public CertificateType getCertificate() {
		return _certificate;
	}

	public void setCertificate(CertificateType pCertificate) {
		_certificate = pCertificate;
	}

	public static class CertificateTypeImpl implements CertificateType {
		private byte[] _content;
		/**
		 * Created eagerly and returned directly by getSfda, so callers add to it in place and it
		 * is never null.
		 */
		private List _sfda = new ArrayList();

		public byte[] getContent() {
			return _content;
		}

		public void setContent(byte[] pContent) {
			_content = pContent;
		}

		public List getSfda() {
			return _sfda;
		}
	}
}
