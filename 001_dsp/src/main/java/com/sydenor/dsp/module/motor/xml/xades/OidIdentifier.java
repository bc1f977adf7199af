/*
 * The value of an object identifier plus its form as a URI, whose conversion may throw an
 * XMLException. The constants name the Identifier element, its Qualifier, and the OIDAsURI and
 * OIDAsURN qualifier forms.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import com.sydenor.dsp.base.exception.XMLException;

/**
 * OID Identifier
 */
public interface OidIdentifier {
	String IdentifierTag		= "Identifier";
	String QualifierTag 		= "Qualifier";
	String QualifierValueTag 	= "Qualifier";
	String OidAsUriTag			= "OIDAsURI";
	String OidAsUrnTag			= "OIDAsURN";
	
	String getIdentifierValue();
	
	String getIdentifierUri() throws XMLException;
}
