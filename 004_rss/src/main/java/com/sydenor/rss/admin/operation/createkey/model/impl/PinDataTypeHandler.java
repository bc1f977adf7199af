/*
 * Unmarshals a pin_data element into the PinDataType held in result. __state tracks progress
 * through the text children explicit, pin, pinManager and pinDeliveryManager, which startElement
 * accepts in that order with pinManager optional. endElement stores each collected value and
 * converts explicit from text to a short.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

public class PinDataTypeHandler
    extends org.apache.ws.jaxme.impl.JMSAXElementParser
{
        // position in the sequence of child elements
        private int __state;

        /**
         * explicit and pin are required in that order. From state 2 either pinManager (3) or
         * pinDeliveryManager (4) may follow, and after pinDeliveryManager nothing more is
         * accepted. For example, explicit, pin, pinDeliveryManager runs 0, 1, 2, 4.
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
                             &&  "explicit".equals(pLocalName)) {
            __state = 1;
                                handler.addSimpleAtomicState();
                                return true;
                        }
                        break;
                case 1:
                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "pin".equals(pLocalName)) {
            __state = 2;
                                handler.addSimpleAtomicState();
                                return true;
                        }
                        break;
                case 2:
                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "pinManager".equals(pLocalName)) {
            __state = 3;
                                handler.addSimpleAtomicState();
                                return true;
                        }

                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "pinDeliveryManager".equals(pLocalName)) {
            __state = 4;
                                handler.addSimpleAtomicState();
                                return true;
                        }
                        break;
                case 3:
                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "pinDeliveryManager".equals(pLocalName)) {
            __state = 4;
                                handler.addSimpleAtomicState();
                                return true;
                        }
                        break;
                case 4:
                        break;
                default:
                        throw new IllegalStateException("Invalid state: " + __state);
                }
                return false;
        }

        /**
         * The state names the child that just ended, as set by startElement: 1 explicit, 2 pin, 3
         * pinManager, 4 pinDeliveryManager. State 0 falls through to the exception.
         */
        public void endElement(String pNamespaceURI, String pLocalName,
                               String pQName, Object pResult)
                throws org.xml.sax.SAXException
        {
                com.sydenor.rss.admin.operation.createkey.model.PinDataType _result = (com.sydenor.rss.admin.operation.createkey.model.PinDataType) result;
                switch(__state) {
                case 1:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "explicit".equals(pLocalName))) {
                                // Conversion errors, such as non-numeric text, are caught and
                                // passed to parseConversionEvent along with the raw text.
                                // setExplicit is then skipped, so explicit keeps its previous
                                // value.
                                try {
                                _result.setExplicit( getHandler().getDatatypeConverter().parseShort( (java.lang.String) pResult));
                                } catch (Exception _e) {
                                    getHandler().parseConversionEvent( "Failed to convert value of explicit: " + pResult, _e);
                                }
                                return;
                        }
                        break;
                case 2:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "pin".equals(pLocalName))) {
            _result.setPin((java.lang.String) pResult);
                                return;
                        }
                        break;
                case 3:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "pinManager".equals(pLocalName))) {
            _result.setPinManager((java.lang.String) pResult);
                                return;
                        }
                        break;
                case 4:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "pinDeliveryManager".equals(pLocalName))) {
            _result.setPinDeliveryManager((java.lang.String) pResult);
                                return;
                        }
                        break;
                default:
                        throw new IllegalStateException("Illegal state: " + __state);
                }
        }

        /**
         * States 2, 3 and 4 count as complete, so explicit and pin are required and both manager
         * children are optional; stopping after explicit alone leaves the parser unfinished.
         */
        public boolean isFinished() {
                switch(__state) {
                case 2:
                case 3:
                case 4:
                        return true;
                default:
                        return false;
                }
        }

}
