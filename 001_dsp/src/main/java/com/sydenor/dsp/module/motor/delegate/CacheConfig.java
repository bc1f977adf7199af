/*
 * Mutable settings bean for a cache's on/off switch, capacity and lifetime in hours, defaulting to
 * disabled, 20 entries and 24 hours, the same defaults CrlCache declares.
 */
package com.sydenor.dsp.module.motor.delegate;

public class CacheConfig {
    public CacheConfig() {
    }

    private boolean enabled = false;
    private int maxSize = 20;
    private int hours = 24;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }
}
