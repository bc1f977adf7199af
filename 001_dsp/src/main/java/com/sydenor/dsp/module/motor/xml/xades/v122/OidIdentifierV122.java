/*
 * Wraps an XAdES 1.2.2 identifier element, returning its text as the value and its Qualifier
 * attribute as the URI form.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.xml.xades.OidIdentifier;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public class OidIdentifierV122 extends XadesElementBase implements OidIdentifier {
	private Log log=LogFactory.getLog();

	public OidIdentifierV122(String name, Element element, String prefix) throws XMLException {
		super(name, element, prefix);
		try {
			// This call runs only for its logging of an unexpected Qualifier; the result is
			// discarded.
			getIdentifierUri(); 
		} catch (Exception e) {
			throw new XMLException(2, getName(), e);
		}
	}

	public String getIdentifierValue() {
		return XMLUtils.getFullTextChildrenFromElement(element);
	}

	public String getIdentifierUri() {
		String qualifier=null;
		// Returns null when the attribute is absent. Any value other than OIDAsURI or OIDAsURN,
		// say "OID", is logged at info and still returned.
		if(getElement().hasAttribute("Qualifier")) {
			qualifier=getElement().getAttribute("Qualifier");
			if(!qualifier.equals("OIDAsURI")&&
				!qualifier.equals("OIDAsURN")) {
				log.info("Unespected qualifier value (Expected OIDAsURN or OIDAsURI): "+qualifier);
			}
		}
		return qualifier;
	}
}
