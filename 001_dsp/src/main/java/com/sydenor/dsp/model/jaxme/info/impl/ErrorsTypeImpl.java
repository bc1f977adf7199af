/*
 * Bean whose ErrorDetail list exists from construction and is returned as is, so callers add to it
 * directly.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorsType;

import java.util.ArrayList;
import java.util.List;

public class ErrorsTypeImpl implements ErrorsType {
    private List errorDetail = new ArrayList();
    public List getErrorDetail() { return errorDetail; }
}
