/*
 * Holds the fields of a certificate-deletion request: a short version, the owner and the
 * certificate. The setters keep the given references as they are, so later changes to the owner or
 * certificate object also change the request. A new instance starts with version 0 and both
 * references null.
 */
package com.sydenor.rss.admin.operation.deleteownercertificate.model.impl;

import com.sydenor.rss.admin.operation.deleteownercertificate.model.CertificateType;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.DeleteOwnerCertificateType;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.OwnerType;

/** JAXB Representation of the type of the element DeleteOwnerCertificate.
 */
public class DeleteOwnerCertificateTypeImpl  implements DeleteOwnerCertificateType {
	private short _version;

	public short getVersion () { return _version; }


	public void setVersion (short pVersion) {
		 _version = pVersion;
	}

	private OwnerType _owner;

	public OwnerType getOwner () { return _owner; }


	public void setOwner (OwnerType pOwner) {
		 _owner = pOwner;
	}

	private CertificateType _certificate;

	public CertificateType getCertificate () { return _certificate; }


	public void setCertificate (CertificateType pCertificate) {
		 _certificate = pCertificate;
	}

}
