/*
 * A pass-through filter that never drops a certificate.
 */
package com.sydenor.dsp.module.motor.certificates.filter;

import java.io.InputStream;
import java.security.cert.X509Certificate;

/**
 * Filter that accepts every certificate.
 */
public class AcceptAllCertFilter extends CertFilter {
  public AcceptAllCertFilter(final InputStream iStream) throws Exception {
	  super(iStream);
  }
  public AcceptAllCertFilter() throws Exception {
		  super(null);
   }
  @Override
  public X509Certificate[] filter(final X509Certificate[] certs) {
	  // Returns the same array it receives, so any later filter sees exactly the input.
	  return certs;
  }
}
