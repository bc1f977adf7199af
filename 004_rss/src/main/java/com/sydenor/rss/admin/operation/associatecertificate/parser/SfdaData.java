/*
 * Mutable holder for one sfda entry: an id, a nombre and its list of SfdaParameter, which
 * AssociateCertificateParser reads when it builds the request.
 */
package com.sydenor.rss.admin.operation.associatecertificate.parser;

import java.util.List;

public final class SfdaData {
	
	private String id_sfda = null;
	private String nombre_sfda = null;
	/**
	 * The list is stored by reference. A null or empty list gives the sfda no parameters, and the
	 * parser skips the whole entry when both id and nombre are null.
	 */
	private List<SfdaParameter> sfdaParameters = null;
	
	public SfdaData(String id_sfda_, String nombre_sfda_, List<SfdaParameter> sfdaParameters_)
	{
		id_sfda = id_sfda_;
		nombre_sfda = nombre_sfda_;
		sfdaParameters = sfdaParameters_;
	}

	public String getId_sfda() {
		return id_sfda;
	}

	public void setId_sfda(String id_sfda) {
		this.id_sfda = id_sfda;
	}

	public String getNombre_sfda() {
		return nombre_sfda;
	}

	public void setNombre_sfda(String nombre_sfda) {
		this.nombre_sfda = nombre_sfda;
	}

	public List<SfdaParameter> getSfdaParameters() {
		return sfdaParameters;
	}

	public void setSfdaParameters(List<SfdaParameter> sfdaParameters) {
		this.sfdaParameters = sfdaParameters;
	}
}
