/*
 * Parses a SignerRoleType element with zero, one or two children into its claimed and certified
 * roles. With one child only its name is tested; with two, the roles are assigned by position.
 * Both fields stay null for an empty element.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 7.2.6 The SignerRoleType
<complexType name="SignerRoleType">
  <sequence minOccurs="0">
   <element name="ClaimedRoles" type="xades:ClaimedRolesListType"/>
   <element name="CertifiedRoles" type="xades:CertifiedRolesListType"/>
  </sequence>
</complexType>
 */
public class SignerRole extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.SignerRole {
  private com.sydenor.dsp.module.motor.xml.xades.ClaimedRolesList claimedRoles = null;
  private com.sydenor.dsp.module.motor.xml.xades.CertifiedRoles certifiedRoles = null;


  public SignerRole(String name, Element elem, String className) throws XMLException {
    super(name, elem, className);
    try {
      NodeList children = this.filterElements(this.element.getChildNodes());
      if (children.getLength() > 0) {
        // puede tener como 2 hijos pero ninguno obligatorio
        if (children.getLength() == 1) {
          Element child = (Element) children.item(0);
          String nodeName = DomUtils.localNameOf(child);
          // A single child named ClaimedRoles becomes the claimed roles. Any other single child,
          // whatever its name, is parsed as CertifiedRoles.
          if (nodeName.equals("ClaimedRoles")) {
            claimedRoles = new ClaimedRolesListV122("ClaimedRoles", child, "");
          } else {
            certifiedRoles =  new CertifiedRoles("CertifiedRoles", child, "");
          }
        } else if (children.getLength() == 2) {
          // With two children no names are checked: the first is parsed as ClaimedRoles and the
          // second as CertifiedRoles.
          claimedRoles = new ClaimedRolesListV122("ClaimedRoles", (Element) children.item(0), "");
          certifiedRoles =  new CertifiedRoles("CertifiedRoles", (Element) children.item(1), "");
        } else {
          // Three or more children fail with code 2, for example "Expected elements: 0-2, found
          // 3".
          throw new XMLException(2, "Expected elements: 0-2, found " + children.getLength());
        }
      }
    } catch (XMLException e) {
      throw e;
    } catch (Exception ex) {
      // Failures other than XMLException are wrapped with code 2 and this element's name.
      XMLException wrap = new XMLException(2, this.getName(), ex);
      throw wrap;
    }
  }

  public com.sydenor.dsp.module.motor.xml.xades.ClaimedRolesList getClaimedRolesList() {
    return claimedRoles;
  }

  public com.sydenor.dsp.module.motor.xml.xades.CertifiedRoles getCertifiedRoles() {
    return certifiedRoles;
  }
}
