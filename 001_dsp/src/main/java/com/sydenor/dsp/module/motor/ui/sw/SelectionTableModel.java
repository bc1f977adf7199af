/*
 * Read-only table model that shows rows of SelectionRow strings under the given column definitions
 * for the selection dialog.
 */
package com.sydenor.dsp.module.motor.ui.sw;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

public class SelectionTableModel extends AbstractTableModel {
	protected ColumnDefinition[] columns = null;
	private Vector rows;

	public SelectionTableModel(ColumnDefinition[] columns, Vector rows) {
		this.columns = columns;
		this.rows = rows;
	}
	
	public int getRowCount() {
		// A null row vector is treated as an empty table.
		return (rows == null) ? 0 : rows.size();
	}
	
	public int getColumnCount() {
		return this.columns.length;
	}

	public String getColumnName(int column) {
		return columns[column].getName();
	}
	
	public boolean isCellEditable(int row, int column) {
		return false;
	}
		
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Out-of-range rows yield an empty string rather than an exception; in range, each vector
		// element must be a SelectionRow whose array has an entry at columnIndex.
		if (rowIndex < 0 || rowIndex >= this.getRowCount()){
			return "";
		}

		SelectionRow selectionRow = (SelectionRow)rows.elementAt(rowIndex);
		String value = selectionRow.getRow()[columnIndex];
		// The label's toString returns its text, so renderers and callers that call toString get
		// the cell string.
		JLabel ret = new JLabel(value){
			public String toString(){
				return this.getText();
			}
		};
		ret.setToolTipText(value);
		return ret;
	}
	
	public ColumnDefinition[] getColumns() {
		return columns;
	}
}
