/*
 * Plain bean with four string properties, filled by DocumentTypeHandler and read by
 * DocumentTypeDriver. Each starts null, and a setter stores whatever it is given, null included.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DocumentType;

public class DocumentTypeImpl implements DocumentType {
    private String name;
    private String version;
    private String description;
    private String id;


    public String getName() { return name; }
    public void setName(String pName) { name = pName; }


    public String getVersion() { return version; }
    public void setVersion(String pVersion) { version = pVersion; }

    public String getDescription() { return description; }
    public void setDescription(String pDescription) { description = pDescription; }

    public String getId() { return id; }
    public void setId(String pId) { id = pId; }
}
