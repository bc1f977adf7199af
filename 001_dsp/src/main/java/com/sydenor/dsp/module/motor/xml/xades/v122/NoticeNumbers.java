/*
 * Reads a NoticeNumbers element whose children must all be int elements. The text of each is
 * parsed into an Integer, and the values are offered as boxed or primitive arrays in document
 * order. An empty element is accepted and yields empty arrays.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.xades.IntegerList;

import java.util.ArrayList;
import java.util.List;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NoticeNumbers extends XadesElementBase implements IntegerList {
	private List noticeNumbers=new ArrayList();

	public NoticeNumbers(String name, Element element, String prefix) throws XMLException {
		super(name, element, prefix);
		try {
			NodeList childNotices=getChildElements(this.element.getChildNodes());
			for(int i=0;i<childNotices.getLength();i++){
				Element childNoticie=(Element)childNotices.item(i);
				String entityName=DomUtils.localNameOf(childNoticie);
				// Any other local name throws a plain Exception, which the catch below wraps as
				// XMLException code 2. Non-numeric text fails the same way through
				// NumberFormatException: "12" gives 12, but "x" throws.
				if("int".equals(entityName)){
					noticeNumbers.add(new Integer(XMLUtils.getFullTextChildrenFromElement(childNoticie)));
				} else throw new Exception("Unknow element found: "+entityName); 
			}
		} catch (XMLException e) {
			throw e;
		} catch (Exception e) {
			throw new XMLException(2, getName(), e);
		}
	}

	public Integer[] getValues() {
		return (Integer[])noticeNumbers.toArray(new Integer[0]);
	}

	public int[] getPrimitiveValues() {
		int[] res=new int[noticeNumbers.size()];
		for(int i=0;i<noticeNumbers.size();i++){
			res[i]=((Integer)noticeNumbers.get(i)).intValue();
		}
		return res;
	}
}
