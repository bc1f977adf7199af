/*
 * Wraps an identifier whose value is the element's full text and whose optional Qualifier
 * attribute is returned by getIdentifierUri. The constructor calls getIdentifierUri once so that a
 * Qualifier other than OIDAsURI or OIDAsURN is logged at parse time. Such a value is only logged,
 * never rejected.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

/**
  <xsd:complexType name="IdentifierType">
     <xsd:simpleContent>
       <xsd:extension base="xsd:anyURI">
         <xsd:attribute name="Qualifier" type="QualifierType"
                        use="optional"/>
       </xsd:extension>
     </xsd:simpleContent>
   </xsd:complexType>
 */
class IdentifierElement extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.OidIdentifier {
	private Log log = LogFactory.getLog();
	
	public IdentifierElement(String name, Element element, String namespace) throws XMLException {
		super(name, element, namespace);
		try {
			// logs an unexpected Qualifier value
			getIdentifierUri();
		}
		catch (Exception e) { throw new XMLException(2, getTagName(), e); }
	}
	
	public String getIdentifierValue() {
		return XMLUtils.getFullTextChildrenFromElement(domElement);
	}
	
	public String getIdentifierUri() {
		String id = null;
		if (getElement().hasAttribute("Qualifier")) {
			id = getElement().getAttribute("Qualifier");
			if (!id.equals("OIDAsURI") && !id.equals("OIDAsURN"))
				log.info("Unespected qualifier value (Expected OIDAsURN or OIDAsURI): " + id);
		}
		// Null when Qualifier is absent. An unexpected value is still returned as it is, and every
		// call logs it again.
		return id;
	}
}
