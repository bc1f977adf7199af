/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.sydenor.dsp.module.motor.cades;

class CadesMarker
{

}
