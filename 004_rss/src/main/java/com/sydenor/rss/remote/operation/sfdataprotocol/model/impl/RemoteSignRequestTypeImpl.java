/*
 * Plain data holder for a sign request and its nested certificate. Fields are set by the
 * unmarshalling handler or by callers and are read back by the marshalling driver. No setter
 * validates or copies its argument, and unset fields stay null, apart from version, which stays 0.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteSignRequestType;

import java.util.ArrayList;
import java.util.List;

public class RemoteSignRequestTypeImpl implements RemoteSignRequestType {
	public static class CertificateTypeImpl implements CertificateType {
		private byte[] _content;
		/**
		 * Created eagerly and returned live by getSfda, so entries are added in place and the list
		 * is never null.
		 */
		private List _sfda = new ArrayList();
		private String _pin;

		public CertificateTypeImpl() {
			super();
		}

		@Override
		public byte[] getContent() {
			return _content;
		}

		@Override
		public void setContent(byte[] pContent) {
			_content = pContent;
		}

		@Override
		public List getSfda() {
			return _sfda;
		}

		@Override
		public String getPin() {
			return _pin;
		}

		@Override
		public void setPin(String pPin) {
			_pin = pPin;
		}
	}
	/**
	 * A short that defaults to 0 when no version attribute was parsed.
	 */
	private short _version;
	private OwnerType _owner;
	private CertificateType _certificate;
	private byte[] _datatosign;
	private String _digestAlgorithm;

	public RemoteSignRequestTypeImpl() {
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
	public RemoteSignRequestType.CertificateType getCertificate() {
		return _certificate;
	}

	@Override
	public void setCertificate(RemoteSignRequestType.CertificateType pCertificate) {
		_certificate = pCertificate;
	}

	@Override
	public byte[] getDatatosign() {
		return _datatosign;
	}

	@Override
	public void setDatatosign(byte[] pDatatosign) {
		_datatosign = pDatatosign;
	}

	@Override
	public String getDigestAlgorithm() {
		return _digestAlgorithm;
	}

	@Override
	public void setDigestAlgorithm(String pDigestAlgorithm) {
		_digestAlgorithm = pDigestAlgorithm;
	}
}
