/*
 * Parses a commitment type indication by position. The first child is always the commitment type
 * identifier. The second child decides between a run of ObjectReference children and the
 * AllSignedDataObjects marker. The element after either branch is parsed as the qualifiers. If the
 * second child is itself CommitmentTypeQualifiers, neither references nor the flag is set. Results
 * are stored in fields, and the getters return them unchanged.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.xades.CommitmentTypeIndication2;
import com.sydenor.dsp.module.motor.xml.xades.CommitmentTypeQualifiers;
import com.sydenor.dsp.module.motor.xml.xades.ObjectIdentifier;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XAdES v1.2.2 Commitment Type Indication
 */
public class CommitmentTypeIndicationV122 extends XadesElementBase implements CommitmentTypeIndication2 {
	private ObjectIdentifier commitmentTypeId = null;
	private List objectReferences = new ArrayList();
	private boolean allSignedDataObjects = false;
	private CommitmentTypeQualifiers qualifiers = null;
	
	public CommitmentTypeIndicationV122(String name, Element element,
			String codeId) throws XMLException {
		super(name, element, codeId);
		try {
			NodeList elements = filterElements(this.element.getChildNodes());

			// The first child is parsed as the identifier without checking its name, using this
			// element's code id.
			Element elementAux = (Element)elements.item(0);
			commitmentTypeId = new ObjectIdentifierV122(CommitmentTypeIndication2.CommitmentTypeIdTag, elementAux, codeId);
			
			// Holds the first element after the references or the marker; it is later handed to
			// the qualifiers parser.
			Element lastElement = null;			
			elementAux = (Element)elements.item(1);
			String nameElement = DomUtils.localNameOf(elementAux);
			if (nameElement.equals(CommitmentTypeIndication2.ObjectReferenceTag)) {
				objectReferences.add(XmlDocumentUtil.getElementText(elementAux));
				// Collects consecutive ObjectReference children starting at index 2, and the first
				// child with another name ends the run. Example: children Id, Ref, Ref, Qualifiers
				// give two references, and the fourth child becomes lastElement.
				for (int i = 2; i < elements.getLength(); i++) {
					elementAux = (Element)elements.item(i);
					nameElement = DomUtils.localNameOf(elementAux);
					if (nameElement.equals(CommitmentTypeIndication2.ObjectReferenceTag))
						objectReferences.add(XmlDocumentUtil.getElementText(elementAux));
					else {
						lastElement = elementAux;
						break;
					}
				}
			}
			else if (nameElement.equals(CommitmentTypeIndication2.AllSignedDataObjectsTag)) {
				allSignedDataObjects = true;
				// The element right after the marker becomes the qualifiers candidate; with no
				// third child, NodeList.item returns null and no qualifiers are parsed.
				lastElement = (Element)elements.item(2);
			}
			else if (nameElement.equals(CommitmentTypeIndication2.CommitmentTypeQualifiersTag))
				qualifiers = new CommitmentTypeQualifiersV122(CommitmentTypeIndication2.CommitmentTypeQualifiersTag, elementAux, "");
			else	
				// Error
				throw new XMLException(2, "Unknow element " + nameElement);
			// Reached only from the reference or marker branches; the candidate is passed to the
			// qualifiers parser without its name being checked.
			if (lastElement != null)
				qualifiers = new CommitmentTypeQualifiersV122(CommitmentTypeIndication2.CommitmentTypeQualifiersTag, lastElement, "");
		}
		catch (XMLException e) {
			throw e;
		}
		catch (Exception e) {
			// Any non-XMLException, for example a failed cast, is wrapped with code 2 and this
			// element's name.
			throw new XMLException(2, getName(), e);
		}
	}

	public ObjectIdentifier getCommitmentTypeId() {
		return commitmentTypeId;
	}
	
	public List getObjectReferences() {
		// Returns the live internal list, not a copy.
		return objectReferences;
	}
	
	public boolean isAllSignedDataObjects() {
		return allSignedDataObjects;
	}
	
	public CommitmentTypeQualifiers getCommitmentTypeQualifiers() {
		// Null when no qualifiers element was found.
		return qualifiers;
	}
}
