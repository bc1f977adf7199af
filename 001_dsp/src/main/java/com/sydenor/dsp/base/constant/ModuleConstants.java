/*
 * Holds three property names and the # separator used with modules.
 */
package com.sydenor.dsp.base.constant;

public interface ModuleConstants {
	String moduleIdProperty = "ModuleId";
	String privateKeyIdProperty = "PrivateKeyId";
	String labelProperty = "Label";
	String hashSeparator = "#";
}
