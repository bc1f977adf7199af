/*
 * Unmarshals a TimeStampsType from SAX events. Its children are four repeatable element kinds in
 * no namespace: TimeStamp, SignatureTimeStamp, SigAndRefsTimeStamp and ArchiveTimeStamp, which
 * must appear grouped in that order. startElement records the group reached in a state counter
 * and, for each accepted child, gets a fresh element and nested parser from the JAXB context's
 * manager for its type, initialises the parser and registers it with the shared unmarshaller
 * handler. endElement later receives the finished child object and appends it to the result list
 * chosen by the current state. TimeStamp children are parsed as SignatureTimeStampType, the same
 * type the driver writes them with.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ArchiveTimeStampType;
import com.sydenor.dsp.model.jaxme.info.SigAndRefsTimeStampType;
import com.sydenor.dsp.model.jaxme.info.SignatureTimeStampType;
import com.sydenor.dsp.model.jaxme.info.TimeStampsType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TimeStampsTypeHandler extends JMSAXElementParser {
    /**
     * Index of the last group entered: 0 none yet, 1 TimeStamp, 2 SignatureTimeStamp, 3
     * SigAndRefsTimeStamp, 4 ArchiveTimeStamp. It never decreases, which is what rejects a group
     * appearing after a later one.
     */
    private int state;

    public boolean startElement(String namespaceUri, String localName,
            String qName, Attributes attributes) throws SAXException {
        // Fetched once and used both as the parent passed to each child parser and as the place
        // where that parser is registered.
        JMUnmarshallerHandlerImpl handler = getHandler();
        switch(state){
            case 0:
                // A null and an empty namespace URI both count as unqualified; a TimeStamp in a
                // real namespace falls through and is refused.
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "TimeStamp".equals(localName)) {
                    // The state is set before the child parser is registered, so when this child's
                    // end event reaches endElement the state already names its list.
                    state = 1;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(SignatureTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    // Every branch runs the same steps, with only the managed type, the local name
                    // and the target state changing: a new element, its parser initialised with
                    // this handler, an empty namespace and the current level, then the attributes
                    // and registration.
                    childHandler.init(handler, element, "", "TimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                // Each later group can also be entered straight from state 0, so any group, or all
                // of them, may be missing.
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "SignatureTimeStamp".equals(localName)) {
                    state = 2;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(SignatureTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "SignatureTimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "SigAndRefsTimeStamp".equals(localName)) {
                    state = 3;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(SigAndRefsTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "SigAndRefsTimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "ArchiveTimeStamp".equals(localName)) {
                    state = 4;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(ArchiveTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "ArchiveTimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                // In state 0 any other element, or an expected name in a namespace, returns false
                // and leaves the state unchanged.
                return false;
            // After a TimeStamp, another TimeStamp or any of the three later groups may follow.
            case 1:
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "TimeStamp".equals(localName)) {
                    // Assigning 1 again allows repeats; for example TimeStamp, TimeStamp runs the
                    // states 0, 1, 1 and adds two list entries.
                    state = 1;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(SignatureTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "TimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "SignatureTimeStamp".equals(localName)) {
                    state = 2;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(SignatureTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "SignatureTimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "SigAndRefsTimeStamp".equals(localName)) {
                    state = 3;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(SigAndRefsTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "SigAndRefsTimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "ArchiveTimeStamp".equals(localName)) {
                    state = 4;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(ArchiveTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "ArchiveTimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                return false;
            // Once a SignatureTimeStamp has been seen, TimeStamp is no longer accepted; a
            // TimeStamp here falls to the final return false.
            case 2:
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "SignatureTimeStamp".equals(localName)) {
                    // Repeated SignatureTimeStamp children keep the state at 2.
                    state = 2;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(SignatureTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "SignatureTimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "SigAndRefsTimeStamp".equals(localName)) {
                    state = 3;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(SigAndRefsTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "SigAndRefsTimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "ArchiveTimeStamp".equals(localName)) {
                    state = 4;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(ArchiveTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "ArchiveTimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                return false;
            // Only more SigAndRefsTimeStamp children or the move to ArchiveTimeStamp are accepted
            // from here.
            case 3:
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "SigAndRefsTimeStamp".equals(localName)) {
                    state = 3;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(SigAndRefsTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "SigAndRefsTimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "ArchiveTimeStamp".equals(localName)) {
                    state = 4;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(ArchiveTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "ArchiveTimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                return false;
            // ArchiveTimeStamp is the last group, so only more of it are accepted. For example
            // TimeStamp, ArchiveTimeStamp, SignatureTimeStamp runs the states 0, 1, 4 and then
            // returns false.
            case 4:
                if ((namespaceUri == null || namespaceUri.length() == 0)  &&
                        "ArchiveTimeStamp".equals(localName)) {
                    state = 4;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().
                        getManagerS(ArchiveTimeStampType.class);
                    Object element = manager.getElementS();
                    JMSAXElementParser childHandler  = manager.getHandler();
                    childHandler.init(handler, element, "", "ArchiveTimeStamp" , handler.getLevel());
                    childHandler.setAttributes(attributes);
                    handler.addElementParser(childHandler);
                    return true;
                }
                return false;
            // Only the values 0 to 4 are assigned above, so any other value throws here.
            default:
                throw new IllegalStateException("Invalid state: " + state);
        }
    }

    public void endElement(String namespaceUri, String localName, String qName,
            Object child) throws SAXException {

        // Appending below relies on each getter returning the object's own list, as
        // TimeStampsTypeImpl does with its fields.
        TimeStampsType result = (TimeStampsType) this.result;

        // A child's end event arrives before the start of its next sibling, so the state still
        // names the group of the child that just ended and selects the target list.
        switch (state) {
            case 1:
                if (namespaceUri == null || (namespaceUri.length() == 0 &&
                        "TimeStamp".equals(localName))) {
                    // child is the object built by the nested parser; appending keeps document
                    // order within the group.
                    result.getTimeStamp().add(child);
                    return;
                }
                // A non-matching end event in this state returns without adding anything.
                break;
            case 2:
                if (namespaceUri == null || (namespaceUri.length() == 0 &&
                        "SignatureTimeStamp".equals(localName))) {
                    // For example two SignatureTimeStamp children give a signatureTimeStamps list
                    // of size 2, in the order they appeared.
                    result.getSignatureTimeStamp().add(child);
                    return;
                }
                break;
            case 3:
                if (namespaceUri == null || (namespaceUri.length() == 0 &&
                        "SigAndRefsTimeStamp".equals(localName))) {
                    result.getSigAndRefsTimeStamp().add(child);
                    return;
                }
                break;
            case 4:
                if (namespaceUri == null || (namespaceUri.length() == 0 &&
                        "ArchiveTimeStamp".equals(localName))) {
                    result.getArchiveTimeStamp().add(child);
                    return;
                }
                break;
            // State 0 means no child was started, so an end event for a child here throws.
            default:
                throw new  IllegalStateException("Illegal state: " + state);
        }
    }

    /**
     * Every valid state reports finished because each group is optional: an element with no
     * children ends in state 0, and any group may be the last one.
     */
    public boolean isFinished() {
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }
}
