/*
 * Names one SFDA by idSfda and nombreSfda. It defines no equals or hashCode, so two instances with
 * the same id are distinct map keys.
 */
package com.sydenor.rss.remote.operation.common.model;

public class SfdaIdentifier {

	private String idSfda;
	private String nombreSfda;

	public SfdaIdentifier(String idSfda, String nombreSfda) {
		this.idSfda = idSfda;
		this.nombreSfda = nombreSfda;
	}

	public String getIdSfda() {
		return idSfda;
	}

	public void setIdSfda(String idSfda) {
		this.idSfda = idSfda;
	}

	public String getNombreSfda() {
		return nombreSfda;
	}

	public void setNombreSfda(String nombreSfda) {
		this.nombreSfda = nombreSfda;
	}
}
