/*
 * Plain holder for one InfoValidationType; the setter stores the reference as given, the driver
 * reads it through the getter and the handler fills it through the setter.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.GeneralSignatureType;
import com.sydenor.dsp.module.motor.dv.jaxme.InfoValidationType;

/**
 * The VRI dictionary content stays null until it is set.
 */
public class GeneralSignatureTypeImpl
    implements GeneralSignatureType {

	private InfoValidationType vRIDictionaryContent;

	public InfoValidationType getVRIDictionaryContent() {
    return vRIDictionaryContent;
  }
  public void setVRIDictionaryContent(InfoValidationType pVRIDictionaryContent) {
    vRIDictionaryContent = pVRIDictionaryContent;
  }
}
