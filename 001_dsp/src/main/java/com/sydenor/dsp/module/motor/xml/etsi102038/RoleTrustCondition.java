/*
 * Parses a role trust condition, matching up to three children by local name in any order.
 * RoleMandated and RoleAttribute are kept as QualifyingProperty text and ClaimedRoles as a
 * ClaimedRoles element. Each name may appear once; an unknown name, a repeat or more than three
 * children throws XMLException, and the getters return null for any child that was absent.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * RoleTrustCondition ::= SEQUENCE {
 * 		roleMandated BOOLEAN DEFAULT FALSE,
 * 		roleAttribute HowCertRole OPTIONAL,
 * 		claimedRoles ClaimedRoles OPTIONAL }
 *
 * roleAttribute names the kind of role accepted (ClaimedRole, CertifiedRole or Either);
 * claimedRoles lists the accepted claimed roles. Children are matched by local name.
 */
public class RoleTrustCondition extends SignPolicyElement {
	public static final String roleMandatedTag = "RoleMandated";
	public static final String roleAttributeTag = "RoleAttribute";
	public static final String claimedRolesTag = "ClaimedRoles";

	private QualifyingProperty roleMandated = null;
	private QualifyingProperty roleAttribute = null;
	private ClaimedRoles claimedRoles = null;

	public RoleTrustCondition(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			// Four or more children fail here before any of them is parsed.
			if(nodes.getLength() > 3){
				throw new XMLException(2, "Expected elements: 0-3, found " + nodes.getLength());
			}
			for(int i=0; i<nodes.getLength(); i++){
				Element node = (Element) nodes.item(i);
				String localName = DomUtils.localNameOf(node);
				if (localName.equals(roleMandatedTag)){
					if (roleMandated != null)
						throw new XMLException(2, "Duplicate element " + localName);
					// RoleMandated is kept as text, not parsed as a boolean; when it is absent the
					// field stays null, and the schema default of FALSE is not filled in here.
					roleMandated = new QualifyingProperty(roleMandatedTag, node, "");
				} else if (localName.equals(roleAttributeTag)){
					if (roleAttribute != null)
						throw new XMLException(2, "Duplicate element " + localName);
					roleAttribute = new QualifyingProperty(roleAttributeTag, node, "");
				} else if (localName.equals(claimedRolesTag)){
					if (claimedRoles != null)
						throw new XMLException(2, "Duplicate element " + localName);
					claimedRoles = new ClaimedRoles(claimedRolesTag, node, "");
				} else {
					throw new XMLException(2, "Unknow element: " + localName);
				}
			}
		} catch(XMLException e){
			// XMLExceptions, including those from the child constructors, pass through unchanged;
			// other exceptions are wrapped with code 2.
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public QualifyingProperty getRoleMandated() {
		return roleMandated;
	}

	public QualifyingProperty getRoleAttribute() {
		return roleAttribute;
	}

	public ClaimedRoles getClaimedRoles() {
		return claimedRoles;
	}
}
