/*
 * Holds the owner identifier that is read from and written to the id_owner attribute; it is null
 * until set.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;

public class OwnerTypeImpl
  implements OwnerType
{
  private String _idOwner;
  
  public String getIdOwner()
  {
    return this._idOwner;
  }
  
  public void setIdOwner(String pIdOwner)
  {
    this._idOwner = pIdOwner;
  }
}
