/*
 * Mutable holder for the three strings of a repository-info element. RepositoryInfoTypeHandler
 * fills it in document order, and RepositoryInfoTypeDriver writes it back, omitting any field left
 * null. Setters store values unchecked.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.RepositoryInfoType;

public class RepositoryInfoTypeImpl implements RepositoryInfoType{

  private String repositoryDescription;
  private String repositoryType;
  private String id;
  public RepositoryInfoTypeImpl(){
  }
  public String getRepositoryDescription() {
    return repositoryDescription;  
  }
  public void setRepositoryDescription(String pRepositoryDescription) {
    repositoryDescription = pRepositoryDescription;
  }
  public String getRepositoryType() {
    return repositoryType;  
  }
  public void setRepositoryType(String pRepositoryType) {
    repositoryType = pRepositoryType;
  }
  public String getId() {
    return id;  
  }
  public void setId(String pId) {
    id = pId;
  }

}
