/*
 * Holds the StoreType values as plain fields with getters and setters. Nothing is validated or
 * defaulted, so each value stays null until it is set.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

/** Implementation of {@link
 *  com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType}. */
public class StoreTypeImpl implements com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType {
  private byte[] _store;
  /**
   * When read from XML, this is set from the storetype attribute rather than from a child element.
   */
  private String _storetype;
  private String _label;
  private String _passStore;
  private String _pin;

  public String getStoretype() {
    return _storetype;
  }

  public void setStoretype(String pStoretype) {
    _storetype = pStoretype;
  }

  public byte[] getStore() {
    return _store;
  }

  public void setStore(byte[] pStore) {
    // The array is stored by reference, not copied, so the caller and this object share it.
    _store = pStore;
  }

  public String getLabel() {
    return _label;
  }

  public void setLabel(String pLabel) {
    _label = pLabel;
  }

  public String getPassStore() {
    return _passStore;
  }

  public void setPassStore(String pPassStore) {
    _passStore = pPassStore;
  }

  public String getPin() {
    return _pin;
  }

  public void setPin(String pPin) {
    _pin = pPin;
  }
}
