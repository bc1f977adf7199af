package com.sydenor.rss.crypt;

import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lectura de contrase\u00f1as por consola sin mostrar lo que se escribe.
 */
public class PasswordField {

	/**
	 * Muestra el texto de peticion y lee una linea de la entrada. Si la entrada es la consola del
	 * sistema, lo escrito no se muestra; si la entrada no es un terminal (por ejemplo, redirigida
	 * desde un fichero) no hay eco que ocultar y se lee la linea tal cual.
	 * 
	 * @param in flujo de entrada
	 * @param prompt texto de peticion
	 * @return los caracteres leidos, sin el fin de linea
	 * @throws IOException si falla la lectura
	 */
	public static final char[] getPassword(InputStream in, String prompt) throws IOException {
		Console console = System.console();
		// Echo can be hidden only for the real System.in with a console; any other stream takes
		// the plain path below.
		if (in == System.in && console != null) {
			char[] password = console.readPassword("%s", prompt); //$NON-NLS-1$
			// readPassword returns null at end of input, so an empty array is returned instead.
			return (password != null) ? password : new char[0];
		}

		System.out.print(prompt);
		System.out.flush();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		// Se lee byte a byte para no consumir de la entrada mas alla del fin de linea
		while ((c = in.read()) != -1 && c != '\n') {
			// CR is dropped so CRLF input gives the same password as LF. End of input without a
			// newline returns what was read.
			if (c != '\r') {
				line.write(c);
			}
		}
		System.out.println();
		// The bytes are decoded with the platform default charset.
		return new String(line.toByteArray()).toCharArray();
	}
}
