/*
 * Builds a CertifiedRoleV122 from every child of a CertifiedRolesType element, in document order,
 * and hands them out as an array. An element with no children is rejected.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * <complexType name="CertifiedRolesType">
<sequence maxOccurs="unbounded">
   <element name="CertifiedRole" type="CertifiedRoleBaseType"/>
</sequence>
</complexType>
 */
public class CertifiedRoles extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.CertifiedRoles {

  /**
   * Raw list that holds only CertifiedRoleV122 instances, which the cast in getCertifiedRoles
   * relies on.
   */
  private List certifiedRoles = new ArrayList();


  public CertifiedRoles(String name, Element elem, String className) throws XMLException {
    super(name, elem, className);
    try {
      NodeList children = this.filterElements(this.element.getChildNodes());
      for (int i = 0; i < children.getLength(); i++) {
        CertifiedRoleV122 asset = new CertifiedRoleV122((Element) children.item(i), "");
        this.certifiedRoles.add(asset);
      }
      // The emptiness check runs after the loop. With zero children nothing has been added, and
      // the constructor fails with code 2.
      if (children.getLength() == 0) {
        throw new XMLException(2, "At least there should be an element of type: CertifiedRole");
      }
    } catch (XMLException e) {
      throw e;
    } catch (Exception ex) {
      XMLException wrap = new XMLException(2, this.getName(), ex);
      throw wrap;
    }
  }

  public com.sydenor.dsp.module.motor.xml.xades.CertifiedRole[] getCertifiedRoles() {
    // Copies the list into a fresh array on each call, so callers cannot add or remove stored
    // roles through it.
    return (CertifiedRoleV122[]) certifiedRoles.toArray(new CertifiedRoleV122[0]);
  }
}
