/*
 * Identifies a repository by id, type and description, all plain strings with no constraint in
 * this interface.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface RepositoryInfoType {

	public String getRepositoryDescription();
	
	public void setRepositoryDescription(String repositoryDescription);

	public String getRepositoryType();
	
	public void setRepositoryType(String repositoryType);

	public String getId();
	
	public void setId(String repositoryId);

}
