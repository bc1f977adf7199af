/*
 * Holds the values of a change-PIN request: a version number, an owner, and a certificate made of
 * binary content, a list of sfda entries, a current pin and a new pin. The handler fills these
 * through the setters and by adding to the sfda list.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import java.util.ArrayList;

public class ChangePinRequestTypeImpl
     implements com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType {
  public static class CertificateTypeImpl
       implements com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType.CertificateType {
    /**
     * Raw bytes that the handler decodes from the Base64 text of the content element.
     */
    private byte[] _content;
    /**
     * Created empty in the constructor and never replaced, since there is no setter, so getSfda
     * never returns null and callers add entries to it directly.
     */
    private java.util.List _sfda;
    private String _pin;
    private String _newpin;
    
    public CertificateTypeImpl() {
      _sfda = new ArrayList();
    }
    

    public byte[] getContent() {
      return _content;
    }


    public void setContent(byte[] pContent) {
      _content = pContent;
    }


    public java.util.List getSfda() {
      return _sfda;
    }



    public String getPin() {
      return _pin;
    }


    public void setPin(String pPin) {
      _pin = pPin;
    }


    public String getNewpin() {
      return _newpin;
    }


    public void setNewpin(String pNewpin) {
      _newpin = pNewpin;
    }


  }
  /**
   * Primitive, so it reads 0 until setVersion is called.
   */
  private short _version;
  private com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType _owner;
  private com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType.CertificateType _certificate;
  
  
  public short getVersion() {
    return _version;
  }


  public void setVersion(short pVersion) {
    _version = pVersion;
  }


  public com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType getOwner() {
    return _owner;
  }


  public void setOwner(com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType pOwner) {
    _owner = pOwner;
  }


  public com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType.CertificateType getCertificate() {
    return _certificate;
  }


  public void setCertificate(com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType.CertificateType pCertificate) {
    _certificate = pCertificate;
  }
}
