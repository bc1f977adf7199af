/*
 * Parses a NoticeReference element made of an Organization child followed by a NoticeNumbers
 * child, keeping the organization text and an integer list.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.xades.IntegerList;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NoticeReferenceV122 extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.NoticeReference {
	private String organization=null;
	private IntegerList noticeNumbers=null;
	
	public NoticeReferenceV122(String name, Element element, String prefix) throws XMLException {
		super(name, element, prefix);
		try {
			NodeList childs=getChildElements(this.element.getChildNodes());
			// Only the upper bound is tested here. Children are read by position: the first must
			// be named Organization, and the second is handed to NoticeNumbers without a name
			// check.
			if(childs.getLength()>2) throw new XMLException(2, "Expected elements: 2, found "+childs.getLength());
			Element childElement=(Element)childs.item(0);
			String entityName=DomUtils.localNameOf(childElement);
			if("Organization".equals(entityName)){
				organization=XMLUtils.getFullTextChildrenFromElement(childElement);
			} else throw new Exception("Unknow element found: "+entityName); 
			
			noticeNumbers=new NoticeNumbers("NoticeNumbers", (Element)childs.item(1), "");
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException(2, getName(), e);
		}
	}

	public String getOrganization() {
		return organization;
	}

	/**
	 * Returns the parsed NoticeNumbers, whose values come back through getValues or
	 * getPrimitiveValues.
	 */
	public IntegerList getNoticeNumbers() {
		return noticeNumbers;
	}
	
}
