/*
 * Rebuilds an OperationErrorType from SAX events. The version attribute is parsed to a short, and
 * a conversion failure is reported to the unmarshaller handler instead of being thrown. A child
 * named error in the empty namespace gets a fresh element parser from the manager registered for
 * Error. That parser is pushed onto the handler so it reads the nested content, and when the child
 * ends, endElement stores its result as the error.
 */
package com.sydenor.rss.admin.operation.operationerror.model.impl;

import com.sydenor.rss.admin.operation.operationerror.model.ErrorType;
import com.sydenor.rss.admin.operation.operationerror.model.OperationErrorType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OperationErrorTypeHandler extends JMSAXElementParser {
    /**
     * Set once an error child has started; it is also the answer that isFinished returns.
     */
    private boolean state;
    /**
     * Index of the choice particle that was seen; error is the only child, so it is only ever set
     * to 0.
     */
    private int childNum;

    /** <p>Handles an attribute for this elements XML representation.</p>
     */
    public void addAttribute( String pURI, String pLocalName, String pValue )
            throws SAXException {
        if (pURI == null) {
            pURI = "";
        }
        OperationErrorType operationErrorType = (OperationErrorType) result;
        if ( "".equals( pURI ) && "version".equals(pLocalName) ) {
            // A value that is not a valid short leaves the version as it was and raises a
            // conversion event instead.
            try {
                operationErrorType.setVersion( getHandler().getDatatypeConverter().parseShort( pValue ) );
            } catch ( Exception e ) {
                getHandler().parseConversionEvent( "Failed to convert value of @version: " + pValue, e );
            }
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
        if ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 ) {
            if ( "error".equals(pLocalName) ) {
                // A second error element raises a validation event but does not stop parsing, and
                // endElement then replaces the earlier error with the later one.
                if (state) {
                    if (childNum != 0) {
                        getHandler().validationEvent( 0, "Multiple different particles present in a choive group.", "JM_EVENT_CHOICE_GROUP_REUSE", null );
                    } else {
                        getHandler().validationEvent( 0, "The element error has already been defined.", "JM_EVENT_CHOICE_GROUP_REUSE", null );
                    }
                }
                state = true; childNum = 0;
                JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS( com.sydenor.rss.admin.operation.operationerror.model.Error.class );
                Object element = manager.getElementS();
                JMSAXElementParser elementParser = manager.getHandler();
                // The child parser starts at the handler's current nesting level with the new
                // element as its result, and it is given the start tag's attributes before it is
                // pushed.
                elementParser.init( handler, element, "", "error", handler.getLevel() );
                elementParser.setAttributes( pAttr );
                handler.addElementParser( elementParser );
                return true;
            }
        }
        return false;
    }

    /** <p>Handles an element content complete event.</p>
     */
    public void endElement( String pNamespaceURI, String pLocalName,
                            String pQName, Object pResult )
            throws SAXException {
        OperationErrorType operationErrorType = (OperationErrorType) result;
        // childNum is only ever set to 0, so the first case is the one that applies.
        switch ( childNum ) {
            case 0: {
                // As in ErrorTypeHandler, a null namespace stores the result without checking the
                // local name.
                if ( pNamespaceURI == null  ||  ( pNamespaceURI.length() == 0  &&  "error".equals(pLocalName) ) ) {
                    operationErrorType.setError( (ErrorType) pResult );
                }
                return;
            }
            default: throw new IllegalStateException( "Illegal state: " + childNum );
        }

    }

    /** <p>Checks whether the content is finished.</p>
     */
    public boolean isFinished() {
        // Finished only after an error child has started, so an OperationError holding only a
        // version is reported as unfinished.
        return state;

    }
}
