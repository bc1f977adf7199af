package com.sydenor.rss.admin.operation.deleteowner.model;

/** 
 *  Interface for the typeless class, which is used by the JAXB Class
 * "DeleteOwner".
 */
public interface DeleteOwnerType {
    /** 
     * Getter of the property <strong>version</strong>
     * @return  Value of the property
     **/
    public short getVersion();
    /** 
     * Setter of the property <strong>version</strong>
     * @param pVersion New value of the property
     **/
    public void setVersion(short pVersion);
    /** 
     * Getter of the property <strong>owner</strong>
     * @return  Value of the property
     **/
    public OwnerType getOwner();
    /** 
     * Setter of the property <strong>owner</strong>
     * @param pOwner New value of the property
     **/
    public void setOwner(OwnerType pOwner);
}
