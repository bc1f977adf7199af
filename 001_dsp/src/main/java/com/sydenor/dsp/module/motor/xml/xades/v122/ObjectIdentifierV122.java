/*
 * Parses an ObjectIdentifierType element whose first child is always taken as the Identifier,
 * followed by an optional Description and DocumentationReferences. Children are placed by
 * position, with one name test on the second child to decide which optional part it is.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <complexType name="ObjectIdentifierType">
     <sequence>
     <element name="Identifier" type="xades:IdentifierType"/>
     <element name="Description" minOccurs="0" type="string"/>
     <element name="DocumentationReferences" type="xades:DocumentationReferencesType" minOccurs="0"/>
         </sequence>
         </complexType>
 */
class ObjectIdentifierV122 extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.ObjectIdentifier {
  private com.sydenor.dsp.module.motor.xml.xades.OidIdentifier identifier = null;
  /**
   * description and documentationReferences stay null when their elements are absent.
   */
  private com.sydenor.dsp.module.motor.xml.xades.Description description = null;
  private com.sydenor.dsp.module.motor.xml.xades.DocumentationReferences documentationReferences = null;

  public ObjectIdentifierV122(String name, Element elem, String className) throws XMLException {
    super(name, elem, className);
    try {
      NodeList children = this.filterElements(this.element.getChildNodes());
      // More than three children fail with code 2 before any child is built.
      if (children.getLength() > 3) {
        throw new XMLException(2, "Expected elements: 2-3, found " + children.getLength());
      }
      // Identifier
      this.identifier = new OidIdentifierV122("Identifier", (Element) children.item(0), "");
      if (children.getLength() > 1) {
        // The second child is a Description if its local name says so and is otherwise parsed as
        // DocumentationReferences. For [Identifier, DocumentationReferences], the references come
        // from index 1 and description stays null.
        if ("Description".equals(DomUtils.localNameOf(children.item(1)))) {
          this.description = new DescriptionV122((Element) children.item(1), "");
        } else {
          this.documentationReferences = new DocumentationReferencesV122("DocumentationReferences", (Element) children.item(1), "");
        }
      }
      // A third child is always parsed as DocumentationReferences, so [Identifier, Description,
      // DocumentationReferences] fills all three fields.
      if (children.getLength() > 2) {
        this.documentationReferences = new DocumentationReferencesV122("DocumentationReferences", (Element) children.item(2), "");
      }

    } catch (XMLException e) {
      throw e;
    } catch (Exception ex) {
      // Failures other than XMLException are wrapped with code 2 and this element's name.
      XMLException wrap = new XMLException(2, this.getName(), ex);
      throw wrap;
    }
  }

  public com.sydenor.dsp.module.motor.xml.xades.OidIdentifier getIdentifier() {
    return identifier;
  }

  public com.sydenor.dsp.module.motor.xml.xades.Description getDescription() {
    return description;
  }

  public com.sydenor.dsp.module.motor.xml.xades.DocumentationReferences getDocumentationReferences() {
    return documentationReferences;
  }
}
