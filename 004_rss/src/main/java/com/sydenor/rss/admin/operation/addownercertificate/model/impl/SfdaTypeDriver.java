package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.ParametersType;
import com.sydenor.rss.admin.operation.addownercertificate.model.SfdaType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Implements the interface {@link org.apache.ws.jaxme.impl.JMSAXDriver}
 * for marshalling an object of type SfdaType.
 */
public class SfdaTypeDriver implements JMSAXDriver {

	/** Called by the controller when creating the
	 * current elements attributes.
	 * @param pController The controller calling this method.
	 * @param pObject The object being marshalled.
	 * @return An empty {@link org.xml.sax.helpers.AttributesImpl}.
	 * @throws SAXException Creating a {@link org.xml.sax.helpers.AttributesImpl}
	 * failed.
	 */
	public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {

		// Attributes are never written for this element, so a fresh empty set is returned on every
		// call.
		AttributesImpl atts = new AttributesImpl();
		return atts;
    }

    /**
     * Return the preferred prefix for the given URI.
     * @param pURI The URI for which a prefix is needed.
     * @return Always <code>null</code>.
     */
    public String getPreferredPrefix(String pURI) { return null; }

    /**
     * Writes the object children (subelements): the simple
     * children id_sfda and nombre_sfda, if present, and each
     * sfdaData entry as a complex child.
     * @param pController The controller calling
     *   this method.
     * @param pHandler The content handler being written to.
     * @param pObject The object being processed.
     * @throws SAXException Writing a child failed.
     */
    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
      // The cast fails with ClassCastException if the controller passes anything other than an
      // SfdaType.
      SfdaType sfdatype=(SfdaType) pObject;
      // marshall id_sfda
      if ( ((SfdaType) pObject).getIdSfda() != null)    
    	  pController.marshalSimpleChild(this, "", "id_sfda", ((SfdaType) pObject).getIdSfda()); 
      // marshall nombre_sfda
      if ( ((SfdaType) pObject).getNombreSfda() != null)    
    	  pController.marshalSimpleChild(this, "", "nombre_sfda", ((SfdaType) pObject).getNombreSfda());
      // marshall sfdaData
      List sfdaData = sfdatype.getSfdaData();
      // Each entry is cast to ParametersType, so the list must hold only ParametersType objects;
      // an empty list writes no sfdaData children. Order in the list is the order written.
      for (int i = 0; i < sfdaData.size(); i++)
        pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(ParametersType.class).getDriver(), "", "sfdaData", (ParametersType) sfdaData.get(i));
	  }

}
