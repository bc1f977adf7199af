/*
 * Holds the outcome of a selection dialog: the chosen indices and their text values as rows of
 * columns.
 */
package com.sydenor.dsp.module.motor.ui;

public class SelectionResult {
	
	private int []indices = null;
	private String values[][] = null;
	
	public int[] getIndices() {
		return indices;
	}
	public void setIndices(int[] indices) {
		this.indices = indices;
	}
	protected void setIndex(int index){
		this.indices = new int[]{index};
	}
	public String[][] getValues() {
		return values;
	}
	protected void setValue(String value){
		this.values = new String[][]{new String[]{value}};
	}
	/**
	 * Wraps one row as a one-row matrix, so getValues()[0] holds every string of that row.
	 */
	public void setRow(String[] row){
		this.values = new String[][]{row};
	}
	public void setValues(String[][] values) {
		this.values = values;
	}
	
}
