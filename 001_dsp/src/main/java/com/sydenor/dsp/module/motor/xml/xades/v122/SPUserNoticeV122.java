/*
 * Parses a package-private user notice that has zero, one or two children. With two, the first is
 * taken as the notice reference by position, and the second must be ExplicitText. With one, its
 * local name selects which field is set. With none, both fields stay null, and more than two
 * children are rejected.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.xades.NoticeReference;
import com.sydenor.dsp.module.motor.xml.xades.SPUserNotice;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SPUserNotice.
 */
class SPUserNoticeV122 extends XadesElementBase implements SPUserNotice {
	private NoticeReferenceV122 noticeRef = null;
	private String explicitText = null;
	
	public SPUserNoticeV122(String name, Element element, String codeId)
			throws XMLException {
		super(name, element, codeId);
		try {
			NodeList elements = filterElements(this.element.getChildNodes());
			// An empty notice is valid and leaves both fields null.
			if (elements.getLength() > 0) {
				if (elements.getLength() == 2) {
					// Here position, not name, identifies the notice reference; only the second
					// child's name is checked.
					noticeRef = new NoticeReferenceV122(NoticeRefTag, (Element)elements.item(0), "");
					Element elementAux = (Element)elements.item(1);
					String nameElement = DomUtils.localNameOf(elementAux);
					// The explicit text is the concatenation of the element's text children.
					if (nameElement.equals(ExplicitTextTag))
						explicitText = XMLUtils.getFullTextChildrenFromElement((Element)elements.item(1));
					else
						throw new Exception("Unknow element found: " + nameElement);
				}
				else if (elements.getLength() == 1) {
					// A lone child may be either part, so its local name picks the field to fill.
					Element elementAux = (Element)elements.item(0);
					String nameElement = DomUtils.localNameOf(elementAux);
					if (nameElement.equals(NoticeRefTag))
						noticeRef = new NoticeReferenceV122(NoticeRefTag, elementAux, "");
					else if (nameElement.equals(ExplicitTextTag))
						explicitText = XMLUtils.getFullTextChildrenFromElement(elementAux);
					else
						throw new Exception("Unknow element found: " + nameElement);
				}
				else
					throw new XMLException(2, "Expected elements: 0-2, found " + elements.getLength());
			}
		}
		catch (XMLException e) {
			throw e;
		}
		catch (Exception e) {
			// The plain Exceptions thrown for unknown children are caught here and wrapped with
			// code 2 and this element's name, so callers receive them as XMLException.
			throw new XMLException(2, getName(), e);
		}
	}

	public NoticeReference getNoticeReference() {
		return noticeRef;
	}

	public String getExplicitText() {
		return explicitText;
	}
}
