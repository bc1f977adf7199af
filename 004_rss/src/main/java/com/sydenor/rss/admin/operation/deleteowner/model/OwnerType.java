package com.sydenor.rss.admin.operation.deleteowner.model;

/** 
 *  Interface for the typeless class, which is used by the JAXB Class
 * "Owner".
 */
public interface OwnerType {
    /** 
     * Getter of the property <strong>idOwner</strong>
     * @return  Value of the property
     **/
    public String getIdOwner();
    /** 
     * Setter of the property <strong>idOwner</strong>
     * @param pIdOwner New value of the property
     **/
    public void setIdOwner(String pIdOwner);
}
