package com.sydenor.dsp.module.motor.ui;

/**
 * Formulario de interfaz de usuario para pedir datos durante una operación.
 */
public interface UiForm {

	/**
	 * Pide una contraseña al usuario.
	 * 
	 * @param type Tipo de contraseña pedida (por ejemplo "PIN").
	 * @param texts Textos del formulario: el mensaje y el título.
	 * @return La contraseña introducida, o <code>null</code> si el usuario cancela.
	 */
	public String getPWD(String type, String[] texts);

}
