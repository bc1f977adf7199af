/*
 * Parses a notice reference from two filtered children taken by position. The first must be named
 * Organization, and its full text is kept. The second is handed to IntegerList as the notice
 * numbers.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
  <xsd:complexType name="NoticeReference">
     <xsd:sequence>
       <xsd:element name="Organization" type="xsd:string"/>
       <xsd:element name="NoticeNumbers" type="IntegerListType"/>
     </xsd:sequence>
   </xsd:complexType>
 */
public class NoticeReference extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.NoticeReference {
	private String organization = null;
	private com.sydenor.dsp.module.motor.xml.xades.IntegerList noticeNumbers = null;
	
	public NoticeReference(String name, Element element, String namespace) throws XMLException {
		super(name, element, namespace);
		try {
			NodeList children = filterElements(domElement.getChildNodes());
			if (children.getLength() > 2)
				throw new XMLException(2, "Expected elements: 2, found " + children.getLength());
			Element child = (Element)children.item(0);
			String s = DomUtils.localNameOf(child);
			// A mismatch throws a plain Exception rather than an XMLException. The second catch
			// therefore wraps it in an XMLException with this element's tag name, keeping the
			// message in the cause.
			if (!"Organization".equals(s))
				throw new Exception("Unknow element found: " + s);
			organization = XMLUtils.getFullTextChildrenFromElement(child);
			// The second child's name is not checked in this class.
			noticeNumbers = new IntegerList("NoticeNumbers", (Element)children.item(1), "");
		}
		catch (XMLException e) { throw e; }
		catch (Exception e) { throw new XMLException(2, getTagName(), e); }
	}

	public String getOrganization() { return organization; }
	public com.sydenor.dsp.module.motor.xml.xades.IntegerList getNoticeNumbers() { return noticeNumbers; }
}
