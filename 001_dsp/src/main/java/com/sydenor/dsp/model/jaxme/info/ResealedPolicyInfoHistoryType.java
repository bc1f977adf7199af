/*
 * Exposes only a raw list of entries with no setter, so callers add entries through that list.
 */
package com.sydenor.dsp.model.jaxme.info;

import java.util.List;

public interface ResealedPolicyInfoHistoryType {

	public List getResealed();

}
