/*
 * A parsed XML node holding the certificate references found under a CertIDList element.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import com.sydenor.dsp.module.motor.xml.parser.XmlNodeParser;

/**
 * Certificate List.
 */
public interface CertIDList extends XmlNodeParser {
	String CertIdListTag	= "CertIDList";
	String CertTag			= "Cert";
	
	CertID[] getCertIDs();
}
