/*
 * A date range with separately settable start and end, either of which may be null. Instances come
 * from the static factories: create leaves both ends null, fromNotBefore and fromNotAfter set one
 * end, and forDate is another name for fromNotBefore.
 */
package com.sydenor.dsp.module.motor.certificates.val;

import java.util.Date;

public class ValidityPeriod {
    private Date notBefore = null;
    private Date notAfter = null;

    /**
     * Protected, so outside code uses the factories while subclasses can still call it.
     */
    protected ValidityPeriod() {
    }

    public static ValidityPeriod create() {
        return new ValidityPeriod();
    }

    public static ValidityPeriod fromNotBefore(Date notBefore) {
        ValidityPeriod vp = new ValidityPeriod();
        vp.setNotBefore(notBefore);
        return vp;
    }

    public static ValidityPeriod fromNotAfter(Date notAfter) {
        ValidityPeriod vp = new ValidityPeriod();
        vp.setNotAfter(notAfter);
        return vp;
    }

    /**
     * The period that starts at the given date (a signing time); notAfter stays null, as in
     * fromNotBefore.
     */
    public static ValidityPeriod forDate(Date date) {
        return fromNotBefore(date);
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }
}
