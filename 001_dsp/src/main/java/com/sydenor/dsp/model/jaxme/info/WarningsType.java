/*
 * Wraps a single untyped list of warnings, with no setter.
 */
package com.sydenor.dsp.model.jaxme.info;

import java.util.List;

public interface WarningsType {
    public abstract List getWarning();
}
