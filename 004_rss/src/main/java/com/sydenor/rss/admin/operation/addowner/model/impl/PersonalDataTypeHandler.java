/*
 * Parses the child elements of a personal-data element during SAX unmarshalling and copies each
 * child's text into the PersonalDataType result. startElement and endElement share __state.
 * startElement accepts only the next allowed unqualified child and moves the state to that child's
 * number, and endElement then uses the same state to choose the setter. The accepted order is
 * name, name1, then any of name2, nif and telephone in that order with gaps allowed, then email.
 * isFinished is true only once email has been reached.
 */
package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.PersonalDataType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PersonalDataTypeHandler extends JMSAXElementParser {
	/**
	 * Index of the last child accepted: 0 before any, then 1 name, 2 name1, 3 name2, 4 nif, 5
	 * telephone, 6 email. It only moves forward.
	 */
	private int __state;

	public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr)
			throws SAXException {
		final JMUnmarshallerHandlerImpl handler = getHandler();
		switch (__state) {
		case 0:
			// Returning false rejects the element, and a child with a non-empty namespace is never
			// accepted.
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0) && "name".equals(pLocalName)) {
				__state = 1;
				// Lets the unmarshaller handler collect this child's content as a simple value,
				// which endElement receives as pResult.
				handler.addSimpleAtomicState();
				return true;
			}
			return false;
		case 1:
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0) && "name1".equals(pLocalName)) {
				__state = 2;
				handler.addSimpleAtomicState();
				return true;
			}
			return false;
		// After name1, optional children may be skipped: an email seen in state 2 jumps straight
		// to state 6, leaving name2, nif and telephone unset.
		case 2:
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0) && "name2".equals(pLocalName)) {
				__state = 3;
				handler.addSimpleAtomicState();
				return true;
			}
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0) && "nif".equals(pLocalName)) {
				__state = 4;
				handler.addSimpleAtomicState();
				return true;
			}
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0) && "telephone".equals(pLocalName)) {
				__state = 5;
				handler.addSimpleAtomicState();
				return true;
			}
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0) && "email".equals(pLocalName)) {
				__state = 6;
				handler.addSimpleAtomicState();
				return true;
			}
			return false;
		case 3:
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0) && "nif".equals(pLocalName)) {
				__state = 4;
				handler.addSimpleAtomicState();
				return true;
			}
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0) && "telephone".equals(pLocalName)) {
				__state = 5;
				handler.addSimpleAtomicState();
				return true;
			}
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0) && "email".equals(pLocalName)) {
				__state = 6;
				handler.addSimpleAtomicState();
				return true;
			}
			return false;
		case 4:
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0) && "telephone".equals(pLocalName)) {
				__state = 5;
				handler.addSimpleAtomicState();
				return true;
			}
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0) && "email".equals(pLocalName)) {
				__state = 6;
				handler.addSimpleAtomicState();
				return true;
			}
			return false;
		case 5:
			if ((pNamespaceURI == null || pNamespaceURI.length() == 0) && "email".equals(pLocalName)) {
				__state = 6;
				handler.addSimpleAtomicState();
				return true;
			}
			return false;
		// Email is the last child, so nothing more is accepted.
		case 6:
			return false;
		default:
			throw new IllegalStateException("Invalid state: " + __state);
		}
	}

	public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult)
			throws SAXException {
		// The state set by the matching startElement picks which property pResult is stored in.
		final PersonalDataType personalData = (PersonalDataType) result;
		switch (__state) {
		case 1:
			if (pNamespaceURI == null || (pNamespaceURI.length() == 0 && "name".equals(pLocalName))) {
				personalData.setName((String) pResult);
			}
			break;
		case 2:
			if (pNamespaceURI == null || (pNamespaceURI.length() == 0 && "name1".equals(pLocalName))) {
				personalData.setName1((String) pResult);
			}
			break;
		case 3:
			if (pNamespaceURI == null || (pNamespaceURI.length() == 0 && "name2".equals(pLocalName))) {
				personalData.setName2((String) pResult);
			}
			break;
		case 4:
			if (pNamespaceURI == null || (pNamespaceURI.length() == 0 && "nif".equals(pLocalName))) {
				personalData.setNif((String) pResult);
			}
			break;
		case 5:
			if (pNamespaceURI == null || (pNamespaceURI.length() == 0 && "telephone".equals(pLocalName))) {
				personalData.setTelephone((String) pResult);
			}
			break;
		case 6:
			if (pNamespaceURI == null || (pNamespaceURI.length() == 0 && "email".equals(pLocalName))) {
				personalData.setEmail((String) pResult);
			}
			break;
		// State 0 means no child was accepted yet, so an end event here throws.
		default:
			throw new IllegalStateException("Illegal state: " + __state);
		}
	}

	public boolean isFinished() {
		switch (__state) {
		case 6:
			return true;
		default:
			return false;
		}
	}
}
