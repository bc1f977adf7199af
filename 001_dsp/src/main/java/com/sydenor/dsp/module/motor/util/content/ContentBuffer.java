package com.sydenor.dsp.module.motor.util.content;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.utils.BasicUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * Clase abstracta de manejador de buffer temporal
 * 
 */
public abstract class ContentBuffer {
	/**
	 * Propiedad completado
	 */
	protected boolean complete = false;

	/**
	 * Instancía un tipo tipo de buffer especifico 
	 * @param bufferClass Nombre de la clase del tipo de buffer
	 * @return Bufffer recién creado.
	 * @throws SecurityException Si ocurre un error de seguridad
	 * @throws IllegalArgumentException Si algún argumento no es correcto
	 * @throws ClassNotFoundException Si no se encuentra la clase espeficada
	 * @throws NoSuchMethodException Si no se encuentra el constructor 
	 * @throws InstantiationException Si ocurre un error durante la creación
	 * @throws IllegalAccessException Si no se tiene acceso a invocar el smétodo
	 * @throws InvocationTargetException Si hay problemas al invocar
	 * @throws GenericException Si ocurre otro error
	 */
	public static ContentBuffer instantiate(String bufferClass) 
		throws SecurityException, IllegalArgumentException, ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException, GenericException
	{
		ContentBuffer b = null;
		
		// Any class name whose instance is not a ContentBuffer fails here with a
		// ClassCastException, not with one of the declared exceptions.
		b = (ContentBuffer)BasicUtils.getObjectInstance(bufferClass);
		
		return b;
	}

	/**
	 * Instancía un buffer de memoria
	 * @return Buffer instanciado.
	 */
	public static ContentBuffer createMemory() {
		return new MemoryContentBuffer();
	}

	/**
	 * Abre un stream de salida de bytes.
	 * @return Stream de salida.
	 * @throws IOException Si ocurre un error durante el proceso
	 */
	public abstract OutputStream openOutput() throws IOException ;
	/**
	 * Abre un stream de entrada de bytes.
	 * @return Stream de entrada.
	 * @throws IOException Si ocurre un error durante el proceso
	 */
	public abstract InputStream openInput() throws IOException;
	
	/**
	 * True only after a caller has set it; nothing in this class sets the flag when an output
	 * stream is closed.
	 */
	public boolean isComplete() {
		return complete;
	}
	
	/**
	 * Callers mark the buffer as finished writing; the flag is independent of whether any stream
	 * was opened.
	 */
	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}
