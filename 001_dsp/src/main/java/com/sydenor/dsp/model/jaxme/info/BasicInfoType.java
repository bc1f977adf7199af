/*
 * Exposes a raw List of info entries, with no setter declared.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface BasicInfoType
{
    java.util.List getInfo();

}
