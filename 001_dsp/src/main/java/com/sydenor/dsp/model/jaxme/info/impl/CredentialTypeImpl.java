package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CredentialType;

/** Implementation of the interface {@link CredentialType}.
 */
public class CredentialTypeImpl
    implements CredentialType
{
    /**
     * All fields start as null, and CredentialTypeDriver omits a null field when marshalling.
     */
    private String id;
    private String type;
    private String description;

    /**
     * The fields stay null until they are set here or by CredentialTypeHandler.
     */
    public CredentialTypeImpl() {
    }

    /** Returns the value of the field 'id'.
     * @return String Value of the field 'id'.
     */
    public String getId() {
        return id;
    }

    /** Sets the value of the field 'id'.
     * @param pId Value of the field 'id'.
     */
    public void setId(String pId) {
        id = pId;
    }

    /** Returns the value of the field 'type'.
     * @return String Value of the field 'type'.
     */
    public String getType() {
        return type;
    }

    /** Sets the value of the field 'type'.
     * @param pType Value of the field 'type'.
     */
    public void setType(String pType) {
        type = pType;
    }

    /** Returns the value of the field 'description'.
     * @return String Value of the field 'description'.
     */
    public String getDescription() {
        return description;
    }

    /** Sets the value of the field 'description'.
     * @param pDescription Value of the field 'description'.
     */
    public void setDescription(String pDescription) {
        description = pDescription;
    }
}
