/*
 * Reads a signer-role element that has zero, one or two child elements into optional claimed and
 * certified role objects. Either field stays null when its child is absent. Three or more children
 * raise XMLException code 2, and other failures are wrapped with the same code.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.xades.CertifiedRoles;
import com.sydenor.dsp.module.motor.xml.xades.ClaimedRolesList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SignerRole extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.SignerRole {

    private ClaimedRolesList claimedRoles = null;
    private CertifiedRoles certifiedRoles = null;

    public SignerRole(String prefix, Element parentElement, String namespace) throws XMLException {
        super(prefix, parentElement, namespace);

        try {
            NodeList nl = filterElements(element.getChildNodes());
            // With no children, both fields keep their null defaults.
            if (nl.getLength() > 0) {

                if (nl.getLength() == 1) {
                    Element child = (Element) nl.item(0);
                    // Only the name "ClaimedRoles" selects claimed roles; a single child with any
                    // other name is parsed as certified roles.
                    if (DomUtils.localNameOf(child).equals("ClaimedRoles"))
                        claimedRoles = new ClaimedRoles("ClaimedRoles", child, "");
                    else
                        certifiedRoles = new CertifiedRolesElement("CertifiedRoles", child, "");

                }
                else if (nl.getLength() == 2) {
                    // With two children, position decides and names are not checked: the first is
                    // always claimed, the second certified.
                    claimedRoles = new ClaimedRoles("ClaimedRoles", (Element) nl.item(0), "");
                    certifiedRoles = new CertifiedRolesElement("CertifiedRoles", (Element) nl.item(1), "");
                }
                else
                    throw new XMLException(2, "Expected elements: 0-2, found " + nl.getLength());
            }

        } catch (XMLException e) {
            throw e;
        } catch (Exception e) {
            throw new XMLException(2, getName(), e);
        }
    }

    /**
     * Null when the element had no claimed roles child.
     */
    public ClaimedRolesList getClaimedRolesList() {
        return claimedRoles;
    }

    /**
     * Null when the element had no certified roles child.
     */
    public CertifiedRoles getCertifiedRoles() {
        return certifiedRoles;
    }

}
