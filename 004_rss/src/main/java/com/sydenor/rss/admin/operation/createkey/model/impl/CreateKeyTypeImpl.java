/*
 * Holds the fields of a create-key request as plain properties. CreateKeyTypeHandler fills them
 * while unmarshalling, and CreateKeyTypeDriver reads them while marshalling. Getters and setters
 * store and return the references as given, with no copying or validation.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

/** <p>Implementation of the interface
  * com.sydenor.rss.admin.operation.createkey.model.CreateKeyType</p>
  */
public class CreateKeyTypeImpl
  implements com.sydenor.rss.admin.operation.createkey.model.CreateKeyType
{
  /**
   * Version is a primitive, so it defaults to 0 when no version attribute was parsed, and the
   * driver always writes it.
   */
  private short _version;
  private com.sydenor.rss.admin.operation.createkey.model.OwnerType _owner;
  private String _dn;
  private com.sydenor.rss.admin.operation.createkey.model.KeyDataType _keyData;
  private String _repository;
  private com.sydenor.rss.admin.operation.createkey.model.PinDataType _pinData;
  /**
   * Holds the raw bytes, whose XML form is Base64 text; the array reference is shared with the
   * caller in both the getter and the setter.
   */
  private byte[] _parameterList;

  public short getVersion() { return _version; }
  public void setVersion(short pVersion) { _version = pVersion; }
  public com.sydenor.rss.admin.operation.createkey.model.OwnerType getOwner() { return _owner; }
  public void setOwner(com.sydenor.rss.admin.operation.createkey.model.OwnerType pOwner) { _owner = pOwner; }
  public String getDn() { return _dn; }
  public void setDn(String pDn) { _dn = pDn; }
  public com.sydenor.rss.admin.operation.createkey.model.KeyDataType getKeyData() { return _keyData; }
  public void setKeyData(com.sydenor.rss.admin.operation.createkey.model.KeyDataType pKeyData) { _keyData = pKeyData; }
  public String getRepository() { return _repository; }
  public void setRepository(String pRepository) { _repository = pRepository; }
  public com.sydenor.rss.admin.operation.createkey.model.PinDataType getPinData() { return _pinData; }
  public void setPinData(com.sydenor.rss.admin.operation.createkey.model.PinDataType pPinData) { _pinData = pPinData; }
  public byte[] getParameterList() { return _parameterList; }
  public void setParameterList(byte[] pParameterList) { _parameterList = pParameterList; }
}
