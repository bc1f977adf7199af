/*
 * Rebuilds an access document policy info object from SAX events, one child element at a time,
 * using a state counter that records the last child started. startElement checks each child
 * against the current state and advances it. For a text child it asks the unmarshaller handler for
 * a simple atomic state; for access_policy_rule it pushes the parser of the AccessPolicyRuleType
 * manager. endElement then uses the same state to choose the setter, and isFinished reports
 * completion once the rule is reached.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessDocumentPolicyInfoType;
import com.sydenor.dsp.model.jaxme.info.AccessPolicyRuleType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AccessDocumentPolicyInfoTypeHandler extends JMSAXElementParser {
    /**
     * The value is 0 before any child and 1 to 7 after id, name, description, version,
     * last_modification, rule_type and deleted in turn. It is 8 after access_policy_rule, and only
     * startElement changes it, always upward.
     */
    private int state;

    public AccessDocumentPolicyInfoTypeHandler() {
    }

    /**
     * Returns true, after moving state forward, when localName is an allowed next child in the
     * empty namespace. It returns false for anything else, including the right name in another
     * namespace or a child out of order.
     */
    public boolean startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        JMUnmarshallerHandlerImpl jmunmarshallerhandlerimpl = getHandler();
        switch (state) {
		 case 0: // '\0'
		     // id, name, description and version are required and strictly sequential: each of the
		     // states 0 to 3 accepts exactly one name.
		     if ((uri == null || uri.length()==0 ) && "access_policy_id".equals(localName)) {
                state = 1;
                // The element's text is collected as a simple value and comes back as the String
                // obj in endElement.
                jmunmarshallerhandlerimpl.addSimpleAtomicState();
                return true;
            }
            break;

        case 1: // '\001'
            if ((uri == null || uri.length()==0 ) && "access_policy_name".equals(localName)) {
                state = 2;
                jmunmarshallerhandlerimpl.addSimpleAtomicState();
                return true;
            }
            break;

        case 2: // '\002'
            if ((uri == null || uri.length()==0 ) && "access_policy_description".equals(localName)) {
                state = 3;
                jmunmarshallerhandlerimpl.addSimpleAtomicState();
                return true;
            }
            break;

        case 3: // '\003'
            if ((uri == null || uri.length()==0 ) && "access_policy_version".equals(localName)) {
                state = 4;
                jmunmarshallerhandlerimpl.addSimpleAtomicState();
                return true;
            }
            break;

        // After version, last_modification and rule_type are optional. For example, the sequence
        // id, name, description, version, deleted passes states 1, 2, 3, 4, 7 and leaves both
        // skipped fields null.
        case 4: // '\004'
            if ((uri == null || uri.length()==0 ) && "access_policy_last_modification".equals(localName)) {
                state = 5;
                jmunmarshallerhandlerimpl.addSimpleAtomicState();
                return true;
            }
            if ((uri == null || uri.length()==0 ) && "access_policy_rule_type".equals(localName)) {
                state = 6;
                jmunmarshallerhandlerimpl.addSimpleAtomicState();
                return true;
            }
            if ((uri == null || uri.length()==0 ) && "access_policy_deleted".equals(localName)) {
                state = 7;
                jmunmarshallerhandlerimpl.addSimpleAtomicState();
                return true;
            }
            break;

        case 5: // '\005'
            if ((uri == null || uri.length()==0 ) && "access_policy_rule_type".equals(localName)) {
                state = 6;
                jmunmarshallerhandlerimpl.addSimpleAtomicState();
                return true;
            }
            if ((uri == null || uri.length()==0 ) && "access_policy_deleted".equals(localName)) {
                state = 7;
                jmunmarshallerhandlerimpl.addSimpleAtomicState();
                return true;
            }
            break;

        // deleted cannot be skipped: every path to state 7 needs it, and the rule can only start
        // from 7.
        case 6: // '\006'
            if ((uri == null || uri.length()==0 ) && "access_policy_deleted".equals(localName)) {
                state = 7;
                jmunmarshallerhandlerimpl.addSimpleAtomicState();
                return true;
            }
            break;

        case 7: // '\007'
            if ((uri == null || uri.length()==0 ) && "access_policy_rule".equals(localName)) {
                state = 8;
                // The rule's manager supplies a fresh element object and its own parser. That
                // parser is initialised at the current level with this element's attributes and
                // pushed on the handler, so it parses the rule's children, and the built rule
                // comes back here to endElement in state 8.
                JMManager jmmanager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(AccessPolicyRuleType.class);
                Object obj = jmmanager.getElementS();
                JMSAXElementParser jmsaxelementparser = jmmanager.getHandler();
                jmsaxelementparser.init(jmunmarshallerhandlerimpl, obj, "", "access_policy_rule", jmunmarshallerhandlerimpl.getLevel());
                jmsaxelementparser.setAttributes(attributes);
                jmunmarshallerhandlerimpl.addElementParser(jmsaxelementparser);
                return true;
            }
            break;

        // Nothing may follow the rule, so every element is refused.
        case 8: // '\b'
            break;

        default:
            throw new IllegalStateException("Invalid state: " + state);
        }
        return false;
    }


    /**
     * state already names the child that just closed, because startElement advanced it. obj is the
     * collected String or the finished nested rule, and result is the object being filled.
     */
    public void endElement(String uri, String localName, String qName, Object obj) throws SAXException {
        AccessDocumentPolicyInfoType accessdocumentpolicyinfotype = (AccessDocumentPolicyInfoType) result;
        switch (state) {
            case 1: // '\001'
                if (uri == null || (uri.length()==0 && "access_policy_id".equals(localName))) {
                    accessdocumentpolicyinfotype.setAccessPolicyId((String) obj);
                    return;
                }
                break;

            case 2: // '\002'
                if (uri == null || (uri.length()==0 && "access_policy_name".equals(localName))) {
                    accessdocumentpolicyinfotype.setAccessPolicyName((String) obj);
                    return;
                }
                break;

            case 3: // '\003'
                if (uri == null || (uri.length()==0 && "access_policy_description".equals(localName))) {
                    accessdocumentpolicyinfotype.setAccessPolicyDescription((String) obj);
                    return;
                }
                break;

            case 4: // '\004'
                if (uri == null || (uri.length()==0 && "access_policy_version".equals(localName))) {
                    accessdocumentpolicyinfotype.setAccessPolicyVersion((String) obj);
                    return;
                }
                break;

            case 5: // '\005'
                if (uri == null || (uri.length()==0 && "access_policy_last_modification".equals(localName))) {
                    accessdocumentpolicyinfotype.setAccessPolicyLastModification((String) obj);
                    return;
                }
                break;

            case 6: // '\006'
                if (uri == null || (uri.length()==0 && "access_policy_rule_type".equals(localName))) {
                    accessdocumentpolicyinfotype.setAccessPolicyRuleType((String) obj);
                    return;
                }
                break;

            case 7: // '\007'
                if (uri == null || (uri.length()==0 && "access_policy_deleted".equals(localName))) {
                    // The collected text goes through the handler's datatype converter before it
                    // is stored as a boolean.
                    accessdocumentpolicyinfotype.setAccessPolicyDeleted(getHandler().getDatatypeConverter().parseBoolean((String) obj));
                    return;
                }
                break;

            case 8: // '\b'
                if (uri == null || (uri.length()==0 && "access_policy_rule".equals(localName))) {
                    accessdocumentpolicyinfotype.setAccessPolicyRule((AccessPolicyRuleType) obj);
                    return;
                }
                break;

            // In state 0 no child has started, so an end event here cannot belong to a child and
            // is rejected.
            case 0: // '\0'
            default:
                throw new IllegalStateException("Illegal state: " + state);
        }
    }

    /**
     * True only in state 8, so an element whose access_policy_rule never started counts as
     * unfinished even if every other child was read.
     */
    public boolean isFinished() {
        switch (state) {
            case 8: // '\b'
                return true;
        }
        return false;
    }
}
