/*
 * Holds signature info entries in a raw List, with no setter declared.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface CounterSignatureType
{
    java.util.List getSignatureInfo();

}
