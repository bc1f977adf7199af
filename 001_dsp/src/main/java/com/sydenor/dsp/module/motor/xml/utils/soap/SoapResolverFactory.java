/*
 * Supplies the SOAP key resolvers: a certificate resolver, and a secret-key resolver bound to a
 * given credential for unwrapping EncryptedKey elements.
 */
package com.sydenor.dsp.module.motor.xml.utils.soap;

import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.xml.KeyResolverProvider;

import org.apache.xml.security.keys.keyresolver.KeyResolverSpi;

/**
 * Factoría para el resolver de certificados en ds:KeyInfo y de claves de cifrado
 *
 */
public class SoapResolverFactory extends KeyResolverProvider {

    public SoapResolverFactory() {
    }

    @Override
    public KeyResolverSpi createKeyResolver() {
        return new com.sydenor.dsp.module.motor.xml.utils.soap.SOAPX509CertificateResolver();
    }

    @Override
    public KeyResolverSpi createKeyResolverFor(Credential key) {
        // Each call creates a new resolver holding this credential.
        return new com.sydenor.dsp.module.motor.xml.utils.soap.SoapSecretKeyResolver(key);
    }
}
