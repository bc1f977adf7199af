/*
 * Identifies an owner by one string id. Each Element-based request and response here carries one.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

public interface OwnerType {

    String getIdOwner();

    void setIdOwner(String idOwner);
}
