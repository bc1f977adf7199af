/*
 * Rebuilds an ErrorType from SAX events during JAXMe unmarshalling. The code attribute is stored
 * directly. Child elements are tracked by a state counter in which 0 means nothing has been read
 * yet, 1 means message has started and 2 means detail has started. startElement advances the state
 * and pushes a simple text state for the child, and endElement then stores the collected text in
 * the field that matches the current state.
 */
package com.sydenor.rss.admin.operation.operationerror.model.impl;

import com.sydenor.rss.admin.operation.operationerror.model.ErrorType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ErrorTypeHandler extends JMSAXElementParser {
    /**
     * Only moves forward, from 0 to 1 to 2; its value decides which child is accepted next and
     * which setter endElement calls.
     */
    private int state;

    /** <p>Handles an attribute for this elements XML representation.</p>
     */
    public void addAttribute( String pURI, String pLocalName, String pValue )
            throws SAXException {
        if (pURI == null) {
            pURI = "";
        }
        ErrorType errorType = (ErrorType) result;
        // Only the unqualified code attribute is taken here; any other attribute goes to the base
        // parser.
        if ( "".equals( pURI ) && "code".equals(pLocalName) ) {
            errorType.setCode( pValue );
        } else {
            super.addAttribute( pURI, pLocalName, pValue );
        }
    }

    /** <p>Handles an element start event. Returns, whether a new
     * handler for the child element has been created.</p>
     */
    public boolean startElement( String pNamespaceURI, String pLocalName,
                                 String pQName, Attributes pAttr )
            throws SAXException {
        JMUnmarshallerHandlerImpl handler = getHandler();
        switch ( state ) {
            // In state 0 only message is accepted; a detail that comes first makes this return
            // false, so this handler does not take it.
            case 0: {
                if ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 ) {
                    if ( "message".equals(pLocalName) ) {
                        state = 1;
                        handler.addSimpleAtomicState();
                        return true;
                    }
                }
                return false;
            }
            // When the element is not detail, case 1 falls through into case 2, so it also returns
            // false.
            case 1: {
                if ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 ) {
                    if ( "detail".equals(pLocalName) ) {
                        state = 2;
                        handler.addSimpleAtomicState();
                        return true;
                    }
                }
            }
            // In state 2 no further children are accepted.
            case 2:
                return false;
            default: throw new IllegalStateException( "Invalid state: " + state );
        }
    }

    /** <p>Handles an element content complete event.</p>
     */
    public void endElement( String pNamespaceURI, String pLocalName,
                            String pQName, Object pResult )
            throws SAXException {
        ErrorType errorType = (ErrorType) result;
        switch ( state ) {
            case 1: {
                // A null namespace passes this check whatever the local name is, and the text is
                // then stored as the message.
                if ( pNamespaceURI == null  ||  ( pNamespaceURI.length() == 0  &&  "message".equals(pLocalName) ) ) {
                    errorType.setMessage( (String) pResult );
                }
                return;
            }
            case 2: {
                // The same rule applies here: a null namespace sends the text to detail without
                // checking the name.
                if ( pNamespaceURI == null  ||  ( pNamespaceURI.length() == 0  &&  "detail".equals(pLocalName) ) ) {
                    errorType.setDetail( (String) pResult );
                }
                return;
            }
            default: throw new IllegalStateException( "Illegal state: " + state );
        }

    }

    /** <p>Checks whether the content is finished.</p>
     */
    public boolean isFinished() {
        // The content counts as complete once a message has started and detail is optional; an
        // element with no message is reported as unfinished.
        switch ( state ) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }
}
