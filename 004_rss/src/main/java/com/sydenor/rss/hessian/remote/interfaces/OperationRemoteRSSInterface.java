/*
 * Single remote entry point: a caller passes a request naming the operation and receives a
 * response, or an RSSServerException on failure.
 */
package com.sydenor.rss.hessian.remote.interfaces;

import com.sydenor.rss.hessian.remote.exception.RSSServerException;
import com.sydenor.rss.hessian.remote.request.HessianRemoteRequest;
import com.sydenor.rss.hessian.remote.response.HessianRemoteResponse;

public interface OperationRemoteRSSInterface {
	  public HessianRemoteResponse executeOperation(HessianRemoteRequest hessianRemoteRequest) throws RSSServerException;

}
