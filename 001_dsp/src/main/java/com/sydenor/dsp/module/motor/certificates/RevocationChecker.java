/*
 * Defines what every revocation checker provides: a description, read and write access to the
 * certificates to check and their issuers, and checkStatus, which checks one ResponderGroup and
 * reports failure as a CRL, connection or OCSP exception.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.module.motor.certificates.status.ResponderGroup;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.OCSPException;

public abstract class RevocationChecker {

    public abstract String getDescription();

    public abstract ExtendedCertificate[] getCertificates()
    throws CertificateException;
    
    public abstract ExtendedCertificate[] getIssuers()
    throws CertificateException;
    
    public abstract void setCertificates(
            ExtendedCertificate[] certificates) 
    throws CertificateException;

    public abstract void setIssuers(
            ExtendedCertificate[] issuers)
	throws CertificateException;
    
	public abstract void checkStatus(
	        ResponderGroup responderGroup) 
	throws CRLException, ConnectionException, OCSPException;
}
