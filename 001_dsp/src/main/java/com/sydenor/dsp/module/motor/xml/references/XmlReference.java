package com.sydenor.dsp.module.motor.xml.references;
public class XmlReference {
}
