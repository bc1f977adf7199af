/*
 * Builds an InfoDocumentType from SAX events as a JaxMe element parser. addAttribute copies the id
 * and status_result attributes onto the result. startElement then walks the child elements using
 * one integer state that only moves forward. For string-valued children it pushes a simple atomic
 * state, and for structured ones it pushes a nested parser obtained from that type's JMManager.
 * When each child closes, endElement uses the same state to choose which setter receives the
 * parsed value, and isFinished tells whether every mandatory child has been started.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessDocumentPolicyInfoType;
import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.CustodyUserType;
import com.sydenor.dsp.model.jaxme.info.DocumentInfoType;
import com.sydenor.dsp.model.jaxme.info.DocumentType;
import com.sydenor.dsp.model.jaxme.info.EventListType;
import com.sydenor.dsp.model.jaxme.info.InfoDocumentType;
import com.sydenor.dsp.model.jaxme.info.MetadataDocumentValuesType;
import com.sydenor.dsp.model.jaxme.info.OriginalObjectInfoType;
import com.sydenor.dsp.model.jaxme.info.OriginalSignerInfoType;
import com.sydenor.dsp.model.jaxme.info.RepositoryInfoType;
import com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoHistoryType;
import com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoType;
import com.sydenor.dsp.model.jaxme.info.UserRequestInfoType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The object being filled is the inherited result field, cast to InfoDocumentType in addAttribute
 * and endElement. Nothing in this class resets state to 0, so the state only advances while one
 * element is parsed. Children must have a null or empty namespace URI, must follow schema order
 * and may each appear at most once.
 */
public class InfoDocumentTypeHandler extends JMSAXElementParser {
  public InfoDocumentTypeHandler() {}
  
  // Index of the last child element started; child elements are expected in this order.
  private int state;
  
  /**
   * Unqualified attributes id and status_result are stored as plain strings on the result. Every
   * other attribute, including any with a namespace, is passed on to the superclass.
   */
  @Override
  public void addAttribute(String pUri, String pLocalName, String pValue) throws SAXException {
    // A null URI is turned into "" so that the single equals check below covers both the null and
    // the empty namespace.
    if (pUri == null) {
      pUri = "";
    }
    InfoDocumentType o = (InfoDocumentType) result;
    // Only attributes in no namespace are matched by name. A namespaced attribute with a matching
    // local name still goes to the superclass.
    if ("".equals(pUri)) {
      if ("id".equals(pLocalName)) {
        o.setId(pValue);
        return;
      }
      if ("status_result".equals(pLocalName)) {
        o.setStatusResult(pValue);
        return;
      }
    }
    // Reached for unknown or namespaced attributes; their handling is decided by the superclass.
    super.addAttribute(pUri, pLocalName, pValue);
  }
  
  /**
   * Accepts the next child element when the current state allows it. On acceptance it advances
   * state to that child's index, pushes a parser for the child's content and returns true. When
   * the element does not fit, it returns false and leaves state unchanged. Because state only
   * grows, a child can never repeat and can never come after a later sibling.
   */
  public boolean startElement(String pUri, String pLocalName, String pQName, Attributes pAtts) throws SAXException {
    // h is the unmarshaller handler that holds the parser stack. Pushing onto it sends the child's
    // content to the pushed parser instead of this one until the child closes.
    JMUnmarshallerHandlerImpl h = getHandler();
    switch (state) {
    // State 0 means no child has been seen yet. The first child must be inserted_date; nothing may
    // be skipped here.
    case 0: 
      if (((pUri != null) && (pUri.length() != 0)) || (!"inserted_date".equals(pLocalName)))
        break;
      state = 1;
      // The simple atomic state gathers the element's text. That String later arrives as pResult
      // in endElement while state is 1.
      h.addSimpleAtomicState();
      return true;
    // States 1 to 5 each accept only the next required string child. As a result, inserted_date
    // through retention_state form a fixed mandatory sequence.
    case 1: 
      if (((pUri != null) && (pUri.length() != 0)) || (!"retention_end_date".equals(pLocalName)))
        break;
      state = 2;
      h.addSimpleAtomicState();
      return true;
    case 2: 
      if (((pUri != null) && (pUri.length() != 0)) || (!"status_document".equals(pLocalName)))
        break;
      state = 3;
      h.addSimpleAtomicState();
      return true;
    case 3: 
      if (((pUri != null) && (pUri.length() != 0)) || (!"custody_type".equals(pLocalName)))
        break;
      state = 4;
      h.addSimpleAtomicState();
      return true;
    case 4: 
      if (((pUri != null) && (pUri.length() != 0)) || (!"retention_type".equals(pLocalName)))
        break;
      state = 5;
      h.addSimpleAtomicState();
      return true;
    case 5: 
      if (((pUri != null) && (pUri.length() != 0)) || (!"retention_state".equals(pLocalName)))
        break;
      state = 6;
      h.addSimpleAtomicState();
      return true;
    // After retention_state, the string children retention_trigger_postevent_date,
    // retention_postevent_period and original_type are optional. They are tested in order and the
    // first match wins, while document_type is required. Example: if original_type comes next,
    // states 7 and 8 are skipped and state jumps from 6 to 9.
    case 6: 
      if (((pUri != null) && (pUri.length() != 0)) || (!"retention_trigger_postevent_date".equals(pLocalName)))
      {
        if (((pUri != null) && (pUri.length() != 0)) || (!"retention_postevent_period".equals(pLocalName)))
        {
          if (((pUri != null) && (pUri.length() != 0)) || (!"original_type".equals(pLocalName)))
          {
            if (((pUri != null) && (pUri.length() != 0)) || (!"document_type".equals(pLocalName))) {
              break;
            }
            state = 10;
            // For a structured child, the manager registered for DocumentType supplies a new empty
            // object together with its own element parser.
            JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(DocumentType.class);
            Object child = m.getElementS();
            JMSAXElementParser ep = m.getHandler();
            // The child parser is bound to this handler, the new object, an empty namespace, the
            // local name and the current nesting level. Its finished object is then delivered back
            // to endElement here.
            ep.init(h, child, "", "document_type", h.getLevel());
            // The child's attributes go to the child parser, so they are applied to the child
            // object and not to this one.
            ep.setAttributes(pAtts);
            h.addElementParser(ep);
            return true;
          }
          state = 9;
          h.addSimpleAtomicState();
          return true;
        }
        state = 8;
        h.addSimpleAtomicState();
        return true;
      }
      state = 7;
      h.addSimpleAtomicState();
      return true;
    // Same optional chain as in state 6, without retention_trigger_postevent_date, which has
    // already been consumed.
    case 7: 
      if (((pUri != null) && (pUri.length() != 0)) || (!"retention_postevent_period".equals(pLocalName)))
      {
        if (((pUri != null) && (pUri.length() != 0)) || (!"original_type".equals(pLocalName)))
        {
          if (((pUri != null) && (pUri.length() != 0)) || (!"document_type".equals(pLocalName))) {
            break;
          }
          state = 10;
          JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(DocumentType.class);
          Object child = m.getElementS();
          JMSAXElementParser ep = m.getHandler();
          ep.init(h, child, "", "document_type", h.getLevel());
          ep.setAttributes(pAtts);
          h.addElementParser(ep);
          return true;
        }
        state = 9;
        h.addSimpleAtomicState();
        return true;
      }
      state = 8;
      h.addSimpleAtomicState();
      return true;
    // Only original_type can still be skipped to reach document_type. For example,
    // retention_postevent_period followed by document_type moves state from 8 to 10.
    case 8: 
      if (((pUri != null) && (pUri.length() != 0)) || (!"original_type".equals(pLocalName)))
      {
        if (((pUri != null) && (pUri.length() != 0)) || (!"document_type".equals(pLocalName))) {
          break;
        }
        state = 10;
        JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(DocumentType.class);
        Object child = m.getElementS();
        JMSAXElementParser ep = m.getHandler();
        ep.init(h, child, "", "document_type", h.getLevel());
        ep.setAttributes(pAtts);
        h.addElementParser(ep);
        return true;
      }
      state = 9;
      h.addSimpleAtomicState();
      return true;
    // Only document_type is accepted here, since every optional string child before it has been
    // passed.
    case 9: 
    {
      if (((pUri != null) && (pUri.length() != 0)) || (!"document_type".equals(pLocalName)))
        break;
      state = 10;
      JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(DocumentType.class);
      Object child = m.getElementS();
      JMSAXElementParser ep = m.getHandler();
      ep.init(h, child, "", "document_type", h.getLevel());
      ep.setAttributes(pAtts);
      h.addElementParser(ep);
      return true;
    }
    // repository_info and then custody_user are mandatory structured children, each parsed by a
    // nested parser in the same way as document_type.
    case 10: 
    {
      if (((pUri != null) && (pUri.length() != 0)) || (!"repository_info".equals(pLocalName)))
        break;
      state = 11;
      JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(RepositoryInfoType.class);
      Object child = m.getElementS();
      JMSAXElementParser ep = m.getHandler();
      ep.init(h, child, "", "repository_info", h.getLevel());
      ep.setAttributes(pAtts);
      h.addElementParser(ep);
      return true;
    }
    case 11: 
    {
      if (((pUri != null) && (pUri.length() != 0)) || (!"custody_user".equals(pLocalName)))
        break;
      state = 12;
      JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CustodyUserType.class);
      Object child = m.getElementS();
      JMSAXElementParser ep = m.getHandler();
      ep.init(h, child, "", "custody_user", h.getLevel());
      ep.setAttributes(pAtts);
      h.addElementParser(ep);
      return true;
    }
    // After custody_user, last_sealed and seal_cert_expired_date are optional strings and
    // user_request_info is required. Example: user_request_info arriving directly moves state from
    // 12 to 15.
    case 12: 
      if (((pUri != null) && (pUri.length() != 0)) || (!"last_sealed".equals(pLocalName)))
      {
        if (((pUri != null) && (pUri.length() != 0)) || (!"seal_cert_expired_date".equals(pLocalName)))
        {
          if (((pUri != null) && (pUri.length() != 0)) || (!"user_request_info".equals(pLocalName))) {
            break;
          }
          state = 15;
          JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(UserRequestInfoType.class);
          Object child = m.getElementS();
          JMSAXElementParser ep = m.getHandler();
          ep.init(h, child, "", "user_request_info", h.getLevel());
          ep.setAttributes(pAtts);
          h.addElementParser(ep);
          return true;
        }
        state = 14;
        h.addSimpleAtomicState();
        return true;
      }
      state = 13;
      h.addSimpleAtomicState();
      return true;
    // last_sealed has been seen, so seal_cert_expired_date stays optional and user_request_info is
    // still required.
    case 13: 
      if (((pUri != null) && (pUri.length() != 0)) || (!"seal_cert_expired_date".equals(pLocalName)))
      {
        if (((pUri != null) && (pUri.length() != 0)) || (!"user_request_info".equals(pLocalName))) {
          break;
        }
        state = 15;
        JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(UserRequestInfoType.class);
        Object child = m.getElementS();
        JMSAXElementParser ep = m.getHandler();
        ep.init(h, child, "", "user_request_info", h.getLevel());
        ep.setAttributes(pAtts);
        h.addElementParser(ep);
        return true;
      }
      state = 14;
      h.addSimpleAtomicState();
      return true;
    // Only user_request_info can follow once both optional seal strings have been passed.
    case 14: 
    {
      if (((pUri != null) && (pUri.length() != 0)) || (!"user_request_info".equals(pLocalName)))
        break;
      state = 15;
      JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(UserRequestInfoType.class);
      Object child = m.getElementS();
      JMSAXElementParser ep = m.getHandler();
      ep.init(h, child, "", "user_request_info", h.getLevel());
      ep.setAttributes(pAtts);
      h.addElementParser(ep);
      return true;
    }
    // resealed_policy_info is optional and access_document_policy_info is required. Starting the
    // latter sets state to 17, the first state for which isFinished returns true.
    case 15: 
    {
      if (((pUri != null) && (pUri.length() != 0)) || (!"resealed_policy_info".equals(pLocalName)))
      {
        if (((pUri != null) && (pUri.length() != 0)) || (!"access_document_policy_info".equals(pLocalName))) {
          break;
        }
        state = 17;
        JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(AccessDocumentPolicyInfoType.class);
        Object child = m.getElementS();
        JMSAXElementParser ep = m.getHandler();
        ep.init(h, child, "", "access_document_policy_info", h.getLevel());
        ep.setAttributes(pAtts);
        h.addElementParser(ep);
        return true;
      }
      state = 16;
      JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ResealedPolicyInfoType.class);
      Object child = m.getElementS();
      JMSAXElementParser ep = m.getHandler();
      ep.init(h, child, "", "resealed_policy_info", h.getLevel());
      ep.setAttributes(pAtts);
      h.addElementParser(ep);
      return true;
    }
    // resealed_policy_info has been seen, so access_document_policy_info must come next.
    case 16: 
    {
      if (((pUri != null) && (pUri.length() != 0)) || (!"access_document_policy_info".equals(pLocalName)))
        break;
      state = 17;
      JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(AccessDocumentPolicyInfoType.class);
      Object child = m.getElementS();
      JMSAXElementParser ep = m.getHandler();
      ep.init(h, child, "", "access_document_policy_info", h.getLevel());
      ep.setAttributes(pAtts);
      h.addElementParser(ep);
      return true;
    }
    // From state 17, every remaining child is optional but still ordered: metadata_document_list,
    // original_object_info, custody_signer_user_info, resealed_info_history, DocumentInfo,
    // event_list, original_signer_info. Any of them may be skipped, but the order can never go
    // back. Example: event_list straight after access_document_policy_info moves state from 17 to
    // 23, after which only original_signer_info is accepted.
    case 17: 
    {
      if (((pUri != null) && (pUri.length() != 0)) || (!"metadata_document_list".equals(pLocalName)))
      {
        if (((pUri != null) && (pUri.length() != 0)) || (!"original_object_info".equals(pLocalName)))
        {
          if (((pUri != null) && (pUri.length() != 0)) || (!"custody_signer_user_info".equals(pLocalName)))
          {
            if (((pUri != null) && (pUri.length() != 0)) || (!"resealed_info_history".equals(pLocalName)))
            {
              if (((pUri != null) && (pUri.length() != 0)) || (!"DocumentInfo".equals(pLocalName)))
              {
                if (((pUri != null) && (pUri.length() != 0)) || (!"event_list".equals(pLocalName)))
                {
                  if (((pUri != null) && (pUri.length() != 0)) || (!"original_signer_info".equals(pLocalName))) {
                    break;
                  }
                  state = 24;
                  JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OriginalSignerInfoType.class);
                  Object child = m.getElementS();
                  JMSAXElementParser ep = m.getHandler();
                  ep.init(h, child, "", "original_signer_info", h.getLevel());
                  ep.setAttributes(pAtts);
                  h.addElementParser(ep);
                  return true;
                }
                state = 23;
                JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EventListType.class);
                Object child = m.getElementS();
                JMSAXElementParser ep = m.getHandler();
                ep.init(h, child, "", "event_list", h.getLevel());
                ep.setAttributes(pAtts);
                h.addElementParser(ep);
                return true;
              }
              state = 22;
              // The element name DocumentInfo is mixed case, unlike its siblings, and must match
              // exactly for this branch to be taken.
              JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(DocumentInfoType.class);
              Object child = m.getElementS();
              JMSAXElementParser ep = m.getHandler();
              ep.init(h, child, "", "DocumentInfo", h.getLevel());
              ep.setAttributes(pAtts);
              h.addElementParser(ep);
              return true;
            }
            state = 21;
            JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ResealedPolicyInfoHistoryType.class);
            Object child = m.getElementS();
            JMSAXElementParser ep = m.getHandler();
            ep.init(h, child, "", "resealed_info_history", h.getLevel());
            ep.setAttributes(pAtts);
            h.addElementParser(ep);
            return true;
          }
          state = 20;
          // custody_signer_user_info is parsed as a CertificateType; endElement casts it to that
          // type.
          JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CertificateType.class);
          Object child = m.getElementS();
          JMSAXElementParser ep = m.getHandler();
          ep.init(h, child, "", "custody_signer_user_info", h.getLevel());
          ep.setAttributes(pAtts);
          h.addElementParser(ep);
          return true;
        }
        state = 19;
        JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OriginalObjectInfoType.class);
        Object child = m.getElementS();
        JMSAXElementParser ep = m.getHandler();
        ep.init(h, child, "", "original_object_info", h.getLevel());
        ep.setAttributes(pAtts);
        h.addElementParser(ep);
        return true;
      }
      state = 18;
      JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(MetadataDocumentValuesType.class);
      Object child = m.getElementS();
      JMSAXElementParser ep = m.getHandler();
      ep.init(h, child, "", "metadata_document_list", h.getLevel());
      ep.setAttributes(pAtts);
      h.addElementParser(ep);
      return true;
    }
    // Same ordered optional chain as in state 17, starting one element later at
    // original_object_info.
    case 18: 
    {
      if (((pUri != null) && (pUri.length() != 0)) || (!"original_object_info".equals(pLocalName)))
      {
        if (((pUri != null) && (pUri.length() != 0)) || (!"custody_signer_user_info".equals(pLocalName)))
        {
          if (((pUri != null) && (pUri.length() != 0)) || (!"resealed_info_history".equals(pLocalName)))
          {
            if (((pUri != null) && (pUri.length() != 0)) || (!"DocumentInfo".equals(pLocalName)))
            {
              if (((pUri != null) && (pUri.length() != 0)) || (!"event_list".equals(pLocalName)))
              {
                if (((pUri != null) && (pUri.length() != 0)) || (!"original_signer_info".equals(pLocalName))) {
                  break;
                }
                state = 24;
                JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OriginalSignerInfoType.class);
                Object child = m.getElementS();
                JMSAXElementParser ep = m.getHandler();
                ep.init(h, child, "", "original_signer_info", h.getLevel());
                ep.setAttributes(pAtts);
                h.addElementParser(ep);
                return true;
              }
              state = 23;
              JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EventListType.class);
              Object child = m.getElementS();
              JMSAXElementParser ep = m.getHandler();
              ep.init(h, child, "", "event_list", h.getLevel());
              ep.setAttributes(pAtts);
              h.addElementParser(ep);
              return true;
            }
            state = 22;
            JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(DocumentInfoType.class);
            Object child = m.getElementS();
            JMSAXElementParser ep = m.getHandler();
            ep.init(h, child, "", "DocumentInfo", h.getLevel());
            ep.setAttributes(pAtts);
            h.addElementParser(ep);
            return true;
          }
          state = 21;
          JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ResealedPolicyInfoHistoryType.class);
          Object child = m.getElementS();
          JMSAXElementParser ep = m.getHandler();
          ep.init(h, child, "", "resealed_info_history", h.getLevel());
          ep.setAttributes(pAtts);
          h.addElementParser(ep);
          return true;
        }
        state = 20;
        JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CertificateType.class);
        Object child = m.getElementS();
        JMSAXElementParser ep = m.getHandler();
        ep.init(h, child, "", "custody_signer_user_info", h.getLevel());
        ep.setAttributes(pAtts);
        h.addElementParser(ep);
        return true;
      }
      state = 19;
      JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OriginalObjectInfoType.class);
      Object child = m.getElementS();
      JMSAXElementParser ep = m.getHandler();
      ep.init(h, child, "", "original_object_info", h.getLevel());
      ep.setAttributes(pAtts);
      h.addElementParser(ep);
      return true;
    }
    // metadata_document_list and original_object_info have been passed; the five later optional
    // children can still follow in order.
    case 19: 
    {
      if (((pUri != null) && (pUri.length() != 0)) || (!"custody_signer_user_info".equals(pLocalName)))
      {
        if (((pUri != null) && (pUri.length() != 0)) || (!"resealed_info_history".equals(pLocalName)))
        {
          if (((pUri != null) && (pUri.length() != 0)) || (!"DocumentInfo".equals(pLocalName)))
          {
            if (((pUri != null) && (pUri.length() != 0)) || (!"event_list".equals(pLocalName)))
            {
              if (((pUri != null) && (pUri.length() != 0)) || (!"original_signer_info".equals(pLocalName))) {
                break;
              }
              state = 24;
              JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OriginalSignerInfoType.class);
              Object child = m.getElementS();
              JMSAXElementParser ep = m.getHandler();
              ep.init(h, child, "", "original_signer_info", h.getLevel());
              ep.setAttributes(pAtts);
              h.addElementParser(ep);
              return true;
            }
            state = 23;
            JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EventListType.class);
            Object child = m.getElementS();
            JMSAXElementParser ep = m.getHandler();
            ep.init(h, child, "", "event_list", h.getLevel());
            ep.setAttributes(pAtts);
            h.addElementParser(ep);
            return true;
          }
          state = 22;
          JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(DocumentInfoType.class);
          Object child = m.getElementS();
          JMSAXElementParser ep = m.getHandler();
          ep.init(h, child, "", "DocumentInfo", h.getLevel());
          ep.setAttributes(pAtts);
          h.addElementParser(ep);
          return true;
        }
        state = 21;
        JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ResealedPolicyInfoHistoryType.class);
        Object child = m.getElementS();
        JMSAXElementParser ep = m.getHandler();
        ep.init(h, child, "", "resealed_info_history", h.getLevel());
        ep.setAttributes(pAtts);
        h.addElementParser(ep);
        return true;
      }
      state = 20;
      JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CertificateType.class);
      Object child = m.getElementS();
      JMSAXElementParser ep = m.getHandler();
      ep.init(h, child, "", "custody_signer_user_info", h.getLevel());
      ep.setAttributes(pAtts);
      h.addElementParser(ep);
      return true;
    }
    // The remaining optional children start at resealed_info_history; choosing any of them skips
    // the ones before it.
    case 20: 
    {
      if (((pUri != null) && (pUri.length() != 0)) || (!"resealed_info_history".equals(pLocalName)))
      {
        if (((pUri != null) && (pUri.length() != 0)) || (!"DocumentInfo".equals(pLocalName)))
        {
          if (((pUri != null) && (pUri.length() != 0)) || (!"event_list".equals(pLocalName)))
          {
            if (((pUri != null) && (pUri.length() != 0)) || (!"original_signer_info".equals(pLocalName))) {
              break;
            }
            state = 24;
            JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OriginalSignerInfoType.class);
            Object child = m.getElementS();
            JMSAXElementParser ep = m.getHandler();
            ep.init(h, child, "", "original_signer_info", h.getLevel());
            ep.setAttributes(pAtts);
            h.addElementParser(ep);
            return true;
          }
          state = 23;
          JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EventListType.class);
          Object child = m.getElementS();
          JMSAXElementParser ep = m.getHandler();
          ep.init(h, child, "", "event_list", h.getLevel());
          ep.setAttributes(pAtts);
          h.addElementParser(ep);
          return true;
        }
        state = 22;
        JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(DocumentInfoType.class);
        Object child = m.getElementS();
        JMSAXElementParser ep = m.getHandler();
        ep.init(h, child, "", "DocumentInfo", h.getLevel());
        ep.setAttributes(pAtts);
        h.addElementParser(ep);
        return true;
      }
      state = 21;
      JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ResealedPolicyInfoHistoryType.class);
      Object child = m.getElementS();
      JMSAXElementParser ep = m.getHandler();
      ep.init(h, child, "", "resealed_info_history", h.getLevel());
      ep.setAttributes(pAtts);
      h.addElementParser(ep);
      return true;
    }
    // Only DocumentInfo, event_list and original_signer_info remain possible, tested in that
    // order.
    case 21: 
    {
      if (((pUri != null) && (pUri.length() != 0)) || (!"DocumentInfo".equals(pLocalName)))
      {
        if (((pUri != null) && (pUri.length() != 0)) || (!"event_list".equals(pLocalName)))
        {
          if (((pUri != null) && (pUri.length() != 0)) || (!"original_signer_info".equals(pLocalName))) {
            break;
          }
          state = 24;
          JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OriginalSignerInfoType.class);
          Object child = m.getElementS();
          JMSAXElementParser ep = m.getHandler();
          ep.init(h, child, "", "original_signer_info", h.getLevel());
          ep.setAttributes(pAtts);
          h.addElementParser(ep);
          return true;
        }
        state = 23;
        JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EventListType.class);
        Object child = m.getElementS();
        JMSAXElementParser ep = m.getHandler();
        ep.init(h, child, "", "event_list", h.getLevel());
        ep.setAttributes(pAtts);
        h.addElementParser(ep);
        return true;
      }
      state = 22;
      JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(DocumentInfoType.class);
      Object child = m.getElementS();
      JMSAXElementParser ep = m.getHandler();
      ep.init(h, child, "", "DocumentInfo", h.getLevel());
      ep.setAttributes(pAtts);
      h.addElementParser(ep);
      return true;
    }
    // After DocumentInfo, event_list and original_signer_info may still follow, in that order.
    case 22: 
    {
      if (((pUri != null) && (pUri.length() != 0)) || (!"event_list".equals(pLocalName)))
      {
        if (((pUri != null) && (pUri.length() != 0)) || (!"original_signer_info".equals(pLocalName))) {
          break;
        }
        state = 24;
        JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OriginalSignerInfoType.class);
        Object child = m.getElementS();
        JMSAXElementParser ep = m.getHandler();
        ep.init(h, child, "", "original_signer_info", h.getLevel());
        ep.setAttributes(pAtts);
        h.addElementParser(ep);
        return true;
      }
      state = 23;
      JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EventListType.class);
      Object child = m.getElementS();
      JMSAXElementParser ep = m.getHandler();
      ep.init(h, child, "", "event_list", h.getLevel());
      ep.setAttributes(pAtts);
      h.addElementParser(ep);
      return true;
    }
    // Only original_signer_info, the last child, can still follow.
    case 23: 
    {
      if (((pUri != null) && (pUri.length() != 0)) || (!"original_signer_info".equals(pLocalName)))
        break;
      state = 24;
      JMManager m = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OriginalSignerInfoType.class);
      Object child = m.getElementS();
      JMSAXElementParser ep = m.getHandler();
      ep.init(h, child, "", "original_signer_info", h.getLevel());
      ep.setAttributes(pAtts);
      h.addElementParser(ep);
      return true;
    }
    // After original_signer_info, no further child is accepted, so any extra element returns
    // false.
    case 24: 
      break;
    // Not reached while state stays within 0 to 24, and every assignment in this method keeps it
    // in that range.
    default: 
      throw new IllegalStateException("Invalid state: " + state);
    }
    // Reached by every break, that is a non-empty namespace, an unexpected name or an element out
    // of order. state is left as it was.
    return false;
  }
  
  /**
   * Called when a child accepted by startElement has closed, with pResult holding its parsed
   * value. No sibling can start between a child's start and its end, so state still identifies
   * that child and selects its setter.
   */
  public void endElement(String pUri, String pLocalName, String pQName, Object pResult) throws SAXException {
    InfoDocumentType o = (InfoDocumentType) result;
    // When pUri is non-null, each case requires it to be empty and the local name to match its
    // state. Otherwise break leaves the switch and nothing is stored.
    switch (state) {
    case 1: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"inserted_date".equals(pLocalName)))) {
        break;
      }
      // Simple children arrive as the String built by the atomic state pushed in startElement.
      // Dates and other text are stored without conversion.
      o.setInsertedDate((String) pResult);
      return;
    case 2: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"retention_end_date".equals(pLocalName)))) {
        break;
      }
      o.setRetentionEndDate((String) pResult);
      return;
    case 3: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"status_document".equals(pLocalName)))) {
        break;
      }
      o.setStatusDocument((String) pResult);
      return;
    case 4: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"custody_type".equals(pLocalName)))) {
        break;
      }
      o.setCustodyType((String) pResult);
      return;
    case 5: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"retention_type".equals(pLocalName)))) {
        break;
      }
      o.setRetentionType((String) pResult);
      return;
    case 6: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"retention_state".equals(pLocalName)))) {
        break;
      }
      o.setRetentionState((String) pResult);
      return;
    case 7: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"retention_trigger_postevent_date".equals(pLocalName)))) {
        break;
      }
      o.setRetentionTriggerPosteventDate((String) pResult);
      return;
    case 8: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"retention_postevent_period".equals(pLocalName)))) {
        break;
      }
      o.setRetentionPosteventPeriod((String) pResult);
      return;
    case 9: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"original_type".equals(pLocalName)))) {
        break;
      }
      o.setOriginalType((String) pResult);
      return;
    // State 10 is the first structured child, so from here on pResult is an object and not a
    // String.
    case 10: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"document_type".equals(pLocalName)))) {
        break;
      }
      // The value is the object created through getElementS in startElement, now filled in by its
      // own parser.
      o.setDocumentType((DocumentType) pResult);
      return;
    case 11: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"repository_info".equals(pLocalName)))) {
        break;
      }
      o.setRepositoryInfo((RepositoryInfoType) pResult);
      return;
    case 12: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"custody_user".equals(pLocalName)))) {
        break;
      }
      o.setCustodyUser((CustodyUserType) pResult);
      return;
    case 13: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"last_sealed".equals(pLocalName)))) {
        break;
      }
      // last_sealed is stored only if it was present. A skipped optional child leaves its setter
      // uncalled.
      o.setLastSealed((String) pResult);
      return;
    case 14: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"seal_cert_expired_date".equals(pLocalName)))) {
        break;
      }
      o.setSealCertExpiredDate((String) pResult);
      return;
    case 15: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"user_request_info".equals(pLocalName)))) {
        break;
      }
      o.setUserRequestInfo((UserRequestInfoType) pResult);
      return;
    case 16: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"resealed_policy_info".equals(pLocalName)))) {
        break;
      }
      o.setResealedPolicyInfo((ResealedPolicyInfoType) pResult);
      return;
    case 17: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"access_document_policy_info".equals(pLocalName)))) {
        break;
      }
      o.setAccessDocumentPolicyInfo((AccessDocumentPolicyInfoType) pResult);
      return;
    case 18: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"metadata_document_list".equals(pLocalName)))) {
        break;
      }
      o.setMetadataDocumentList((MetadataDocumentValuesType) pResult);
      return;
    case 19: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"original_object_info".equals(pLocalName)))) {
        break;
      }
      o.setOriginalObjectInfo((OriginalObjectInfoType) pResult);
      return;
    case 20: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"custody_signer_user_info".equals(pLocalName)))) {
        break;
      }
      // custody_signer_user_info was built as a CertificateType in startElement, so that type is
      // cast here.
      o.setCustodySignerUserInfo((CertificateType) pResult);
      return;
    case 21: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"resealed_info_history".equals(pLocalName)))) {
        break;
      }
      o.setResealedInfoHistory((ResealedPolicyInfoHistoryType) pResult);
      return;
    case 22: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"DocumentInfo".equals(pLocalName)))) {
        break;
      }
      o.setDocumentInfo((DocumentInfoType) pResult);
      return;
    case 23: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"event_list".equals(pLocalName)))) {
        break;
      }
      o.setEventList((EventListType) pResult);
      return;
    // The last child. After it is stored, startElement accepts nothing more.
    case 24: 
      if ((pUri != null) && ((pUri.length() != 0) || (!"original_signer_info".equals(pLocalName)))) {
        break;
      }
      o.setOriginalSignerInfo((OriginalSignerInfoType) pResult);
      return;
    // State 0 ends up here: an end event before any child has started throws instead of being
    // ignored.
    default: 
      throw new IllegalStateException("Illegal state: " + state);
    }
  }
  
  /**
   * Reports completion once state is at least 17, which means every mandatory child up to
   * access_document_policy_info has started. States 0 to 16 return false; for example, content
   * that stops after user_request_info (state 15) is incomplete.
   */
  public boolean isFinished() {
    switch (state) {
    // States 17 to 24 differ only in which optional trailing children were present, so all of them
    // count as finished.
    case 17: 
    case 18: 
    case 19: 
    case 20: 
    case 21: 
    case 22: 
    case 23: 
    case 24: 
      return true;
    }
    // Reached for states 0 to 16, where at least one required child is still missing.
    return false;
  }
}
