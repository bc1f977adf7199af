/*
 * Builds a PdfDocumentBaseDistVerifType from SAX events. addAttribute takes the Version attribute,
 * startElement hands each Signature child to a new GeneralSignatureType parser obtained from the
 * context, and endElement appends each finished signature to the result's list. The state field
 * records whether a Signature has been started, and isFinished uses it to require at least one.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.GeneralSignatureType;
import com.sydenor.dsp.module.motor.dv.jaxme.PdfDocumentBaseDistVerifType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PdfDocumentBaseDistVerifTypeHandler extends JMSAXElementParser {
	private int state;
	@Override
	public void addAttribute(String pUri, String pLocalName, String pValue) throws SAXException {
		// A null URI is treated as the empty namespace, so Version is matched only when
		// unqualified; every other attribute is passed to the base parser.
		if (pUri == null) {
			pUri = "";
		}
		PdfDocumentBaseDistVerifType result = (PdfDocumentBaseDistVerifType) this.result;
		if ("".equals(pUri)  &&  "Version".equals(pLocalName)) {
			result.setVersion(pValue);
			return;
		}
		super.addAttribute(pUri, pLocalName, pValue);
	}

	public boolean startElement(String pUri, String pLocalName,
                              String pQName, Attributes pAttrs)
			throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch(state) {
			case 0:
				if ((pUri == null || pUri.length() == 0)  &&  "Signature".equals(pLocalName)) {
					state = 1;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(GeneralSignatureType.class);
					final Object elem = manager.getElementS();
					final JMSAXElementParser dh = manager.getHandler();
					dh.init(handler, elem, "", "Signature", handler.getLevel());
					dh.setAttributes(pAttrs);
					handler.addElementParser(dh);
					return true;
				}
				break;
			// State 1 accepts the same child as state 0 and stays at 1, so any number of Signature
			// elements may follow the first.
			case 1:
				if ((pUri == null || pUri.length() == 0)  &&  "Signature".equals(pLocalName)) {
					state = 1;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(GeneralSignatureType.class);
					final Object elem = manager.getElementS();
					final JMSAXElementParser dh = manager.getHandler();
					dh.init(handler, elem, "", "Signature", handler.getLevel());
					dh.setAttributes(pAttrs);
					handler.addElementParser(dh);
					return true;
				}
				break;
			default:
				throw new IllegalStateException ("Invalid state: " + state);
		}
		return false;
	}

	public void endElement(String pUri, String pLocalName,
                         String pQName, Object pResult) throws SAXException {
		PdfDocumentBaseDistVerifType result = (PdfDocumentBaseDistVerifType) this.result;
		switch(state) {
			// Each finished signature is appended, so the list keeps document order.
			case 1:
				if (pUri == null || (pUri.length() == 0  &&  "Signature".equals(pLocalName))) {
					result.getSignature().add(pResult);
					return;
				}
				break;
			default:
				throw new IllegalStateException ("Illegal state: " + state);
		}
	}
	/**
	 * Only state 1 counts as complete, so an element without any Signature child is not finished.
	 */
	public boolean isFinished() {
		switch(state) {
			case 1:
				return true;
			default:
				return false;
		}
  	}
}
