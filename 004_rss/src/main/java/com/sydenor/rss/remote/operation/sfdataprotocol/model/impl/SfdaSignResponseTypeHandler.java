/*
 * Rebuilds a SfdaSignResponseType from SAX events by parsing its optional children sfdaIdentifier
 * and SfdaError, in that order and without a namespace. startElement records in __state which
 * child has started and passes that child's events to a parser for its type. endElement then uses
 * __state to store the child's result with the matching setter. isFinished treats every state as
 * complete.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaErrorType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SfdaSignResponseTypeHandler extends JMSAXElementParser {

  /**
   * 0 means no child yet, 1 means sfdaIdentifier was seen, and 2 means SfdaError was seen. The
   * value only increases, so each child is accepted at most once.
   */
  private int __state;

  public boolean startElement( String pNamespaceURI, String pLocalName,
                               String pQName, Attributes pAttr )
    throws SAXException {
    final JMUnmarshallerHandlerImpl unmarshallerHandler = getHandler();
    // Example: after SfdaError (state 2), a later sfdaIdentifier falls through to return false, as
    // does any element with a non-empty namespace in any state.
    switch ( __state ) {
      case 0:
        if (
             ( ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 )  &&  "sfdaIdentifier".equals( pLocalName ) ) ) {
          // Set before delegating so that endElement can tell which setter the child's result
          // belongs to.
          __state = 1;
          final JMManager manager = getHandler().getJMUnmarshaller()
              .getJAXBContextImpl().getManagerS(SfdaIdentifierType.class); 
          final Object element = manager.getElementS();
          final JMSAXElementParser handler = 
              manager.getHandler();
          // Creates the child object and its parser from the manager registered for
          // SfdaIdentifierType, then starts that parser at the current level with the tag's
          // attributes.
          handler.init( unmarshallerHandler, element, "",
   		                  "sfdaIdentifier", unmarshallerHandler.getLevel() );
          handler.setAttributes( pAttr );
          unmarshallerHandler.addElementParser( handler );
          return true;
        }
        if (
             ( ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 )  &&  "SfdaError".equals( pLocalName ) ) ) {
          // From state 0 a response may consist of SfdaError alone, leaving the identifier null.
          __state = 2;
          final JMManager manager = getHandler().getJMUnmarshaller()
              .getJAXBContextImpl().getManagerS(SfdaErrorType.class); 
          final Object element = manager.getElementS();
          final JMSAXElementParser handler = 
              manager.getHandler();
          handler.init( unmarshallerHandler, element, "",
   		                  "SfdaError", unmarshallerHandler.getLevel() );
          handler.setAttributes( pAttr );
          unmarshallerHandler.addElementParser( handler );
          return true;
        }
        break;
      case 1:
        if (
             ( ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 )  &&  "SfdaError".equals( pLocalName ) ) ) {
          __state = 2;
          final JMManager manager = getHandler().getJMUnmarshaller()
              .getJAXBContextImpl().getManagerS(SfdaErrorType.class); 
          final Object element = manager.getElementS();
          final JMSAXElementParser handler = 
              manager.getHandler();
          handler.init( unmarshallerHandler, element, "",
   		                  "SfdaError", unmarshallerHandler.getLevel() );
          handler.setAttributes( pAttr );
          unmarshallerHandler.addElementParser( handler );
          return true;
        }
        break;
      case 2:
        break;
      default:
        throw new IllegalStateException( "Invalid state: " + __state );
    }
    return false;
  }

  public void endElement( String pNamespaceURI, String pLocalName,
                          String pQName, Object pResult )
    throws SAXException {
    // The object under construction was given to this parser beforehand through this.result.
    final SfdaSignResponseType result =
      (SfdaSignResponseType) this.result;
    // pResult is the object the child parser finished. Only states 1 and 2 can store it; state 0
    // reaches the default branch and throws.
    switch ( __state ) {
      case 1:
        if (
             pNamespaceURI == null  ||  pNamespaceURI.length() == 0  &&  "sfdaIdentifier".equals( pLocalName ) ) {
          result.setSfdaIdentifier( (SfdaIdentifierType) pResult );
          return;
        }
        break;
      case 2:
        if (
             pNamespaceURI == null  ||  pNamespaceURI.length() == 0  &&  "SfdaError".equals( pLocalName ) ) {
          result.setSfdaError( (SfdaErrorType) pResult );
          return;
        }
        break;
      default:
        throw new IllegalStateException( "Illegal state: " + __state );
    }
  }

  /**
   * All three states are accepted, so an empty response element parses successfully.
   */
  public boolean isFinished() {
    switch ( __state ) {
      case 0:
      case 1:
      case 2:
          return true;
      default:
        return false;
    }
  }

}
