/*
 * Callback contract that receives signing parameters and lists of resources, hashes and object
 * types.
 */
package com.sydenor.dsp.module.motor.xml;

import java.util.Hashtable;
import java.util.List;

public interface SignatureVisitor {

	public void setParameters(Hashtable atts);

	public void setObjects(List resources, List hashes);
	
	public void addObjects(List resources, List objTypes);
	
}
