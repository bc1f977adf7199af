/*
 * Holds a value's mixed content in one list created once per instance; getContent returns that
 * same list, which callers modify directly.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ValueType;

import java.util.ArrayList;
import java.util.List;

public class ValueTypeImpl implements ValueType {
	private final List content = new ArrayList();
	public List getContent() {
		return content;
	}
}
