/*
 * Declares one sfda entry: a string id, a string name and a data list. The list has no setter, so
 * it is changed through the list the getter returns.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model;

import java.util.List;

public interface SfdaType {

    

    /**
     * Getter
     */
    public String getIdSfda();

    /**
     * Setter
     */
    public void setIdSfda(String idSfda);

    /**
     * Getter
     */
    public String getNombreSfda();

    /**
     * Setter
     */
    public void setNombreSfda(String nombreSfda);

    /**
     * Getter
     */
    public List getSfdaData();
}
