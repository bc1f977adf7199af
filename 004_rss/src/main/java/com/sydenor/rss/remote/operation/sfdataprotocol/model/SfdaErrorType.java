/*
 * A pair of strings: an sfda error code and its message.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

public interface SfdaErrorType {

    String getSfdaErrorCode();

    void setSfdaErrorCode(String sfdaErrorCode);

    String getSfdaErrorMessage();

    void setSfdaErrorMessage(String sfdaErrorMessage);
}
