package com.sydenor.dsp.module.motor.xml.references;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * URI de referencia tal como la da el usuario: la URI seguida, opcionalmente, de las URIs de
 * las transformadas que se le aplican, separadas por espacios en blanco
 * ("#id http://www.w3.org/2001/10/xml-exc-c14n#"). Una cadena que empieza por un espacio
 * tiene URI vacía (el documento completo) con las transformadas que siguen.
 */
public class ReferenceUri {

	private String uri = "";
	private final List transforms = new ArrayList();

	public ReferenceUri(String text) {
		// A null text leaves uri as "" with no transforms. An empty string ends the same way,
		// because the tokenizer yields nothing.
		if (text == null) {
			return;
		}
		boolean emptyUri = text.length() > 0 && Character.isWhitespace(text.charAt(0));
		StringTokenizer st = new StringTokenizer(text);
		boolean first = true;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (first && !emptyUri) {
				uri = token;
			} else {
				transforms.add(token);
			}
			first = false;
		}
	}

	/** URI de la referencia ("" para el documento completo). */
	public String getUri() {
		return uri;
	}

	/** URIs de las transformadas, en orden. */
	public List getTransforms() {
		return Collections.unmodifiableList(transforms);
	}

	public String toString() {
		return uri + (transforms.isEmpty() ? "" : " " + transforms);
	}
}
