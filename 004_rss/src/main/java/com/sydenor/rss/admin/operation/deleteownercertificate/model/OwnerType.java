package com.sydenor.rss.admin.operation.deleteownercertificate.model;

/** JAXB Representation of the type of the element {@code owner}.
 */
public interface OwnerType {

    /**
     * Written and read as the id_owner attribute of the owner element, not as a child element.
     */
    String getIdOwner();
    void setIdOwner(String pIdOwner);
}
