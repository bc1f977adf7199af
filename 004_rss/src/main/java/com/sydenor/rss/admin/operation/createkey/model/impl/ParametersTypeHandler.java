/*
 * Unmarshals a parameters element into the ParametersType held in result, using __state to track
 * which of its two text children has been seen. startElement accepts key and then value, each as
 * simple text. endElement stores the collected text with the setter that matches the state.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

public class ParametersTypeHandler
    extends org.apache.ws.jaxme.impl.JMSAXElementParser
{
        // position in the sequence of child elements
        private int __state;

        /**
         * key must come first: state 0 accepts only key (moving to 1), state 1 accepts only value
         * (moving to 2), and once both are read any further element returns false. A parameters
         * element that starts with value is refused at its first child.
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
                             &&  "key".equals(pLocalName)) {
            __state = 1;
                                handler.addSimpleAtomicState();
                                return true;
                        }
                        break;
                case 1:
                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "value".equals(pLocalName)) {
            __state = 2;
                                handler.addSimpleAtomicState();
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
         * Each accepted start moves __state forward, so state 1 here means key has just ended and
         * state 2 means value has; state 0 has no case and throws.
         */
        public void endElement(String pNamespaceURI, String pLocalName,
                               String pQName, Object pResult)
                throws org.xml.sax.SAXException
        {
                com.sydenor.rss.admin.operation.createkey.model.ParametersType _result = (com.sydenor.rss.admin.operation.createkey.model.ParametersType) result;
                switch(__state) {
                case 1:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "key".equals(pLocalName))) {
            _result.setKey((java.lang.String) pResult);
                                return;
                        }
                        break;
                case 2:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "value".equals(pLocalName))) {
            _result.setValue((java.lang.String) pResult);
                                return;
                        }
                        break;
                default:
                        throw new IllegalStateException("Illegal state: " + __state);
                }
        }

        /**
         * Only state 2 counts as complete, so key and value are both required, and an element
         * holding only key is unfinished.
         */
        public boolean isFinished() {
                switch(__state) {
                case 2:
                        return true;
                default:
                        return false;
                }
        }

}
