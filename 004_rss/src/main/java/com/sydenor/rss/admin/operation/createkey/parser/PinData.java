/*
 * Mutable holder for PIN settings (explicit flag, PIN, PIN manager, delivery manager) that
 * CreateKeyParser copies field by field into its request model. Unset fields stay at their
 * defaults: 0 for explicit and null for the strings.
 */
package com.sydenor.rss.admin.operation.createkey.parser;

public final class PinData {
    /**
     * Copied unchanged into the model as a short, so any value from -32768 to 32767 passes
     * through.
     */
    private short explicit;
    private String pin = null;
    private String pinManager = null;
    private String pinDeliveryManager = null;

    public short getExplicit() {
        return explicit;
    }

    public void setExplicit(short explicit) {
        this.explicit = explicit;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPinManager() {
        return pinManager;
    }

    public void setPinManager(String pinManager) {
        this.pinManager = pinManager;
    }

    public String getPinDeliveryManager() {
        return pinDeliveryManager;
    }

    public void setPinDeliveryManager(String pinDeliveryManager) {
        this.pinDeliveryManager = pinDeliveryManager;
    }
}
