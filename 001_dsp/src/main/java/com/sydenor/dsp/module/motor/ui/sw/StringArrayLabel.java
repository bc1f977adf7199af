/*
 * Label whose text is the string array joined by BasicUtils.toString, and whose toString returns
 * that text.
 */
package com.sydenor.dsp.module.motor.ui.sw;

import com.sydenor.dsp.base.utils.BasicUtils;

import javax.swing.JLabel;

public class StringArrayLabel extends JLabel {
	
	public StringArrayLabel(String []vals){
		super(BasicUtils.toString(vals));
	}
	
	public String toString(){
		return getText();
	}

}
