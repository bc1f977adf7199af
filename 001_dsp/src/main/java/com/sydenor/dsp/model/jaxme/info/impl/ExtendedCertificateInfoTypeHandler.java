/*
 * Parses extended certificate info, whose three children BasicInfo, ExtensionsInfo and EsInfo are
 * each optional but must come in that order. Each accepted child goes to a child parser from the
 * manager registered for its type. endElement then stores the object that parser produced on the
 * ExtendedCertificateInfoType in the inherited result. state records the last child accepted,
 * which limits which names may follow and tells endElement which setter to call.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.BasicInfoType;
import com.sydenor.dsp.model.jaxme.info.EsInfoType;
import com.sydenor.dsp.model.jaxme.info.ExtendedCertificateInfoType;
import com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExtendedCertificateInfoTypeHandler extends JMSAXElementParser {
	/**
	 * State meanings: 0 means none yet, 1 means after BasicInfo, 2 means after ExtensionsInfo, 3
	 * means after EsInfo. The value only moves forward.
	 */
	private int state;
	public boolean startElement(String pURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		// Any child may be skipped. For example, EsInfo in state 0 jumps straight to 3. An
		// unmatched name in case 0 or 1 falls through into the later cases, which test names
		// already ruled out, and ends at case 3 returning false. So a second BasicInfo in state 1
		// is rejected.
		switch(state){
		case 0: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "BasicInfo".equals(pLocalName)) {
					state = 1;
					// The manager's data object, this element's name and the current level go to
					// the child parser's init. The parser is then pushed with addElementParser, so
					// the nested content is parsed there.
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(BasicInfoType.class);
					Object data = manager.getElementS();
					JMSAXElementParser child = manager.getHandler();
					child.init(handler, data, "", "BasicInfo", handler.getLevel());
					child.setAttributes(pAttrs);
					handler.addElementParser(child);
					return true;
			}
			else
				 if ((pURI == null  ||  pURI.length() == 0)
				 &&  "ExtensionsInfo".equals(pLocalName)) {
					state = 2;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ExtensionsInfoType.class);
					Object data = manager.getElementS();
					JMSAXElementParser child = manager.getHandler();
					child.init(handler, data, "", "ExtensionsInfo", handler.getLevel());
					child.setAttributes(pAttrs);
					handler.addElementParser(child);
					return true;
			}
			else
				 if ((pURI == null  ||  pURI.length() == 0)
				 &&  "EsInfo".equals(pLocalName)) {
					state = 3;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EsInfoType.class);
					Object data = manager.getElementS();
					JMSAXElementParser child = manager.getHandler();
					child.init(handler, data, "", "EsInfo", handler.getLevel());
					child.setAttributes(pAttrs);
					handler.addElementParser(child);
					return true;
			}
		case 1: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "ExtensionsInfo".equals(pLocalName)) {
					state = 2;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ExtensionsInfoType.class);
					Object data = manager.getElementS();
					JMSAXElementParser child = manager.getHandler();
					child.init(handler, data, "", "ExtensionsInfo", handler.getLevel());
					child.setAttributes(pAttrs);
					handler.addElementParser(child);
					return true;
			}
			else
				 if ((pURI == null  ||  pURI.length() == 0)
				 &&  "EsInfo".equals(pLocalName)) {
					state = 3;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EsInfoType.class);
					Object data = manager.getElementS();
					JMSAXElementParser child = manager.getHandler();
					child.init(handler, data, "", "EsInfo", handler.getLevel());
					child.setAttributes(pAttrs);
					handler.addElementParser(child);
					return true;
			}
		case 2: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "EsInfo".equals(pLocalName)) {
					state = 3;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EsInfoType.class);
					Object data = manager.getElementS();
					JMSAXElementParser child = manager.getHandler();
					child.init(handler, data, "", "EsInfo", handler.getLevel());
					child.setAttributes(pAttrs);
					handler.addElementParser(child);
					return true;
			}
		case 3: 
			return false;
		default: throw new IllegalStateException("Invalid state: " + state);
		}
	}
	public void endElement(String pURI, String pLocalName, String pQName, Object result) throws SAXException {
		ExtendedCertificateInfoType extendedCertificateInfo = (ExtendedCertificateInfoType) this.result;
		// state names the child that just ended; for example, state 2 means ExtensionsInfo. The
		// result is the object built for it, cast to that part's type before the setter.
		switch(state){
		case 1: 
			// A child in a non-empty namespace returns early and leaves its part unset.
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"BasicInfo".equals(pLocalName)) { return; }
				extendedCertificateInfo.setBasicInfo((BasicInfoType) result);
				return;
		case 2: 
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"ExtensionsInfo".equals(pLocalName)) { return; }
				extendedCertificateInfo.setExtensionsInfo((ExtensionsInfoType) result);
				return;
		case 3: 
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"EsInfo".equals(pLocalName)) { return; }
				extendedCertificateInfo.setEsInfo((EsInfoType) result);
				return;
		default: throw new IllegalStateException("Illegal state: " + state);
		}
	}
	/**
	 * Every state from 0 to 3 counts as finished, so an element with no children is complete.
	 * state is only ever assigned values in that range.
	 */
	public boolean isFinished() {
		switch(state){
		case 0:  return true;
		case 1:  return true;
		case 2:  return true;
		case 3:  return true;
		default:  return false;
		}
	}
}
