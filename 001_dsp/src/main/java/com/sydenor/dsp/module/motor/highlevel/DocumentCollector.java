package com.sydenor.dsp.module.motor.highlevel;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**Collects the documents produced by
* {@link XmlEncOperations#encryptXmlNodes(Document, javax.crypto.SecretKey, String[], DocumentCollector)}
*/
public class DocumentCollector {
	
	/**
	 * Documents are kept in the order they are added, and duplicates are allowed. getDocuments
	 * returns this same list, not a copy.
	 */
	List documents = new ArrayList ();
		public void addDocument (Document doc) {
		  documents.add(doc);
	    } 
		
	    public List getDocuments() {
	      return documents;
	    }
	}
