/*
 * Holds the request data as plain fields, with a nested certificate holder. Single values have
 * setters. The three list-valued properties are created empty up front and exposed only through
 * getters, so callers such as the parsing handler fill them by adding to the returned list.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType;

import java.util.ArrayList;
import java.util.List;

public class RemoteMultiSignsRequestTypeImpl implements RemoteMultiSignsRequestType {
  public static class CertificateTypeImpl implements RemoteMultiSignsRequestType.CertificateType {
    private byte[] _content;
    private List _sfda = new ArrayList();
    private String _pin;

    public byte[] getContent() { return _content; }
    public void setContent(byte[] pContent) { _content = pContent; }
    public List getSfda() { return _sfda; }
    public String getPin() { return _pin; }
    public void setPin(String pPin) { _pin = pPin; }
  }

  /**
   * A primitive short, so an unset version reads as 0 and is marshalled as "0".
   */
  private short _version;
  private OwnerType _owner;
  private CertificateType _certificate;
  /**
   * Never null, and there is no setter, so the same list object stays in place for the object's
   * lifetime.
   */
  private List _datatosign = new ArrayList();
  private String _digestAlgorithm;
  private List _parameters = new ArrayList();

  public short getVersion() { return _version; }
  public void setVersion(short pVersion) { _version = pVersion; }
  public OwnerType getOwner() { return _owner; }
  public void setOwner(OwnerType pOwner) { _owner = pOwner; }
  public CertificateType getCertificate() { return _certificate; }
  public void setCertificate(CertificateType pCertificate) { _certificate = pCertificate; }
  public List getDatatosign() { return _datatosign; }
  public String getDigestAlgorithm() { return _digestAlgorithm; }
  public void setDigestAlgorithm(String pDigestAlgorithm) { _digestAlgorithm = pDigestAlgorithm; }
  public List getParameters() { return _parameters; }
}
