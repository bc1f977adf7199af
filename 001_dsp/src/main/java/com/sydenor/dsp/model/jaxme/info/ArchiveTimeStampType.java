/*
 * Adds nothing to GenericTimeStampType and only gives that shape its own name.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface ArchiveTimeStampType
    extends com.sydenor.dsp.model.jaxme.info.GenericTimeStampType
{
}
