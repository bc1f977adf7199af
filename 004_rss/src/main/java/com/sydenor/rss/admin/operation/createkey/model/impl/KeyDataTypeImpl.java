/*
 * Plain property holder for key_data values: a short key size and three strings.
 * KeyDataTypeHandler sets them and KeyDataTypeDriver reads them, with no validation.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

/** <p>Implementation of the interface
  * com.sydenor.rss.admin.operation.createkey.model.KeyDataType</p>
  */
public class KeyDataTypeImpl
  implements com.sydenor.rss.admin.operation.createkey.model.KeyDataType
{
  /**
   * Defaults to 0 and is always marshalled, even if never set.
   */
  private short _keySize;
  private String _keyParam;
  private String _algorithm;
  private String _algorithmParam;

  public short getKeySize() { return _keySize; }
  public void setKeySize(short pKeySize) { _keySize = pKeySize; }
  public String getKeyParam() { return _keyParam; }
  public void setKeyParam(String pKeyParam) { _keyParam = pKeyParam; }
  public String getAlgorithm() { return _algorithm; }
  public void setAlgorithm(String pAlgorithm) { _algorithm = pAlgorithm; }
  public String getAlgorithmParam() { return _algorithmParam; }
  public void setAlgorithmParam(String pAlgorithmParam) { _algorithmParam = pAlgorithmParam; }
}
