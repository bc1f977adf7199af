/*
 * Bean holding the single url_request string, which stays null until set; the driver omits the
 * element while it is null.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.TimestampPolicyOriginExternalType;

public class TimestampPolicyOriginExternalTypeImpl implements
        TimestampPolicyOriginExternalType {
    private String urlRequest;
    
    public String getUrlRequest() {
        return urlRequest;
    }

    public void setUrlRequest(final String value) {
        urlRequest = value;
    }

}
