/*
 * Declares no members beyond GenericTimeStampType; only its type sets it apart from other
 * timestamp kinds.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface SigAndRefsTimeStampType extends GenericTimeStampType {

}
