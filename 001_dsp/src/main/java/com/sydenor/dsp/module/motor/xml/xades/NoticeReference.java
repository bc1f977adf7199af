/*
 * A notice reference: an organization name plus the integer notice numbers, held as an
 * IntegerList.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * Notice Reference.
 */
public interface NoticeReference {
	String NoticeReferenceTag = "NoticeReference";
	String OrganizationTag		= "Organization";
	String NoticeNumbersTag	= "NoticeNumbers";

	String getOrganization();
	
	IntegerList getNoticeNumbers();
}
