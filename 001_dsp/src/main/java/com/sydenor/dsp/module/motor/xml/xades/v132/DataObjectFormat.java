/*
 * Parses a DataObjectFormat element whose Description, ObjectIdentifier, MimeType and Encoding
 * children may appear in any order, each at most once, and requires an ObjectReference attribute
 * on the element itself. Parsed parts are kept in fields, absent ones stay null, and the getters
 * return them directly. Rule violations raise an XMLException, and any other exception from the
 * child parsers is wrapped as code 2 with this element's name.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataObjectFormat extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.DataObjectFormat {
	private com.sydenor.dsp.module.motor.xml.xades.Description description = null;
	/**
	 * ObjectIdentifier is parsed with the same class used for policy identifiers, under the name
	 * ObjectIdentifier.
	 */
	private SigPolicyIdentifier objectIdentifier = null;
	private String mimeType = null;
	private String encoding = null;
	
    public DataObjectFormat(final String name, final Element el, final String prefix) throws XMLException {
        super(name, el, prefix);

        try{
          final NodeList children = filterElements(this.element.getChildNodes());
          // Four names, each allowed once, cap the valid count at four. A larger count is rejected
          // before any child is parsed; for example, five children give "Expected elements: 0-4,
          // found 5".
          if (children.getLength() <= 4) {
	          for (int i=0; i<children.getLength(); i++) {
	        	  final Element child = (Element) children.item(i);
	        	  String elementName = DomUtils.localNameOf(child);
	        	  if (elementName.equals("Description")) {
                      // A second Description fails rather than overwriting the first, and the same
                      // rule holds for the other three names.
                      if (this.description != null) {
                          throw new XMLException(2, "Duplicate element " + elementName);
                      }
	        	      this.description = new DescriptionElement(child, "");
	        	  } else if (elementName.equals("ObjectIdentifier")) {
                      if (this.objectIdentifier != null) {
                          throw new XMLException(2, "Duplicate element " + elementName);
                      }
	        		  this.objectIdentifier = new SigPolicyIdentifier("ObjectIdentifier", child, "");
	        	  } else if (elementName.equals("MimeType")) {
                      if (this.mimeType != null) {
                          throw new XMLException(2, "Duplicate element " + elementName);
                      }
	        		  this.mimeType = XmlDocumentUtil.getText(child);
	        	  } else if (elementName.equals("Encoding")) {
	                  if (this.encoding != null) {
	                      throw new XMLException(2, "Duplicate element " + elementName);
	                  }
	                  this.encoding = XmlDocumentUtil.getText(child);
	              } else {
	                  throw new XMLException(2, "Unknow element: " + elementName);
	              }
	          }
	          // Called only to check that the ObjectReference attribute is present. Its return
	          // value is discarded, and a missing attribute raises code 8.
	          getObjectReference();
          } else {
              throw new XMLException(2, "Expected elements: 0-4, found " + children.getLength());
          }
        }catch(XMLException exc){
          throw exc;
        }catch(Exception exc){
          throw new XMLException(2, this.getName(), exc);
        }
    }

	public String getObjectReference() throws XMLException {
		String objectReference = null;
		// The presence check comes first, so a missing attribute fails instead of yielding a
		// value.
		if (this.getElement().hasAttribute("ObjectReference")) {
			objectReference = this.getElement().getAttribute("ObjectReference");
		} else {
			throw new XMLException(8, "Attribute ObjectReference required not found");
		}
		return objectReference;
	}

	public com.sydenor.dsp.module.motor.xml.xades.Description getDescription() {
		return this.description;
	}

	public com.sydenor.dsp.module.motor.xml.xades.ObjectIdentifier getObjectIdentifier() {
		return this.objectIdentifier;
	}

	public String getMimeType() {
		return this.mimeType;
	}

	public String getEncoding() {
		return this.encoding;
	}
}
