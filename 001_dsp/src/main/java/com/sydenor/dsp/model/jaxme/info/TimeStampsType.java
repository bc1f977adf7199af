/*
 * Four separate raw lists, one per timestamp kind, with no setters; entries go into each list
 * directly.
 */
package com.sydenor.dsp.model.jaxme.info;

import java.util.List;

public interface TimeStampsType {

	public List getTimeStamp();

	public List getSignatureTimeStamp();

	public List getSigAndRefsTimeStamp();

	public List getArchiveTimeStamp();

}
