/*
 * Collects the status entries that share one responder certificate, as built by
 * StatusCollector.groupByResponder; the strict flag is copied from the collector and only stored
 * here.
 */
package com.sydenor.dsp.module.motor.certificates.status;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;

import java.util.ArrayList;
import java.util.List;

public class ResponderGroup {
    private ExtendedCertificate responderId = null;
    /**
     * getEntries hands out this live list, so callers add entries to it directly.
     */
    private List entries = new ArrayList();
    private boolean strict = false;


    public ResponderGroup(boolean strict) {
        this.strict = strict;
    }

    public ExtendedCertificate getResponderId() {
        return responderId;
    }

    public void setResponderId(ExtendedCertificate responderId) {
        this.responderId = responderId;
    }

    public List getEntries() {
        return entries;
    }

    public boolean isStrict() {
        return strict;
    }

}
