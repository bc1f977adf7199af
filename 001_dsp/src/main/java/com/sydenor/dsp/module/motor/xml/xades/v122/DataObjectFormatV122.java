/*
 * Parses a DataObjectFormat element whose children may come in any order. It allows at most four
 * children, each one of Description, ObjectIdentifier, MimeType or Encoding, and each at most
 * once. Description and ObjectIdentifier become parsed objects, while the mime type and encoding
 * are kept as element text. The ObjectReference attribute is mandatory, and the constructor calls
 * its getter only to fail early when it is missing.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.xades.DataObjectFormat;
import com.sydenor.dsp.module.motor.xml.xades.Description;
import com.sydenor.dsp.module.motor.xml.xades.ObjectIdentifier;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XAdES Data Object Format
 */
public class DataObjectFormatV122 extends XadesElementBase implements DataObjectFormat {
	private Description description = null;
	private ObjectIdentifierV122 objectIdentifier = null;
	private String mimeType = null;
	private String encoding = null;
	
	public DataObjectFormatV122(String name, Element element, String codeId)
			throws XMLException {
		super(name, element, codeId);
		try {
			NodeList elements = filterElements(this.element.getChildNodes());
			// Four is the number of distinct allowed children, so a fifth child must be a
			// duplicate or unknown; the per-name checks below catch the remaining cases.
			if (elements.getLength() > 4)
				throw new XMLException(2, "Expected elements: 0-4, found " + elements.getLength());
			for (int i = 0; i < elements.getLength(); i++) {
				Element elementAux = (Element)elements.item(i);
				String nameElement = DomUtils.localNameOf(elementAux);
				if (nameElement.equals(DataObjectFormat.DescriptionTag)) {
					// Each field doubles as a seen flag, so a non-null value means the tag has
					// already appeared and a second occurrence is rejected.
					if (description != null)
						throw new XMLException(2, "Duplicate element " + nameElement);
					description = new DescriptionV122(elementAux, "");
				}
				else if (nameElement.equals(DataObjectFormat.ObjectIdentifierTag)) {
					if (objectIdentifier != null)
						throw new XMLException(2, "Duplicate element " + nameElement);
					objectIdentifier = new ObjectIdentifierV122(ObjectIdentifier.ObjectIdentifierTag, elementAux, "");
				}
				else if (nameElement.equals(DataObjectFormat.MimeTypeTag)) {
					if (mimeType != null)
						throw new XMLException(2, "Duplicate element " + nameElement);
					mimeType = XmlDocumentUtil.getElementText(elementAux);
				}
				else if (nameElement.equals(DataObjectFormat.EncodingTag)) {
					if (encoding != null)
						throw new XMLException(2, "Duplicate element " + nameElement);
					encoding = XmlDocumentUtil.getElementText(elementAux);
				}
				else
					throw new XMLException(2, "Unknow element: " + nameElement);
			}
			// Se comprueba que tiene el atributo ObjectReference, la descripción u objectIdentifer no eran necesarios
			getObjectReference();			
		}
		catch (XMLException e) {
			// XMLExceptions, including the missing-attribute one, propagate as thrown, and
			// anything else is wrapped with code 2.
			throw e;
		}
		catch (Exception e) {
			throw new XMLException(2, getName(), e);
		}
	}

	public String getObjectReference() throws XMLException {
		String objectReference = null;
		// getAttribute alone cannot tell a missing attribute from an empty one, so hasAttribute
		// decides. A missing attribute raises code 8, unlike the code 2 used for structural
		// errors.
		if (getElement().hasAttribute(DataObjectFormat.ObjectReferenceTag))
			objectReference = getElement().getAttribute(DataObjectFormat.ObjectReferenceTag);
		else
			throw new XMLException(8, "Attribute " + DataObjectFormat.ObjectReferenceTag + " required not found");
			
		return objectReference;
	}

	public Description getDescription() {
		return description;
	}
	
	public ObjectIdentifier getObjectIdentifier() {
		// Null when the element had no ObjectIdentifier child.
		return objectIdentifier;
	}
	
	public String getMimeType() {
		// Null when there was no MimeType child; the same holds for the encoding and description
		// getters.
		return mimeType;
	}
	
	public String getEncoding() {
		return encoding;
	}
}
