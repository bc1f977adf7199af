/*
 * Parses a claimed-roles list by turning every element child into a ClaimedRoleV122, in document
 * order, and rejects a list with no children.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.xades.ClaimedRolesList;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClaimedRolesListV122 extends XadesElementBase implements ClaimedRolesList {
	private List roles;

	public ClaimedRolesListV122(String name, Element element, String prefix) throws XMLException {
		super(name, element, prefix);
		roles = new ArrayList();
		try {
			NodeList childs=getChildElements(this.element.getChildNodes());
			for(int i=0; i<childs.getLength(); i++){
				roles.add(new ClaimedRoleV122((Element)childs.item(i),""));
			}
			// This is tested after the loop, so zero children throws this XMLException as is;
			// other errors are wrapped with code 2.
			if(childs.getLength()==0) throw new XMLException(2, "At least there should be an element of type: ClaimedRole");
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException(2, getName(), e);
		}
	}

	public com.sydenor.dsp.module.motor.xml.xades.ClaimedRole[] getClaimedRoles() {
		// The ClaimedRoleV122 array is returned as ClaimedRole[] through array covariance.
		return (ClaimedRoleV122[])roles.toArray(new ClaimedRoleV122[0]);
	}
	
	
}
