/*
 * Holder that GetImportKeyStoreParser fills from a parsed response, with the owner id, result and
 * version.
 */
package com.sydenor.rss.info;

public class RSSImportKeyStoreResponse {

	private String id_owner;

	private String result;

	private short version;

	/**
	 * The parameter order is id, result, version. The assignment order differs but has no effect.
	 */
	public RSSImportKeyStoreResponse(String id_owner_, String resultado, short version_) {
		id_owner = id_owner_;
		version = version_;
		result = resultado;
	}

	public String getId_owner() {
		return id_owner;
	}

	public void setId_owner(String id_owner) {
		this.id_owner = id_owner;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String resultado) {
		this.result = resultado;
	}
}
