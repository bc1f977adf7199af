package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.WarningsType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Implementation of WarningsType.
 * Intended for use by JAXB runtime implementation
 * only.</p>
 */
public class WarningsTypeImpl implements WarningsType {
	/**
	 * Created in the constructor and never null. getWarning returns this same list, and both the
	 * handler and callers add to it directly.
	 */
	private java.util.List warnings;
	public List getWarning() { return warnings; }
	public WarningsTypeImpl() { this.warnings = new ArrayList(); }
}
