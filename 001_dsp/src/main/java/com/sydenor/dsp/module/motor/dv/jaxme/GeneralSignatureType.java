package com.sydenor.dsp.module.motor.dv.jaxme;

/**
 * One signature of a distributed verification document, carrying the validation material of its
 * VRI dictionary.
 */
public interface GeneralSignatureType
{
    /**
     * Null when the signature has no VRIDictionaryContent. The driver then omits the element.
     */
    InfoValidationType getVRIDictionaryContent();

    void setVRIDictionaryContent(InfoValidationType pVRIDictionaryContent);

}
