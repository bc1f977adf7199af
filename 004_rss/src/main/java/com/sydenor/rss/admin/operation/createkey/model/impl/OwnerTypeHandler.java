/*
 * Unmarshals an owner element from SAX events into the OwnerType object held in the inherited
 * result field. The id_owner attribute is copied straight onto the result. Child elements go
 * through a state machine in __state: startElement advances the state and tells the unmarshaller
 * handler how to parse the child, and endElement stores the parsed value according to the state
 * reached. unit must come before personal_data, and both are optional.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

public class OwnerTypeHandler
    extends org.apache.ws.jaxme.impl.JMSAXElementParser
{
	public void addAttribute( String pURI, String pLocalName,
		                                  String pValue)
		throws org.xml.sax.SAXException
	{
		// A null namespace is turned into the empty string so the check below matches an
		// unqualified attribute whether the parser reports it as null or empty.
		if (pURI == null) { pURI = ""; }
		com.sydenor.rss.admin.operation.createkey.model.OwnerType _result = (com.sydenor.rss.admin.operation.createkey.model.OwnerType) result;
		// Only the unqualified id_owner attribute is handled here; any other attribute, including
		// id_owner in some namespace, is passed to the superclass.
		if ("".equals(pURI)  &&  "id_owner".equals(pLocalName)) {
			_result.setIdOwner( pValue);
			return;
		}
		super.addAttribute(pURI, pLocalName, pValue);
	}


        // position in the sequence of child elements
        private int __state;

        /**
         * Returns true when the element is accepted as the next child and false otherwise. From
         * state 0 either unit (state 1) or personal_data (state 2) may come first, from state 1
         * only personal_data, and in state 2 nothing more. For example, unit then personal_data
         * runs 0, 1, 2, while a second unit in state 1 returns false.
         */
        public boolean startElement(String pNamespaceURI, String pLocalName,
                                    String pQName, org.xml.sax.Attributes pAttr)
                throws org.xml.sax.SAXException
        {
                org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl handler
                        = getHandler();
                switch (__state) {
                case 0:
                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "unit".equals(pLocalName)) {
            __state = 1;
                                // unit has text content, so the handler collects it as an atomic
                                // value that later arrives as pResult in endElement.
                                handler.addSimpleAtomicState();
                                return true;
                        }

                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "personal_data".equals(pLocalName)) {
            __state = 2;
                                  // personal_data has its own children, so a parser for
                                  // PersonalData and a fresh instance are taken from the JAXB
                                  // context. The start tag's attributes are handed to that parser,
                                  // and it is pushed onto the handler to receive the nested
                                  // events.
                                  org.apache.ws.jaxme.JMManager manager
                                        = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.createkey.model.PersonalData.class);
                                java.lang.Object _childObject = manager.getElementS();
                                org.apache.ws.jaxme.impl.JMSAXElementParser _childParser = manager.getHandler();
                                _childParser.init(handler, _childObject, "", "personal_data", handler.getLevel());
                                _childParser.setAttributes(pAttr);
                                handler.addElementParser(_childParser);
                                return true;
                        }
                        break;
                case 1:
                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "personal_data".equals(pLocalName)) {
            __state = 2;
                                  org.apache.ws.jaxme.JMManager manager
                                        = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.createkey.model.PersonalData.class);
                                java.lang.Object _childObject = manager.getElementS();
                                org.apache.ws.jaxme.impl.JMSAXElementParser _childParser = manager.getHandler();
                                _childParser.init(handler, _childObject, "", "personal_data", handler.getLevel());
                                _childParser.setAttributes(pAttr);
                                handler.addElementParser(_childParser);
                                return true;
                        }
                        break;
                case 2:
                        break;
                default:
                        throw new IllegalStateException("Invalid state: " + __state);
                }
                return false;
        }

        /**
         * The state set by startElement names the child that just ended: 1 is unit, whose
         * collected text is stored, and 2 is personal_data, whose built PersonalDataType is
         * stored. A null namespace URI passes the test without comparing the local name.
         */
        public void endElement(String pNamespaceURI, String pLocalName,
                               String pQName, Object pResult)
                throws org.xml.sax.SAXException
        {
                com.sydenor.rss.admin.operation.createkey.model.OwnerType _result = (com.sydenor.rss.admin.operation.createkey.model.OwnerType) result;
                switch(__state) {
                case 1:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "unit".equals(pLocalName))) {
            _result.setUnit((java.lang.String) pResult);
                                return;
                        }
                        break;
                case 2:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "personal_data".equals(pLocalName))) {
            _result.setPersonalData((com.sydenor.rss.admin.operation.createkey.model.PersonalDataType) pResult);
                                return;
                        }
                        break;
                default:
                        // State 0 has no case, because no child has been accepted yet, so an end
                        // call in that state throws.
                        throw new IllegalStateException("Illegal state: " + __state);
                }
        }

        /**
         * Every reachable state counts as complete, so an owner with no children, with unit only,
         * or with both children is accepted.
         */
        public boolean isFinished() {
                switch(__state) {
                case 0:
                case 1:
                case 2:
                        return true;
                default:
                        return false;
                }
        }

}
