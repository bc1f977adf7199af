package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.security.PrivateKey;

/**
 * Credencial básica formada por un certificado firmante y su clave privada,
 * sin almacén, alias ni cadena de certificación.
 */
public class CertAndPrivateKeyCredential extends KeyStoreSigner {
    private final Log log = LogFactory.getLog();

    /**
     * There is no store or alias and the chain is null, so the key has to be given here; it is
     * never deferred.
     */
    public CertAndPrivateKeyCredential( ExtendedCertificate x509signingCert, PrivateKey privateKey ) throws CryptoException {  
        super((JceKeyStore) null, null, privateKey, x509signingCert, null);
        log.debug("Instancia de CertAndPrivateKeyCredential");
    }
 	
}
