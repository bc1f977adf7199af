/*
 * A revocation checker base for OCSP whose subclasses perform the queries, plus static helpers
 * that copy OCSP single responses into status entries. The certificate array given to the
 * constructor or to setCertificates is what getCertificates returns, while getIssuers always
 * returns null and setIssuers always throws. The helpers walk a responder's entries, match each
 * certificate id against the responses, and store a SingleStatus together with the response it
 * came from, or an Unknown status dated now when nothing matches.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.status.CertificateStatusEntry;
import com.sydenor.dsp.module.motor.certificates.status.ResponderGroup;
import com.sydenor.dsp.module.motor.certificates.status.SingleStatus;
import com.sydenor.dsp.module.motor.certificates.status.StatusCollector;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.SingleResp;
import org.bouncycastle.ocsp.UnknownStatus;

abstract public class OcspStatusChecker extends RevocationChecker{

	private static final Log log = LogFactory.getLog();
	/**
	 * Returned by getCertificates and replaced by setCertificates.
	 */
	protected ExtendedCertificate[] issuers = null;

	public OcspStatusChecker(ExtendedCertificate[] issuers) {
		this.issuers = issuers;
	}

	abstract public OcspResponse queryOcsp(ExtendedCertificate certificate,
			ExtendedCertificate issuer) throws OCSPException, ConnectionException;
	
	abstract public OcspResponse queryOcsp(ExtendedCertificate[] certificates,
			ExtendedCertificate[] trustedCerts) throws OCSPException, ConnectionException;
	
    @Override
    public ExtendedCertificate[] getIssuers() {
    	// Always null; only the certificate array is kept.
    	return null;
    }

    @Override
    public ExtendedCertificate[] getCertificates() {
    	return this.issuers;
    }

    @Override
    public void setIssuers(ExtendedCertificate[] certificates) throws CertificateException {
    	// Always fails with CertificateException code 12.
    	throw new CertificateException(12, "CRL signer list not supported");
    }

    @Override
    public void setCertificates(ExtendedCertificate[] certificates) throws CertificateException {
    	this.issuers = certificates;
    }

    public static void applyOcspResponses(ResponderGroup responder,
            OcspResponse[] ocspResponse,
            boolean onlyEmpty) {

    	// Copied in order into a list, so the response order, and with it which response wins, is
    	// kept.
    	List vOcspResponse = new ArrayList();
    	for (int i = 0; i < ocspResponse.length; i++) {
    		vOcspResponse.add(ocspResponse[i]);
    	}

		applyOcspResponseList(responder, vOcspResponse, onlyEmpty);
    }

    /**
     * For each entry (only those without a status when onlyEmpty is set), the first response that
     * contains its certificate id sets the status; entries
     * with no match get Unknown status dated now.
     */
    public static void applyOcspResponseList(ResponderGroup responder,
            List ocspResponses,
            boolean onlyEmpty) {

    	for (int j = 0; j < responder.getEntries().size(); j++) {
    		CertificateStatusEntry certStatusEntry = (CertificateStatusEntry)responder.getEntries().get(j);

            // Entries that already have a status are left untouched when onlyEmpty is set.
            if (onlyEmpty && (certStatusEntry.getStatus() != null)) {
                log.debug("No se realiza busqueda de estado de revocación.");
                continue;
            }

            boolean encontrada = false;
            // Once a match is found, later responses are never consulted: if two responses cover
            // the same certificate id, the earlier one's status and settings are kept.
            for (int i = 0; (i < ocspResponses.size()) && !encontrada; i++) {

                OcspResponse ocspResponse = (OcspResponse)ocspResponses.get(i);

                SingleResp sr = ocspResponse.findResponse(certStatusEntry.getCertId());
                if (sr != null) {
                    encontrada = true;

                    SingleStatus certStatus = new SingleStatus();
                    certStatus.setNextUpdate(sr.getNextUpdate());
                    certStatus.setThisUpdate(sr.getThisUpdate());

                    // Bouncy Castle reports a good status as null; it is replaced by
                    // SingleStatus.NO_STATUS so the stored status is not null.
                    CertificateStatus status = (CertificateStatus) sr.getCertStatus();
                    if (status == null)
                        status = SingleStatus.NO_STATUS;
                    certStatus.setStatus(status);

                    certStatusEntry.setStatus(certStatus);
                    // The settings record which response supplied the status.
                    certStatusEntry.setSettings(ocspResponse);
                }
            }

            // The Unknown status has no nextUpdate and no settings, and when onlyEmpty is false it
            // replaces any status the entry already had.
            if (!encontrada) {
            	SingleStatus singleStatus = new SingleStatus();
            	singleStatus.setStatus(new UnknownStatus());
            	singleStatus.setThisUpdate(DateFactory.now());
                certStatusEntry.setStatus(singleStatus);
            }
    	}
    }

    /**
     * Applies one response to every entry of a StatusCollector with no onlyEmpty filter, so each
     * existing status is overwritten, by an Unknown status dated now when the response lacks that
     * id.
     */
    public static void applyOcspResponse(StatusCollector responder,
    		OcspResponse ocspResponse) {
    	for (int j = 0; j < responder.getEntries().size(); j++) {
    		CertificateStatusEntry certStatusEntry = (CertificateStatusEntry)responder.getEntries().get(j);

            boolean encontrada = false;
                SingleResp sr = ocspResponse.findResponse(certStatusEntry.getCertId());

                if (sr != null) {
                    encontrada = true;

                    SingleStatus certStatus = new SingleStatus();
                    certStatus.setNextUpdate(sr.getNextUpdate());
                    certStatus.setThisUpdate(sr.getThisUpdate());

                    CertificateStatus status = (CertificateStatus) sr.getCertStatus();
                    if (status == null)
                        status = SingleStatus.NO_STATUS;
                    certStatus.setStatus(status);

                    certStatusEntry.setStatus(certStatus);
                    certStatusEntry.setSettings(ocspResponse);
                }


            if (!encontrada) {
            	SingleStatus singleStatus = new SingleStatus();
            	singleStatus.setStatus(new UnknownStatus());
            	singleStatus.setThisUpdate(DateFactory.now());
                certStatusEntry.setStatus(singleStatus);
            }

    	}

    }

}
