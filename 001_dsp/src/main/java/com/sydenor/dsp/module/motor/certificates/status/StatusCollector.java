/*
 * Gathers certificate status entries for one validation run, along with a validity flag that
 * starts true and a strict flag fixed at construction. groupByResponder splits the entries by
 * responder certificate into ResponderGroup objects, and each group inherits the collector's
 * strict flag.
 */
package com.sydenor.dsp.module.motor.certificates.status;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class StatusCollector {
    private boolean valid = true;
    private List entries = new ArrayList();
    private ExtendedCertificate responderId = null;
    boolean strict = false;

    public StatusCollector(boolean strict) {
        this.strict = strict;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public List getEntries() {
        return entries;
    }

    public ExtendedCertificate getResponderId() {
        return responderId;
    }

    public void setResponderId(ExtendedCertificate responderId1) {
        this.responderId = responderId1;
    }

    public boolean isStrict() {
        return strict;
    }

    public List groupByResponder() {
        // Keyed by the responder certificate, so grouping depends on how ExtendedCertificate
        // defines equals and hashCode. Hashtable rejects null keys, so each entry must have a
        // responder set.
        Hashtable groups = new Hashtable();
        for (Iterator it = getEntries().iterator(); it.hasNext();) {
            CertificateStatusEntry entry = (CertificateStatusEntry) it.next();
            ResponderGroup group = (ResponderGroup) groups.get(entry.getResponderId());
            if (group == null) {
                group = new ResponderGroup(isStrict());
                group.setResponderId(entry.getResponderId());
                groups.put(entry.getResponderId(), group);
            }
            group.getEntries().add(entry);
        }
        // Groups come out in Hashtable iteration order, not in entry order, but entries inside
        // each group keep the order of the source list.
        List ret = new ArrayList(groups.values());
        return ret;
    }

}
