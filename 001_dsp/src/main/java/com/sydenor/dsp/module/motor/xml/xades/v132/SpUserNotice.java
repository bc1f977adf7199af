/*
 * Parses an SPUserNotice with an optional NoticeRef and an optional ExplicitText, choosing the
 * layout from the child count. No children leaves both fields null, one child is told apart by its
 * name, and two children are read as NoticeRef then ExplicitText. NoticeRef is parsed into a
 * NoticeReference, while ExplicitText is kept as its full text.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class SpUserNotice extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.SPUserNotice {
	private NoticeReference noticeRef = null;
	private String explicitText = null;
	
	public SpUserNotice(final String name, final Element el, final String prefix) throws XMLException {
		super(name, el, prefix);
		try {
			final NodeList children = filterElements(this.element.getChildNodes());
			if (children.getLength() > 0) {
				if (children.getLength() == 1) {
					final Element child = (Element) children.item(0);
					String elementName = DomUtils.localNameOf(child);
					if (elementName.equals("NoticeRef")) {
						this.noticeRef = new NoticeReference("NoticeRef", child, "");
					} else if (elementName.equals("ExplicitText")) {
						this.explicitText = XMLUtils.getFullTextChildrenFromElement(child);
					} else {
						throw new Exception("Unknow element found: " + elementName);
					}
				} else if (children.getLength() == 2) {
					// With two children, the first is taken as NoticeRef by position without a
					// name check here; only the second child's name is checked.
					this.noticeRef = new NoticeReference("NoticeRef", (Element) children.item(0), "");
					String elementName = DomUtils.localNameOf((Element) children.item(1));
					if (elementName.equals("ExplicitText")) {
						this.explicitText = XMLUtils.getFullTextChildrenFromElement((Element) children.item(1));
					} else {
						throw new Exception("Unknow element found: " + elementName);
					}
				} else {
					// Three or more children fail; for example, three give "Expected elements:
					// 0-2, found 3".
					throw new XMLException(2, "Expected elements: 0-2, found " + children.getLength());
				}
			}
		} catch (XMLException exc) {
			throw exc;
		} catch (Exception exc) {
			// The plain Exceptions thrown for unknown names land here and become code 2 with this
			// element's name.
			throw new XMLException(2, this.getName(), exc);
		}
	}

	public com.sydenor.dsp.module.motor.xml.xades.NoticeReference getNoticeReference() {
		return this.noticeRef;
	}

	public String getExplicitText() {
		return this.explicitText;
	}
}
