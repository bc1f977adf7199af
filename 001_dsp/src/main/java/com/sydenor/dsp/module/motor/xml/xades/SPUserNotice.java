/*
 * A signature policy user notice, made of a notice reference and an explicit text string.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * SPUserNotice.
 */
public interface SPUserNotice {
	String SPUserNoticeTag		= "SPUserNotice";
	String NoticeRefTag		= "NoticeRef";
	String ExplicitTextTag	 = "ExplicitText";
	
	NoticeReference getNoticeReference();

	String getExplicitText();
}
