package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.PrepareCertRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean for a PrepareCertRequest. version is 0, and owner and certificate are null, until set.
 */
public class PrepareCertRequestTypeImpl implements PrepareCertRequestType {
	/**
	 * A primitive short, so an unset version is 0, never null.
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

	/**
	 * Certificate part of the request; the sfda list is live and holds SfdaTypeImpl entries.
	 */
	public static class CertificateTypeImpl implements CertificateType {
		private byte[] _content;
		/**
		 * Never null: a new bean starts with an empty list. There is no setter, so entries are
		 * added through getSfda.
		 */
		private List _sfda = new ArrayList();

		public byte[] getContent() {
			// The stored array itself is returned, not a copy, so changes to it change this
			// request.
			return _content;
		}

		public void setContent(byte[] pContent) {
			// The caller's array is kept as given, without copying.
			_content = pContent;
		}

		public List getSfda() {
			return _sfda;
		}

		/**
		 * One sfda entry: its identifier and, optionally, the data exchanged with it.
		 */
		public static class SfdaTypeImpl implements SfdaType {
			private SfdaIdentifierType _sfdaIdentifier;
			private DataExchangeType _dataExchange;

			public SfdaIdentifierType getSfdaIdentifier() {
				return _sfdaIdentifier;
			}

			public void setSfdaIdentifier(SfdaIdentifierType pSfdaIdentifier) {
				_sfdaIdentifier = pSfdaIdentifier;
			}

			public DataExchangeType getDataExchange() {
				return _dataExchange;
			}

			public void setDataExchange(DataExchangeType pDataExchange) {
				_dataExchange = pDataExchange;
			}
		}
	}
}
