/*
 * Declares no members, so all state and accessors come from GenericTimeStampTypeImpl.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ArchiveTimeStampType;

public class ArchiveTimeStampTypeImpl extends GenericTimeStampTypeImpl implements ArchiveTimeStampType {

}
