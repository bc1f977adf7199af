/*
 * A CertificateFactory built on a Bouncy Castle X.509 factory engine and provider, which every
 * factory this class creates shares as static instances.
 */
package com.sydenor.dsp.module.motor.certificates;

import java.security.Provider;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateFactorySpi;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.JDKX509CertificateFactory;

public class BcCertificateFactory extends CertificateFactory {
    
	public BcCertificateFactory(String type) {
        super(factorySpi, provider, type);
    } 
        
    /**
     * Initialised when the class loads, before any constructor call.
     */
    private  static CertificateFactorySpi factorySpi = new JDKX509CertificateFactory();
    private static Provider provider = new BouncyCastleProvider();
    
}
