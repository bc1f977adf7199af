/*
 * Holds a callPrepareOperation flag and two raw parameter Lists, app and user, each with a getter
 * only.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model;

import java.util.List;

public interface DataExchangeType {

    boolean isCallPrepareOperation();

    void setCallPrepareOperation(boolean callPrepareOperation);

    List getParametersApp();

    List getParametersUser();
}
