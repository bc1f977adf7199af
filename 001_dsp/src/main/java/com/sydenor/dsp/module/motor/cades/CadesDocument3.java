/*
 * Holds a document's bytes, name and MIME type. Every field starts as null, and the setters store
 * the values as given; the byte array is kept, not copied.
 */
package com.sydenor.dsp.module.motor.cades;

public class CadesDocument3 {
    private byte[] content = null;
    private String documentName = null;
    private String mimeType = null;

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
