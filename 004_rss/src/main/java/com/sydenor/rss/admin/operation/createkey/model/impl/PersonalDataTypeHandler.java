/*
 * Unmarshals a personal_data element into the PersonalDataType held in result. The children are
 * all simple text and must come in the order name, name1, name2, nif, telephone, email. __state
 * holds the number, 1 to 6, of the last child accepted. name and name1 are required in turn,
 * name2, nif and telephone may each be skipped, and email must close the element. endElement uses
 * the same state to pick the setter for the collected string.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

public class PersonalDataTypeHandler
    extends org.apache.ws.jaxme.impl.JMSAXElementParser
{
        // position in the sequence of child elements
        private int __state;

        /**
         * Returns true for an accepted child and false otherwise. A state accepts only elements
         * numbered above it, which enforces order and forbids repeats. Trace: name, name1,
         * telephone, email runs 0, 1, 2, 5, 6, and a nif arriving after telephone meets state 5
         * and is refused.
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
                             &&  "name".equals(pLocalName)) {
            __state = 1;
                                handler.addSimpleAtomicState();
                                return true;
                        }
                        break;
                // name1 is the only element allowed after name, so it cannot be omitted.
                case 1:
                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "name1".equals(pLocalName)) {
            __state = 2;
                                handler.addSimpleAtomicState();
                                return true;
                        }
                        break;
                // From here optional children can be skipped. Each test sets the state to the
                // number of the element found, so later states refuse the skipped ones.
                case 2:
                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "name2".equals(pLocalName)) {
            __state = 3;
                                handler.addSimpleAtomicState();
                                return true;
                        }

                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "nif".equals(pLocalName)) {
            __state = 4;
                                handler.addSimpleAtomicState();
                                return true;
                        }

                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "telephone".equals(pLocalName)) {
            __state = 5;
                                handler.addSimpleAtomicState();
                                return true;
                        }

                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "email".equals(pLocalName)) {
            __state = 6;
                                handler.addSimpleAtomicState();
                                return true;
                        }
                        break;
                case 3:
                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "nif".equals(pLocalName)) {
            __state = 4;
                                handler.addSimpleAtomicState();
                                return true;
                        }

                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "telephone".equals(pLocalName)) {
            __state = 5;
                                handler.addSimpleAtomicState();
                                return true;
                        }

                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "email".equals(pLocalName)) {
            __state = 6;
                                handler.addSimpleAtomicState();
                                return true;
                        }
                        break;
                case 4:
                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "telephone".equals(pLocalName)) {
            __state = 5;
                                handler.addSimpleAtomicState();
                                return true;
                        }

                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "email".equals(pLocalName)) {
            __state = 6;
                                handler.addSimpleAtomicState();
                                return true;
                        }
                        break;
                case 5:
                        if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                             &&  "email".equals(pLocalName)) {
            __state = 6;
                                handler.addSimpleAtomicState();
                                return true;
                        }
                        break;
                // email is the last child, so nothing more is accepted.
                case 6:
                        break;
                default:
                        throw new IllegalStateException("Invalid state: " + __state);
                }
                return false;
        }

        /**
         * The state was just set by startElement to the child's number, so it identifies the
         * element that ended: 1 name, 2 name1, 3 name2, 4 nif, 5 telephone, 6 email. The collected
         * text arrives as pResult. A null namespace URI passes without comparing the local name.
         */
        public void endElement(String pNamespaceURI, String pLocalName,
                               String pQName, Object pResult)
                throws org.xml.sax.SAXException
        {
                com.sydenor.rss.admin.operation.createkey.model.PersonalDataType _result = (com.sydenor.rss.admin.operation.createkey.model.PersonalDataType) result;
                switch(__state) {
                case 1:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "name".equals(pLocalName))) {
            _result.setName((java.lang.String) pResult);
                                return;
                        }
                        break;
                case 2:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "name1".equals(pLocalName))) {
            _result.setName1((java.lang.String) pResult);
                                return;
                        }
                        break;
                case 3:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "name2".equals(pLocalName))) {
            _result.setName2((java.lang.String) pResult);
                                return;
                        }
                        break;
                case 4:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "nif".equals(pLocalName))) {
            _result.setNif((java.lang.String) pResult);
                                return;
                        }
                        break;
                case 5:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "telephone".equals(pLocalName))) {
            _result.setTelephone((java.lang.String) pResult);
                                return;
                        }
                        break;
                case 6:
                        if (pNamespaceURI == null
                             ||  (pNamespaceURI.length() == 0  &&  "email".equals(pLocalName))) {
            _result.setEmail((java.lang.String) pResult);
                                return;
                        }
                        break;
                default:
                        // State 0 has no case, because no child has been accepted yet, so an end
                        // call then throws.
                        throw new IllegalStateException("Illegal state: " + __state);
                }
        }

        /**
         * Only state 6 is complete, which makes email mandatory; an element that ends after
         * telephone leaves the parser unfinished.
         */
        public boolean isFinished() {
                switch(__state) {
                case 6:
                        return true;
                default:
                        return false;
                }
        }

}
