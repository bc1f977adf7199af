package com.sydenor.dsp.module.motor.cades;

/**
 * Representa el resultado de la operación de hash, etiquetando cada valor
 * con el algoritmo especificado.
 */
class HashResult {
	
	/** Valor calculado. */
	private byte[] hash = null;
	
	/** Algoritmo de hash. */
	private String algorithm = null;
	
	/** Crea un nuevo HashResult con el hash y algoritmo especificados. */
	public HashResult(byte[] hash, String algorithm) {
		// The array is stored without copying, so later changes made by the caller are visible
		// through getHash.
		this.hash = hash;
		this.algorithm = algorithm;
	}
	
	/**
	 * Obtiene el valor almacenado.
	 * 
	 * @return El hash almacenado.
	 */
	public byte[] getHash() {
		return hash;
	}
	
	/**
	 * Obtiene el algoritmo de hash almacenado.
	 * 
	 * @return El algoritmo de hash almacenado, como String.
	 */
	public String getAlgorithm() {
		return algorithm;
	}
	
}
