/*
 * Implements ElementProcessor by ignoring both the element and its reference URI.
 */
package com.sydenor.dsp.module.motor.xml.utils;

import org.w3c.dom.Element;

public class NoOpElementHandler implements ElementProcessor {
	public void process(
			Element element,
			String referenceUri)
			throws Exception {

		/*
		 * Do nothing
		 */
	}
}
