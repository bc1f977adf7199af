/*
 * Holds only a raw content list; with no setter, content is added through the returned list.
 */
package com.sydenor.dsp.model.jaxme.info;

import java.util.List;

public interface ValueType {

	public List getContent();

}
