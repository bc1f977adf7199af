/*
 * Parses a claimed-roles container by wrapping each child element as a ClaimedRole, in document
 * order, and rejects a container with no children; getClaimedRoles exposes them as an array.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClaimedRoles extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.ClaimedRolesList {
	private List claimedRoles = new ArrayList();
	
	public ClaimedRoles(final String name, final Element el, final String prefix) throws XMLException {
		super(name, el, prefix);
		try {
			final NodeList children = filterElements(this.element.getChildNodes());
			for (int i=0; i<children.getLength(); i++) {
				// Children are wrapped without a name check here, and they get an empty prefix
				// rather than the container's prefix.
				this.claimedRoles.add(new ClaimedRole((Element) children.item(i), ""));
			}
			if (children.getLength() == 0) {
                throw new XMLException(2, "At least there should be an element of type: ClaimedRole");
			}
		} catch (XMLException exc) {
		    throw exc;
		} catch (Exception exc) {
			throw new XMLException(2, this.getName(), exc);
		}
	}

	public com.sydenor.dsp.module.motor.xml.xades.ClaimedRole[] getClaimedRoles() {
		return (ClaimedRole[]) this.claimedRoles.toArray(new ClaimedRole[0]);
	}
}
