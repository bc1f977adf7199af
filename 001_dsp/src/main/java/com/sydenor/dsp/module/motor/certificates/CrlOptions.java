/*
 * Holds three on/off switches for CRL handling, which default to cache on, download on and errors
 * not ignored, plus two optional strings for validation level and mode. The is... accessors read
 * the same three fields as the get... accessors, so a change made through one set of names shows
 * through the other.
 */
package com.sydenor.dsp.module.motor.certificates;

public class CrlOptions {

    /**
     * These initial values are what the no-argument constructor leaves in place.
     */
    private boolean cacheEnabled = true;
    private boolean downloadEnabled = true;
    private boolean ignoreErrors = false;

    public CrlOptions() {
    }

    public CrlOptions(boolean cacheEnabled, boolean downloadEnabled, boolean ignoreErrors) {
        // Runs the default field initializers first, which the three assignments below then
        // replace.
        this();
        this.cacheEnabled = cacheEnabled;
        this.downloadEnabled = downloadEnabled;
        this.ignoreErrors = ignoreErrors;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean getDownloadEnabled() {
        return downloadEnabled;
    }

    public void setDownloadEnabled(boolean downloadEnabled) {
        this.downloadEnabled = downloadEnabled;
    }

    public boolean getIgnoreErrors() {
        return ignoreErrors;
    }

    public void setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }

    /*
     * The same three flags as read by the time-stamp checks: CRL checking (cache), OCSP checking
     * (download) and strict mode (ignore errors), in constructor order.
     */

    public boolean isCheckCrl() {
        return cacheEnabled;
    }

    public boolean isCheckOcsp() {
        return downloadEnabled;
    }

    public boolean isStrict() {
        return ignoreErrors;
    }

    /**
     * Validation level and mode reported in the signature information; null unless set.
     */
    private String validationLevel = null;
    private String validationMode = null;

    public String getValidationLevel() {
        return validationLevel;
    }

    public void setValidationLevel(String validationLevel) {
        this.validationLevel = validationLevel;
    }

    public String getValidationMode() {
        return validationMode;
    }

    public void setValidationMode(String validationMode) {
        this.validationMode = validationMode;
    }

}
