/*
 * Bean with four mutable lists, one per kind of time-stamp element, created empty; the getters
 * return the lists themselves, so the handler fills them with add and the driver reads them in
 * order.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.TimeStampsType;

import java.util.ArrayList;
import java.util.List;

public class TimeStampsTypeImpl implements TimeStampsType {
    private List timeStamps = new ArrayList();
    
    private List signatureTimeStamps = new ArrayList();
    
    private List sigAndRefsTimeStamps = new ArrayList();
    
    private List archiveTimeStamps = new ArrayList();

    public List getTimeStamp() {
        return timeStamps;
    }

    public List getSignatureTimeStamp() {
        return signatureTimeStamps;
    }

    public List getSigAndRefsTimeStamp() {
        return sigAndRefsTimeStamps;
    }

    public List getArchiveTimeStamp() {
        return archiveTimeStamps;
    }

}
