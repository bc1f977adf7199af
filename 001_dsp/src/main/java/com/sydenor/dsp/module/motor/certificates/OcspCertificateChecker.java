/*
 * Checks revocation through one OCSP responder. The resolver given at construction both builds the
 * OcspRequestBuilder2 client, optionally also given a credential and alias, and supplies the
 * description. The queryOcsp methods send one request for one or many certificates with their
 * issuers. checkStatus sends a single request for a whole responder group, copies the response
 * into every entry, then applies it.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.status.CertificateStatusEntry;
import com.sydenor.dsp.module.motor.certificates.status.ResponderGroup;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspRequestBuilder2;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspRequestResolver;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.OCSPException;

import java.util.Iterator;
import java.util.List;

public class OcspCertificateChecker extends OcspStatusChecker {

    private static final Log log = LogFactory.getLog();
	
    /**
     * Created once per checker and reused for every request.
     */
    private OcspRequestBuilder2 ocspClient = null;
    
    private OcspRequestResolver responder = null;

	public OcspCertificateChecker(ExtendedCertificate[] certs, 
	        OcspRequestResolver responder) 
	throws OCSPException {
	    super(certs);
	    this.responder = responder;
	    ocspClient = OcspRequestBuilder2.create(responder);
	}
	
    public OcspCertificateChecker(ExtendedCertificate[] certs, 
            OcspRequestResolver responder,
            Credential credential, String alias) 
    throws OCSPException {
        
        super(certs);
        this.responder = responder;
        ocspClient = OcspRequestBuilder2.create(responder, credential, alias);
    }
	
    public OcspCertificateChecker(
            OcspRequestResolver responder,
            Credential credential, String alias) 
    throws OCSPException {
        
        // Passes null certificates to the superclass.
        this(null, responder, credential, alias);
    }
    
    public OcspCertificateChecker(ExtendedCertificate[] certs, 
            OcspRequestResolver responder,
            Credential credential) 
    throws OCSPException {
        
        super(certs);
        this.responder = responder;
        ocspClient = OcspRequestBuilder2.create(responder, credential);
    }

    @Override
    public OcspResponse queryOcsp(
            ExtendedCertificate cert, ExtendedCertificate issuerCert) 
    throws OCSPException, ConnectionException {
        
        log.debug("Petición de OCSP para: " + cert.getSubjectDN().getName());
	    // Wraps the pair into one-element arrays so single and multiple queries share the same
	    // sendRequest call.
	    return ocspClient.sendRequest(new ExtendedCertificate[]{cert}, 
	            new ExtendedCertificate[]{issuerCert});
    }

    @Override
    public OcspResponse queryOcsp(
            ExtendedCertificate[] certs, ExtendedCertificate[] issuers) 
    throws OCSPException, ConnectionException {
        
        // Only logs; certs and issuers are passed to sendRequest as given, with no length check.
        for (int i = 0; i < certs.length; i++) {
            log.debug("Petición de OCSP múltiple para: "
                            + certs[i].getSubjectDN().getName());
        }
        return ocspClient.sendRequest(certs, issuers);
    }

    @Override
    public String getDescription() {
        return this.responder.getDescription();
    }
	
	@Override
	public void checkStatus(ResponderGroup responderGroup) 
	throws ConnectionException, OCSPException {
		
		log.debug("Petición de OCSP para certificados emitidos por: "
				+ responderGroup.getResponderId().getSubjectDN().getName());
		
		// One request covers every entry of the group, so all entries receive the same response
		// object below.
		OcspResponse ocspResponse = ocspClient.sendRequest(responderGroup.getEntries());
		List entries = responderGroup.getEntries();
		Iterator i = entries.iterator();
		while (i.hasNext()) {
			CertificateStatusEntry entry = (CertificateStatusEntry)i.next();
			entry.setSettings(ocspResponse);
		}
		// Applied as a one-element array; false is passed unchanged to applyOcspResponses.
		applyOcspResponses(responderGroup, new OcspResponse[]{ocspResponse}, false);
	} 
}
