/*
 * Callback that handles one DOM element together with a URI string.
 */
package com.sydenor.dsp.module.motor.xml.utils;

import org.w3c.dom.Element;

public interface ElementProcessor {
    void process(Element ctx, String uri) throws Exception;
}
