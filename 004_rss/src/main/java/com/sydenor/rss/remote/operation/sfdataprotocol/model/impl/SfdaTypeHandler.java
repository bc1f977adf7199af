/*
 * Parses a SfdaType element from SAX events. It accepts up to three optional, unqualified
 * children, sfdaIdentifier, DataPrepareOperation and SfdaError, in that order. startElement
 * advances __state to the number of the child just started (1 to 3) and passes that child to a new
 * parser for its type. endElement reads __state to decide which setter stores the finished child.
 * Any subset of the children is allowed as long as the order holds, and isFinished accepts all
 * four states.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataPrepareOperationType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaErrorType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SfdaTypeHandler extends JMSAXElementParser {

  /**
   * Number of the last child started: 0 none, 1 sfdaIdentifier, 2 DataPrepareOperation, 3
   * SfdaError. A child is accepted only if its number is higher than the current state.
   */
  private int __state;

  public boolean startElement( String pNamespaceURI, String pLocalName,
                               String pQName, Attributes pAttr )
    throws SAXException {
    final JMUnmarshallerHandlerImpl unmarshallerHandler = getHandler();
    // Each case tests only the children that may still follow. For example, in state 2 only
    // SfdaError matches, so a second DataPrepareOperation returns false. In state 3 every element
    // returns false.
    switch ( __state ) {
      case 0:
        if (
             ( ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 )  &&  "sfdaIdentifier".equals( pLocalName ) ) ) {
          // Setting the state first lets endElement send this child's result to setSfdaIdentifier.
          __state = 1;
          final JMManager manager = getHandler().getJMUnmarshaller()
              .getJAXBContextImpl().getManagerS(SfdaIdentifierType.class); 
          final Object element = manager.getElementS();
          final JMSAXElementParser handler = 
              manager.getHandler();
          // The child parser gets the shared unmarshaller handler, the empty child object created
          // by the type's manager, an empty namespace and the current nesting level. It is then
          // given the attributes and registered to receive the child's events.
          handler.init( unmarshallerHandler, element, "",
   		                  "sfdaIdentifier", unmarshallerHandler.getLevel() );
          handler.setAttributes( pAttr );
          unmarshallerHandler.addElementParser( handler );
          return true;
        }
        if (
             ( ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 )  &&  "DataPrepareOperation".equals( pLocalName ) ) ) {
          // DataPrepareOperation can open the element directly, skipping the identifier.
          __state = 2;
          final JMManager manager = getHandler().getJMUnmarshaller()
              .getJAXBContextImpl().getManagerS(DataPrepareOperationType.class); 
          final Object element = manager.getElementS();
          final JMSAXElementParser handler = 
              manager.getHandler();
          handler.init( unmarshallerHandler, element, "",
   		                  "DataPrepareOperation", unmarshallerHandler.getLevel() );
          handler.setAttributes( pAttr );
          unmarshallerHandler.addElementParser( handler );
          return true;
        }
        if (
             ( ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 )  &&  "SfdaError".equals( pLocalName ) ) ) {
          // SfdaError may follow any earlier state, so an element may hold only an error, or an
          // error after the other children.
          __state = 3;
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
      // State 1 can no longer accept sfdaIdentifier, so only the two later children are tested.
      case 1:
        if (
             ( ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 )  &&  "DataPrepareOperation".equals( pLocalName ) ) ) {
          __state = 2;
          final JMManager manager = getHandler().getJMUnmarshaller()
              .getJAXBContextImpl().getManagerS(DataPrepareOperationType.class); 
          final Object element = manager.getElementS();
          final JMSAXElementParser handler = 
              manager.getHandler();
          handler.init( unmarshallerHandler, element, "",
   		                  "DataPrepareOperation", unmarshallerHandler.getLevel() );
          handler.setAttributes( pAttr );
          unmarshallerHandler.addElementParser( handler );
          return true;
        }
        if (
             ( ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 )  &&  "SfdaError".equals( pLocalName ) ) ) {
          __state = 3;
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
      // Only SfdaError can still follow DataPrepareOperation.
      case 2:
        if (
             ( ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 )  &&  "SfdaError".equals( pLocalName ) ) ) {
          __state = 3;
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
      // After SfdaError no further child is allowed, so startElement returns false.
      case 3:
        break;
      default:
        throw new IllegalStateException( "Invalid state: " + __state );
    }
    return false;
  }

  public void endElement( String pNamespaceURI, String pLocalName,
                          String pQName, Object pResult )
    throws SAXException {
    // this.result is the SfdaType being filled, supplied to this parser before any events arrive.
    final SfdaType result =
      (SfdaType) this.result;
    // The state set by the last startElement selects the setter for pResult, the object the child
    // parser built. State 0 is not listed and reaches the throwing default branch.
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
             pNamespaceURI == null  ||  pNamespaceURI.length() == 0  &&  "DataPrepareOperation".equals( pLocalName ) ) {
          result.setDataPrepareOperation( (DataPrepareOperationType) pResult );
          return;
        }
        break;
      case 3:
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
   * Each state 0 to 3 is accepted because every child is optional.
   */
  public boolean isFinished() {
    switch ( __state ) {
      case 0:
      case 1:
      case 2:
      case 3:
          return true;
      default:
        return false;
    }
  }

}
