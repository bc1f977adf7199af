package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CustodyUserType;

/**
 * Bean behind CustodyUserType. Every field is a String and stays null until set.
 * CustodyUserTypeDriver leaves null fields out.
 */
public class CustodyUserTypeImpl
    implements CustodyUserType
{
    private String id;
    private String rol;
    private String domain;
    /**
     * This field is read from and written to the element local_user_id.
     */
    private String localUserId;

    /**
     * The fields stay null until they are set.
     */
    public CustodyUserTypeImpl() {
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

    /** Returns the value of the field 'rol'.
     * @return String Value of the field 'rol'.
     */
    public String getRol() {
        return rol;
    }

    /** Sets the value of the field 'rol'.
     * @param pRol Value of the field 'rol'.
     */
    public void setRol(String pRol) {
        rol = pRol;
    }

    /** Returns the value of the field 'domain'.
     * @return String Value of the field 'domain'.
     */
    public String getDomain() {
        return domain;
    }

    /** Sets the value of the field 'domain'.
     * @param pDomain Value of the field 'domain'.
     */
    public void setDomain(String pDomain) {
        domain = pDomain;
    }

    /** Returns the value of the field 'localUserId'.
     * @return String Value of the field 'localUserId'.
     */
    public String getLocalUserId() {
        return localUserId;
    }

    /** Sets the value of the field 'localUserId'.
     * @param pLocalUserId Value of the field 'localUserId'.
     */
    public void setLocalUserId(String pLocalUserId) {
        localUserId = pLocalUserId;
    }
}
