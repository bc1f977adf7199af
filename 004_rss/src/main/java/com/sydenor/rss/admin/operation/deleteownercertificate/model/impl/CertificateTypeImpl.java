/*
 * Plain holder for a certificate's content bytes and its id. The setters store the given reference
 * as is, so the caller's byte array is shared rather than copied.
 */
package com.sydenor.rss.admin.operation.deleteownercertificate.model.impl;

import com.sydenor.rss.admin.operation.deleteownercertificate.model.CertificateType;

/** JAXB Representation of the type of the element certificate.
 */
public class CertificateTypeImpl implements CertificateType {
	private byte[] _content;
	private String _idCertificate;

	public byte[] getContent () { return _content; }


	public void setContent (byte[] pContent) {
		 _content = pContent;
	}

	public String getIdCertificate () { return _idCertificate; }


	public void setIdCertificate (String pIdCertificate) {
		 _idCertificate = pIdCertificate;
	}

}
