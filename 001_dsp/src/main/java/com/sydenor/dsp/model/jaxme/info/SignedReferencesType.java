/*
 * Holds only a raw list of references with no setter; entries go in through the returned list.
 */
package com.sydenor.dsp.model.jaxme.info;

import java.util.List;

public interface SignedReferencesType {

	public List getReference();

}
