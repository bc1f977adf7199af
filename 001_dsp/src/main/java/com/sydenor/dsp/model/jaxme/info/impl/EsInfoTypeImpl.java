/*
 * Bean whose Info list exists from construction and is returned as is, so the handler appends to
 * it directly.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EsInfoType;

import java.util.ArrayList;
import java.util.List;

public class EsInfoTypeImpl implements EsInfoType {
    private List info = new ArrayList();
    public List getInfo() { return info; }
}
