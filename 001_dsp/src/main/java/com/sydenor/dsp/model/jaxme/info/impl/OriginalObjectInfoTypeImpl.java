/*
 * Holds the data of an object-info element: a mutable list of original attributes entries and one
 * optional signature info object. The list starts empty and the getter returns the field itself,
 * so callers such as the parser add to it in place; there is no setter for the list.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OriginalObjectInfoType;
import com.sydenor.dsp.model.jaxme.info.OriginalSignatureInfoType;

import java.util.ArrayList;
import java.util.List;

public class OriginalObjectInfoTypeImpl  implements OriginalObjectInfoType {
    private List original_attributes = new ArrayList();
    private OriginalSignatureInfoType originalSignatureInfo;

    public OriginalObjectInfoTypeImpl() {
        super();
    }

    public List getOriginalAttributes() {
        return original_attributes;
    }

    public OriginalSignatureInfoType getOriginalSignatureInfo() {
        return originalSignatureInfo;
    }

    public void setOriginalSignatureInfo(OriginalSignatureInfoType pOriginalSignatureInfo) {
        originalSignatureInfo = pOriginalSignatureInfo;
    }

}
