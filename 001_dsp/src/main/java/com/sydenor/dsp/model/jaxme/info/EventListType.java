/*
 * Exposes events as a raw List, with no setter declared.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface EventListType
{
    java.util.List getEvent();

}
