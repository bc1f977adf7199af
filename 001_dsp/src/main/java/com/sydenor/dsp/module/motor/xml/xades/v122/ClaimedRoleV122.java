/*
 * A claimed role bound to a ClaimedRole element, always named with that tag. Its value is the
 * concatenated text children of the element, read from the DOM on each call.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.xades.ClaimedRole;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

/**
 * Claimed Role
 */
public class ClaimedRoleV122 extends XadesElementBase implements ClaimedRole {
	public ClaimedRoleV122(Element element, String codeId)
			throws XMLException {
		super(ClaimedRoleTag, element, codeId);
	}

	public String getValue() {
		return XMLUtils.getFullTextChildrenFromElement(element);
	}
}
