/*
 * Holds a certificate's parsed values: an id string, raw content bytes, a KeyType, a module string
 * and a list of sfda entries. The single-valued fields start as null. The sfda list starts empty
 * and has no setter.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.CertificateType;
import com.sydenor.rss.admin.operation.addownercertificate.model.KeyType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"all","unchecked"})
public class CertificateTypeImpl implements CertificateType {
private String _idCertificate;
public String getIdCertificate() { return _idCertificate; }
public void setIdCertificate(String pIdCertificate) { _idCertificate = pIdCertificate; }
private byte[] _content;
public byte[] getContent() { return _content; }
public void setContent(byte[] pContent) { _content = pContent; }
private KeyType _key;
public KeyType getKey() { return _key; }
public void setKey(KeyType pKey) { _key = pKey; }
private String _module;
public String getModule() { return _module; }
public void setModule(String pModule) { _module = pModule; }
// getSfda returns this same list object, so the handler's add calls and any caller's changes act
// on it directly.
private List _sfda = new ArrayList();
public List getSfda() { return _sfda; }

}
