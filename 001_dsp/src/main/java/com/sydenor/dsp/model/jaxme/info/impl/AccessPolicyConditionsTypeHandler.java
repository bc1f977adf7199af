/*
 * Reads an access policy conditions element back from SAX events with a state counter that only
 * moves forward, from 0 to 5. Every child is required and must arrive in a fixed order in the
 * empty namespace: four boolean text children, then evaluation_rules, which the parser from the
 * EvaluationRulesType manager handles. endElement uses the current state to pick the setter,
 * converting text to boolean first. isFinished is true once evaluation_rules has begun.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessPolicyConditionsType;
import com.sydenor.dsp.model.jaxme.info.EvaluationRulesType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AccessPolicyConditionsTypeHandler extends JMSAXElementParser {
    /**
     * The value is 0 before any child, 1 to 4 after public_access, same_user, same_rol and
     * same_document_type, and 5 after evaluation_rules.
     */
    private int state;

    public AccessPolicyConditionsTypeHandler() {
    }

    public boolean startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        JMUnmarshallerHandlerImpl jmunmarshallerhandlerimpl = getHandler();
        switch (state) {
            // Each state accepts exactly one name. For example, same_user arriving in state 0
            // returns false and state stays 0.
            case 0: // '\0'
                if ((uri == null || uri.length()==0 ) && "public_access".equals(localName)) {
                    state = 1;
                    jmunmarshallerhandlerimpl.addSimpleAtomicState();
                    return true;
                }
                break;

            case 1: // '\001'
                if ((uri == null || uri.length()==0 ) && "same_user".equals(localName)) {
                    state = 2;
                    jmunmarshallerhandlerimpl.addSimpleAtomicState();
                    return true;
                }
                break;

            case 2: // '\002'
                if ((uri == null || uri.length()==0 ) && "same_rol".equals(localName)) {
                    state = 3;
                    jmunmarshallerhandlerimpl.addSimpleAtomicState();
                    return true;
                }
                break;

            case 3: // '\003'
                if ((uri == null || uri.length()==0 ) && "same_document_type".equals(localName)) {
                    state = 4;
                    jmunmarshallerhandlerimpl.addSimpleAtomicState();
                    return true;
                }
                break;

            case 4: // '\004'
                if ((uri == null || uri.length()==0 ) && "evaluation_rules".equals(localName)) {
                    state = 5;
                    // A new EvaluationRulesType object and its parser take over at the current
                    // level with this element's attributes. The built object returns to endElement
                    // in state 5.
                    JMManager jmmanager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EvaluationRulesType.class);
                    Object obj = jmmanager.getElementS();
                    JMSAXElementParser jmsaxelementparser = jmmanager.getHandler();
                    jmsaxelementparser.init(jmunmarshallerhandlerimpl, obj, "", "evaluation_rules", jmunmarshallerhandlerimpl.getLevel());
                    jmsaxelementparser.setAttributes(attributes);
                    jmunmarshallerhandlerimpl.addElementParser(jmsaxelementparser);
                    return true;
                }
                break;

            // evaluation_rules is the last child, so anything after it is refused.
            case 5: // '\005'
                break;

            default:
                throw new IllegalStateException("Invalid state: " + state);
        }
        return false;
    }


    /**
     * The state set in startElement identifies the closed child, and obj is either its text or the
     * finished EvaluationRulesType.
     */
    public void endElement(String uri, String localName, String qName, Object obj) throws SAXException {
        AccessPolicyConditionsType accesspolicyconditionstype = (AccessPolicyConditionsType) result;
        switch (state) {
            case 1: // '\001'
                if (uri == null || (uri.length()==0 && "public_access".equals(localName))) {
                    // The datatype converter turns the collected text into a boolean.
                    accesspolicyconditionstype.setPublicAccess(getHandler().getDatatypeConverter().parseBoolean((String) obj));
                    return;
                }
                break;

            case 2: // '\002'
                if (uri == null || (uri.length()==0 && "same_user".equals(localName))) {
                    accesspolicyconditionstype.setSameUser(getHandler().getDatatypeConverter().parseBoolean((String) obj));
                    return;
                }
                break;

            case 3: // '\003'
                if (uri == null || (uri.length()==0 && "same_rol".equals(localName))) {
                    accesspolicyconditionstype.setSameRol(getHandler().getDatatypeConverter().parseBoolean((String) obj));
                    return;
                }
                break;

            case 4: // '\004'
                if (uri == null || (uri.length()==0 && "same_document_type".equals(localName))) {
                    accesspolicyconditionstype.setSameDocumentType(getHandler().getDatatypeConverter().parseBoolean((String) obj));
                    return;
                }
                break;

            case 5: // '\005'
                if (uri == null || (uri.length()==0 && "evaluation_rules".equals(localName))) {
                    accesspolicyconditionstype.setEvaluationRules((EvaluationRulesType) obj);
                    return;
                }
                break;

            // An end event before any child has started is rejected.
            case 0: // '\0'
            default:
                throw new IllegalStateException("Illegal state: " + state);
        }
    }

    /**
     * Completion requires evaluation_rules, the one complex child.
     */
    public boolean isFinished() {
        switch (state) {
            case 5: // '\005'
                return true;
        }
        return false;
    }
}
