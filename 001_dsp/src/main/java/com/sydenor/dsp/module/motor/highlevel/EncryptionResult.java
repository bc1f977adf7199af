package com.sydenor.dsp.module.motor.highlevel;

import java.util.List;

import org.w3c.dom.Document;

/**Result of {@link XmlEncOperations#encryptXmlWithResult}: the document, the wrapped keys and the collected documents.
 */
public class EncryptionResult {
	/**
	 * Only the keys, document and documents fields are filled by encryptXmlWithResult. The nodes
	 * and ids fields are left null.
	 */
	Document document = null;
	byte[][] keys = null;
	private List nodes = null;
	private List documents = null;
	String[] ids = null;
	
	public EncryptionResult() {
		
	}
	/**@return The encrypted document
	 * */

	public Document getDocument() {
		return document;
	}

	
	public void setDocument(Document document) {
		this.document = document;
	}
	/**@return The wrapped keys, for further use*/

	public byte[][] getKeys() {
		return keys;
	}


	public void setKeys(byte[][] keys) {
		this.keys = keys;
	}
	
	
	public List getNodes() {
		return nodes;
	}
	public void setNodes(List nodes) {
		this.nodes = nodes;
	}
	public void setDocuments(List documents) {
		this.documents = documents;
		
	}
	/**@return The documents collected during encryption
	 * */

	public List getDocuments() {
		return documents;
	}
	public String[] getIds() {
		return ids;
	}
	public void setIds(String[] ids) {
		this.ids = ids;
	}
	
}
