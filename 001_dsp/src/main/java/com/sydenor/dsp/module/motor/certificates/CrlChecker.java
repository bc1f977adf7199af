/*
 * Checks revocation through CRLs fetched from one LDAP URL given at construction. For a single
 * certificate, getCrl builds a CrlRequest and goes through CrlCache when an LDAP DN is set, and
 * otherwise downloads directly. getCrls, used by checkStatus, always goes through CrlCache with a
 * full download and returns a one-element array for verifyCrls. Connection errors are rethrown
 * with the same code and a message naming the certificate or URL.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.status.ResponderGroup;
import com.sydenor.dsp.module.motor.conn.RemoteResourceDownloader;
import com.sydenor.dsp.module.motor.conn.cache.CrlCache;
import com.sydenor.dsp.module.motor.delegate.CacheConfig;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;

import java.security.cert.Certificate;

public class CrlChecker extends CertificateStatusChecker {

    private static final Log log = LogFactory.getLog();
	
    private String ldapUrl = null;
    
    /**
     * Cache configuration handed to each CrlRequest; only the four-argument constructor sets it to
     * anything but null.
     */
    private CacheConfig delegate = null;
        
    private String ldapDn;
	
    /**
     * Sets only the URL: no certificates, DN or cache configuration.
     */
    public CrlChecker(String ldapUrl) {
        super(null);
        this.ldapUrl = ldapUrl;
    }
    
    public CrlChecker(ExtendedCertificate[] certificates, String ldapUrl) {
        super(certificates);
        this.ldapUrl = ldapUrl;
        this.delegate = null;
    }
    
    public CrlChecker(ExtendedCertificate[] certificates, 
            String dn,
            String ldapUrl) {
        super(certificates);
        this.ldapDn = dn;
        this.ldapUrl = ldapUrl;
        this.delegate = null;
    }
    
    public CrlChecker(ExtendedCertificate[] certificates, 
    		String dn, String ldapUrl, CacheConfig deleg) {
        super(certificates);
        this.ldapDn = dn;
        this.ldapUrl = ldapUrl;
        this.delegate = deleg;
    }

	@Override
	public CrlBase getCrl(ExtendedCertificate cert)
	throws CRLException, ConnectionException {
        
        log.debug("Realizando petición de CRL de certificado: "
                + cert.getSubjectDN().getName() + " en URL LDAP determinada: " + ldapUrl);
        
        CrlRequest crlRequest = null;
		try {
	        // Without a DN no request is built, which sends the call to the uncached direct
	        // download below.
	        if (ldapDn != null) {
	           crlRequest = new CrlRequest(ldapDn);
	           // Whether the full CRL is fetched follows the certificate's own state; a failed
	           // conversion becomes CRLException with code 2 and the subject name.
	           crlRequest.setFullDownload(CertificateSearchEngine.toOwnCertificate((Certificate)cert)
	        		   .getState().isFullDownload());
	           crlRequest.setDelegate(delegate);
	        }
		} catch (CertificateException cex) {
			throw new CRLException(2, cert.getSubjectDN().getName(), cex);
		}
        
        try {
            if (crlRequest == null) {
                return RemoteResourceDownloader.downloadCrlFromLdapUrl(ldapUrl);
            } else {
                return CrlCache.getCrl(crlRequest, ldapUrl);
            }
        } catch (ConnectionException cex) {
 	            throw new ConnectionException(
			       cex.getCode(), 
		    	   "Download crl error, Certificate: " + cert.getSubjectDN().getName(), cex);
        }
	}

    @Override
    public String getDescription() {
        return "CRL ldap URL: " + ldapUrl;
    }
	
	@Override
	public void checkStatus(ResponderGroup responderGroup) 
	throws CRLException, ConnectionException {
		
		log.debug("Realizando petici\u00F3n de CRL para certificados emitidos por: "
				+ responderGroup.getResponderId().getSubjectDN().getName());
		// The value false is passed unchanged to verifyCrls, which decides what it selects.
		verifyCrls(responderGroup, getCrls(), false);
	}
	
	@Override
	public CrlBase[] getCrls()
	throws CRLException, ConnectionException {
        
        log.debug("Realizando descarga de CRL en URL LDAP determinada: " + ldapUrl);
        // Built even when ldapDn was never set, so the cache then receives a request with a null
        // DN; full download is forced here, unlike in getCrl.
        CrlRequest crlRequest = new CrlRequest(ldapDn);
        crlRequest.setFullDownload(true);
        crlRequest.setDelegate(delegate);
        
        CrlBase crlBase = null;
        try {
			crlBase = CrlCache.getCrl(crlRequest, ldapUrl);
	    } catch (ConnectionException cex) {
            throw new ConnectionException(
    			cex.getCode(), 
    	    	"Download crl error: " + ldapUrl, cex);
        }
        return new CrlBase[] {crlBase};
	}
}
