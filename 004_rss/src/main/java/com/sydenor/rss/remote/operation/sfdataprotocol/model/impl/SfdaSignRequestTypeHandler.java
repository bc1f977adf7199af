/*
 * Rebuilds a SfdaSignRequestType from SAX events by parsing its two optional children,
 * sfdaIdentifier and DataSignatureOperation, which must appear in that order and have no
 * namespace. startElement moves __state forward and hands each recognised child to a new parser
 * for the child's type. When that child ends, endElement reads the same __state to choose which
 * setter stores the finished child on the object being built. isFinished accepts every state, so
 * either child may be missing.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataSignatureOperationType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SfdaSignRequestTypeHandler extends JMSAXElementParser {

  /**
   * Position in the child sequence: 0 before any child, 1 once sfdaIdentifier has started, 2 once
   * DataSignatureOperation has started. The value never goes back, and this is what rejects
   * repeated or out-of-order children.
   */
  private int __state;

  public boolean startElement( String pNamespaceURI, String pLocalName,
                               String pQName, Attributes pAttr )
    throws SAXException {
    final JMUnmarshallerHandlerImpl unmarshallerHandler = getHandler();
    // Each state accepts only the children that may still follow. For example, in state 1 a second
    // sfdaIdentifier matches nothing and the method returns false. In state 2 every element
    // returns false.
    switch ( __state ) {
      case 0:
        if (
             ( ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 )  &&  "sfdaIdentifier".equals( pLocalName ) ) ) {
          // The state is set before the child parser takes over. When this child ends, endElement
          // therefore sees 1 and stores the child through setSfdaIdentifier.
          __state = 1;
          final JMManager manager = getHandler().getJMUnmarshaller()
              .getJAXBContextImpl().getManagerS(SfdaIdentifierType.class); 
          final Object element = manager.getElementS();
          final JMSAXElementParser handler = 
              manager.getHandler();
          // The child parser receives the shared unmarshaller handler, the new empty child object,
          // an empty namespace and the current nesting level. The start tag's attributes are
          // passed on next, and addElementParser gives the parser this child's events.
          handler.init( unmarshallerHandler, element, "",
   		                  "sfdaIdentifier", unmarshallerHandler.getLevel() );
          handler.setAttributes( pAttr );
          unmarshallerHandler.addElementParser( handler );
          return true;
        }
        if (
             ( ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 )  &&  "DataSignatureOperation".equals( pLocalName ) ) ) {
          // Going straight from state 0 to 2 skips sfdaIdentifier, which then stays unset.
          __state = 2;
          final JMManager manager = getHandler().getJMUnmarshaller()
              .getJAXBContextImpl().getManagerS(DataSignatureOperationType.class); 
          final Object element = manager.getElementS();
          final JMSAXElementParser handler = 
              manager.getHandler();
          handler.init( unmarshallerHandler, element, "",
   		                  "DataSignatureOperation", unmarshallerHandler.getLevel() );
          handler.setAttributes( pAttr );
          unmarshallerHandler.addElementParser( handler );
          return true;
        }
        break;
      case 1:
        if (
             ( ( pNamespaceURI == null  ||  pNamespaceURI.length() == 0 )  &&  "DataSignatureOperation".equals( pLocalName ) ) ) {
          __state = 2;
          final JMManager manager = getHandler().getJMUnmarshaller()
              .getJAXBContextImpl().getManagerS(DataSignatureOperationType.class); 
          final Object element = manager.getElementS();
          final JMSAXElementParser handler = 
              manager.getHandler();
          handler.init( unmarshallerHandler, element, "",
   		                  "DataSignatureOperation", unmarshallerHandler.getLevel() );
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
    // this.result is the object this parser fills, so the cast requires that this parser was set
    // up with a SfdaSignRequestType.
    final SfdaSignRequestType result =
      (SfdaSignRequestType) this.result;
    // The state left by the matching startElement selects the setter, and pResult is what the
    // child parser built. State 0 has no case here and falls into the throwing default branch.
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
             pNamespaceURI == null  ||  pNamespaceURI.length() == 0  &&  "DataSignatureOperation".equals( pLocalName ) ) {
          result.setDataSignatureOperation( (DataSignatureOperationType) pResult );
          return;
        }
        break;
      default:
        throw new IllegalStateException( "Illegal state: " + __state );
    }
  }

  /**
   * Every reachable state counts as complete because both children are optional.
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
