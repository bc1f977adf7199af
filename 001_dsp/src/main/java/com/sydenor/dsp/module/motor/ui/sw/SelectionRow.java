package com.sydenor.dsp.module.motor.ui.sw;

/**
 * Row of a selection table: one text per column.
 */
public class SelectionRow {

	private String[] row = null;

	public SelectionRow(String[] row) {
		// The array is kept, not copied. Changes through getRow show in the row.
		this.row = row;
	}

	public String[] getRow() {
		return row;
	}
}
