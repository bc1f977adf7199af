/*
 * Parses an OperationError element into an OperationErrorType. addAttribute converts the version
 * attribute to a short and reports bad text as a conversion event instead of throwing.
 * startElement accepts only an unqualified error child and hands it to the parser of the Error
 * manager. That parser's result then arrives in endElement, which stores it with setError.
 */
package com.sydenor.rss.remote.operation.operationerror.model.impl;

import com.sydenor.rss.remote.operation.operationerror.model.ErrorType;
import com.sydenor.rss.remote.operation.operationerror.model.OperationErrorType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;

public class OperationErrorTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {
	/**
	 * True once an error child has started; isFinished returns it, so an element with no error is
	 * incomplete.
	 */
	private boolean __state;
	private int __childNum;
	public void addAttribute(java.lang.String pURI, java.lang.String pLocalName, java.lang.String pValue) throws org.xml.sax.SAXException {
		if (pURI == null) {
			pURI = "";
		}
		final OperationErrorType object = (OperationErrorType) result;
		if ("".equals(pURI)  &&  "version".equals(pLocalName)) {
			try {
				// For example "3" sets version 3, while "abc" leaves version unchanged and raises
				// the conversion event.
				object.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
			} catch (java.lang.Exception e) {
				getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
			}
			return;
		}
		super.addAttribute(pURI, pLocalName, pValue);
	}
	public boolean startElement(java.lang.String pURI, java.lang.String pLocalName, java.lang.String pQName, org.xml.sax.Attributes pAtts) throws org.xml.sax.SAXException {
		final org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl unmarshaller = getHandler();
		if ((pURI != null  &&  pURI.length() != 0)  ||  !"error".equals(pLocalName)) {
			return false;
		}
		// A second error child only warns; it is still parsed, and setError then replaces the
		// first value with it.
		if (__state) {
			if (__childNum != 0) {
				getHandler().validationEvent(javax.xml.bind.ValidationEvent.WARNING, "Multiple different particles present in a choive group.", "JM_EVENT_CHOICE_GROUP_REUSE", null);
			} else {
				getHandler().validationEvent(javax.xml.bind.ValidationEvent.WARNING, "The element error has already been defined.", "JM_EVENT_CHOICE_GROUP_REUSE", null);
			}
		}
		__state = true;
		__childNum = 0;
		// Get a manager object for a local element
		final org.apache.ws.jaxme.JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.operationerror.model.Error.class);
		final java.lang.Object _chld = manager.getElementS();
		final JMSAXElementParser chldParser = manager.getHandler();
		// The child parser is initialised at the current nesting level and given the error
		// element's own attributes.
		chldParser.init(unmarshaller, _chld, "", "error", unmarshaller.getLevel());
		chldParser.setAttributes(pAtts);
		// and add it to the unmarshaller
		unmarshaller.addElementParser(chldParser);
		return true;
	}
	public void endElement(java.lang.String pURI, java.lang.String pLocalName, java.lang.String pQName, java.lang.Object pResult) throws org.xml.sax.SAXException {
		final OperationErrorType object = (OperationErrorType) result;
		switch (__childNum) {
			case 0:
				if (pURI == null  ||  (pURI.length() == 0  &&  "error".equals(pLocalName))) {
					object.setError((ErrorType) pResult);
					return;
				}
				break;
			default:
				throw new java.lang.IllegalStateException("Illegal state: " + __childNum);
		}
	}
	public boolean isFinished() {
		return __state;
	}
}
