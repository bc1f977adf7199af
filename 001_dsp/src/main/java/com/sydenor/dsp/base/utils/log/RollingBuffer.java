package com.sydenor.dsp.base.utils.log;

/**
 * Buffer de tamaño limitado que conserva los últimos caracteres añadidos.
 * 
 * 
 */
public class RollingBuffer {

	// ---------------------------------------------------------------
	// Miembros
	// ---------------------------------------------------------------
	
	/** Valor por defecto en caso de inicialización del tamaño. */
	int defaultCapacity = 10000;
	
	/** Tamaño actual, cuando se inserten más caracteres se eliminan los primeros. */
	int capacity = defaultCapacity;

	/** String en el que se almacena la información. */
	StringBuffer buffer = new StringBuffer(capacity);

	
	// ---------------------------------------------------------------
	// Constructores y métodos primarios
	// ---------------------------------------------------------------

	/** Constructor por defecto. */ 
	public RollingBuffer() {
		// Uses the default capacity of 10000 characters.
		buffer.ensureCapacity(capacity);
	}

	/**
	 * Create a buffer with the given capacity
	 * @param capacidad Character capacity of the buffer
	 */ 
	public RollingBuffer(int capacidad) {
		// The capacity is not checked. Zero or negative values make every append clear the buffer
		// before adding the text.
		this.capacity = capacidad;
		buffer.ensureCapacity(capacity);
	}

	/**
	 * Append a string to the buffer,
	 * only keep the most recent characters
	 * @param texto Character string to be added to the buffer
	 */
	void append(String texto) {
		if (null == texto)
			return;
		
		// Limitar el tamaño añadido a la capacidad
		int sizeExtra  = buffer.length() + texto.length() - capacity;
		// StringBuffer.delete clamps the end to the current length. A text longer than the
		// capacity therefore empties the buffer and is kept whole, so the length can then exceed
		// the capacity.
		if (sizeExtra > 0) {
			buffer.delete(0, sizeExtra);
		}
		
		// Añadir texto
		buffer.append(texto);		
	}
	

	/**
	 * Lee el buffer
	 */
	@Override
	public String toString() {
		return buffer.toString();
	}
	
	/** Lee los últimos caracteres del buffer.*/
	public String lastChars (int num) {
		int length = buffer.length();
		// The sign of num is ignored, and a count above the length returns the whole buffer.
		int start = length-Math.abs(num);
		if (start < 0)
			 start = 0;
		return buffer.substring(start, length);
	}
	
	

	// ---------------------------------------------------------------
	// Método principal de pruebas.
	// ---------------------------------------------------------------

	/** Sample test method. */
	public static void main(String[] args) {
	  	// With capacity 10 this prints "1234567"/"34567", then "123456789"/"56789", then
	  	// "4567890123"/"90123", because appending "0123" drops the first 3 characters.
	  	RollingBuffer buffer = new RollingBuffer(10);
	  	buffer.append("1234567");
	  	System.out.println("--------------------------------");
	  	System.out.println("Entero: "+buffer.toString());
	  	System.out.println("Size10: "+buffer.lastChars(5));
	  	buffer.append("89");
	  	System.out.println("--------------------------------");
	  	System.out.println("Entero: "+buffer.toString());
	  	System.out.println("Size10: "+buffer.lastChars(5));
		buffer.append("0123");
		System.out.println("--------------------------------");
		System.out.println("Entero: "+buffer.toString());
		System.out.println("Size10: "+buffer.lastChars(5));
	}

}
