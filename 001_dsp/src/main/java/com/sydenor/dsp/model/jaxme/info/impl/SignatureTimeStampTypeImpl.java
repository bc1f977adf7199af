/*
 * Marks the time-stamp type; its state and accessors come entirely from the
 * GenericTimeStampTypeImpl superclass.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.SignatureTimeStampType;

public class SignatureTimeStampTypeImpl extends GenericTimeStampTypeImpl
		implements SignatureTimeStampType {

}
