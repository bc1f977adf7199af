/*
 * Checked exception that carries another Exception in its own field; the cause is not passed to
 * super, so callers read it through getException.
 */
package com.sydenor.dsp.module.motor.cades;

/**
 * Excepción que envuelve otra excepción.
 */
public class CadesWrappedException extends Exception
{
	private static final long serialVersionUID = -2027022271214773210L;
	Exception cause = null;
  
	CadesWrappedException(Exception cause)
	{
		super();
		this.cause = cause;
	}
  
	Exception getException()
	{
		return cause;
	}
}
