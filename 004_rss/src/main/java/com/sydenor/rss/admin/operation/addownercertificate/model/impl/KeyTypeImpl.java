/*
 * Plain holder for a key record with five fields, idClave, blobClave, pin, label and idStore, each
 * read and written through a getter and setter that store the given value unchanged, null
 * included.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.KeyType;

public class KeyTypeImpl
  implements KeyType
{
  private String _idClave;
  private byte[] _blobClave;
  private String _pin;
  private String _label;
  private String _idStore;
  
  public String getIdClave()
  {
    return _idClave;
  }
  
  public void setIdClave(String pIdClave)
  {
    _idClave = pIdClave;
  }
  
  /**
   * Returns the stored array itself, so a caller that changes its bytes changes this object too.
   */
  public byte[] getBlobClave()
  {
    return _blobClave;
  }
  
  public void setBlobClave(byte[] pBlobClave)
  {
    _blobClave = pBlobClave;
  }
  
  public String getPin()
  {
    return _pin;
  }
  
  public void setPin(String pPin)
  {
    _pin = pPin;
  }
  
  public String getLabel()
  {
    return _label;
  }
  
  public void setLabel(String pLabel)
  {
    _label = pLabel;
  }
  
  public String getIdStore()
  {
    return _idStore;
  }
  
  public void setIdStore(String pIdStore)
  {
    _idStore = pIdStore;
  }
}
