/*
 * Bean-style contract for the content of a CreateKey request. It combines scalar fields with the
 * nested OwnerType, KeyDataType and PinDataType, and CreateKey adds the JAXB Element marker on top
 * of it.
 */
package com.sydenor.rss.admin.operation.createkey.model;

/**
 * Java interface for CreateKeyType.
 */
public interface CreateKeyType {
    public short getVersion();
    public void setVersion( short param);
    public OwnerType getOwner();
    public void setOwner( OwnerType param);
    public java.lang.String getDn();
    public void setDn( java.lang.String param);
    public KeyDataType getKeyData();
    public void setKeyData( KeyDataType param);
    public java.lang.String getRepository();
    public void setRepository( java.lang.String param);
    public PinDataType getPinData();
    public void setPinData( PinDataType param);
    /**
     * The parameter list travels as a raw byte array, so this interface imposes no structure on
     * it.
     */
    public byte[] getParameterList();
    public void setParameterList( byte[] param);
}
