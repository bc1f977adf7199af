/*
 * PIN settings of a CreateKey request: a short explicit value plus pin, pinManager and
 * pinDeliveryManager strings, each exposed as a getter/setter pair.
 */
package com.sydenor.rss.admin.operation.createkey.model;

/**
 * Java interface for PinDataType.
 */
public interface PinDataType {
    public short getExplicit();
    public void setExplicit( short param);
    public java.lang.String getPin();
    public void setPin( java.lang.String param);
    public java.lang.String getPinManager();
    public void setPinManager( java.lang.String param);
    public java.lang.String getPinDeliveryManager();
    public void setPinDeliveryManager( java.lang.String param);
}
