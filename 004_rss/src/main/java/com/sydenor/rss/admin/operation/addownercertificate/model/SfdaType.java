/*
 * Two string properties plus a list that has no setter, so only getSfdaData exposes it.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model;

import java.util.List;

public interface SfdaType {
	String getIdSfda();

	void setIdSfda(String pIdSfda);

	String getNombreSfda();

	void setNombreSfda(String pNombreSfda);

	List getSfdaData();
}
