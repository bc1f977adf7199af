/*
 * Lets the user pick one or more entries in a modal option dialog and returns them as a
 * SelectionResult, or null on cancel. When table data has been set through setTableData, the
 * entries appear in a JTable built on SelectionTableModel; otherwise the plain items array is
 * shown in a JList. Configuration setters must be called before showSelection, which builds fresh
 * components on every call.
 */
package com.sydenor.dsp.module.motor.ui.sw;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.ui.SelectionResult;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Diálogo para la selección de un texto del listado.
 */
public class StringSelectionDialog {
	protected final Log log = LogFactory.getLog();

	protected String message = "Please select string:\n\n";
	protected String title = "Need selection";
	protected Icon icon = null;
	protected String okText = "OK";
	protected String cancelText = "Cancel";
	protected String[] items = null;
	/**
	 * When non-null, table mode is used and items is ignored.
	 */
	private Vector tableRows = null;
	private ColumnDefinition[] columns = null;
	private boolean singleSelection = true;//Sólo admite selección de entrada única
	private int width = 800;
	private int height = 200;
	
	/**
	 * Leaves both items and table data unset; a subclass must call setItems or setTableData before
	 * showSelection.
	 */
	protected StringSelectionDialog(){
		
	}
	
	public StringSelectionDialog(String[] items) {
		this.setItems(items);
	}

	public SelectionResult showSelection(){
		this.log.debug("Selección de string");
		
		int selectionMode = ListSelectionModel.SINGLE_SELECTION;
		if(!this.singleSelection){
			selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
		}
		
		JTable inputTable = null;
		JList inputList = null;
		SelectionTableModel model = null;
		JComponent inputForm = null;
		if(this.tableRows != null){
			model = new SelectionTableModel(this.columns, this.tableRows);
			inputTable = new JTable();
			// Columns are added by hand below so that each one gets the width and alignment of its
			// ColumnDefinition.
			inputTable.setAutoCreateColumnsFromModel(false);
			inputTable.setModel(model);
			inputTable.setDragEnabled(false);
			inputTable.setSelectionMode(selectionMode);
			inputTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			
			for (int p = 0; p < model.getColumnCount(); p++) {
				DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
				renderer.setHorizontalAlignment(model.getColumns()[p].getAlignment());
				// Model index p, width from the definition, and no editor because the model marks
				// no cell editable.
				TableColumn column = new TableColumn(p, model.getColumns()[p].getWidth(), renderer, null);
				inputTable.addColumn(column);
			}

			
			JTableHeader header = inputTable.getTableHeader();
			// With reordering off, view column j stays model column j, which the value copy after
			// OK relies on.
			header.setReorderingAllowed(false);
			header.setUpdateTableInRealTime(false);
			inputForm = inputTable;
		}else{
			inputList = null;
			Object listItems[] = new Object[this.items.length];
			for(int i = 0; i < this.items.length; i++) {
				final String cert = this.items[i];
				// Overriding toString makes the list's default renderer show the label text
				// instead of the component description.
				JLabel item = new JLabel(cert){
					public String toString(){
						return this.getText();
					}
				};
				listItems[i] = item;
			}
			inputList = new JList(listItems);
			inputList.setSelectionMode(selectionMode);
			// Preselects the first entry; on an empty list this index is out of range and JList
			// ignores it.
			inputList.setSelectedIndex(0);//Elemento inicial seleccionado
			inputForm = inputList;
		}
		
		//Asignamos el formulario con scroll
		JScrollPane inputFormScroll = new JScrollPane();
		inputFormScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		inputFormScroll.setViewportView(inputForm);
		inputFormScroll.setPreferredSize(new Dimension(this.width, this.height));
		
		//Se muestra el diálogo para que el usuario elija el item
		SelectionResult ret = null;
		Object[] message = {this.message, inputFormScroll};
		Object[] options = {this.okText, this.cancelText};
		// The clicked option's index is returned; 0 is okText and equals OK_OPTION, while Cancel
		// or closing the window fall through to the null result.
		int result = JOptionPane.showOptionDialog(null, message, this.title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, this.icon, options, message);
		if (result == JOptionPane.OK_OPTION) {
			if(inputList == null){
				int []indexes = inputTable.getSelectedRows();
				// In table mode an empty selection returns null, the same as cancelling.
				if (indexes.length == 0) {
					this.log.debug("No se ha seleccionado ningún elemento");
					return null;
				}
				this.log.debug("Filas seleccionadas: " + BasicUtils.toString(indexes));
				
				int columnsCount = this.columns.length;
				// One row per selected index, one entry per column: selecting rows 0 and 2 of a
				// three-column table gives a 2 by 3 array.
				String data[][] = new String[indexes.length][columnsCount];
				
				for(int i = 0; i < indexes.length; i++){
					for(int j = 0; j < columnsCount; j++){
						Object columnRes = inputTable.getValueAt(indexes[i], j);
						// getValueAt returns the JLabel from the model, whose toString is the cell
						// text.
						data[i][j] = columnRes.toString();
					}
				}

				ret = new SelectionResult();
				ret.setIndices(indexes);
				ret.setValues(data);
			}else{
				int []indexes = inputList.getSelectedIndices();
				this.log.debug("Indice seleccionado: " + BasicUtils.toString(indexes));
				
				Object selected[] = inputList.getSelectedValues();
				// Unlike table mode, an empty selection here still yields a result with empty
				// arrays.
				String strings[] = valuesToStrings(selected);

				ret = new SelectionResult();
				ret.setIndices(indexes);
				// All selected strings go into a single row, so picking items 1 and 3 of {a,b,c,d}
				// gives indices {1,3} and values {{b,d}}.
				ret.setRow(strings);
			}
		} else {
			this.log.debug("Operacion cancelada");
		}
		return ret;
	}

	private String[] valuesToStrings(Object[] selected) {
		String strings[] = new String[selected.length];
		for(int i = 0; i < selected.length; i++){
			// Every list element is a JLabel built in showSelection, so the cast holds.
			JLabel l = (JLabel)selected[i];
			strings[i] = l.getText();
		}
		return strings;
	}
	
	protected void setItems(String items[]) {
		this.items = items;
	}
	protected void setTableData(ColumnDefinition []columns, Vector tableRows){
		this.tableRows = tableRows;
		this.columns = columns;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public void setOkText(String okText) {
		this.okText = okText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}
	/**
	 * establece si sólo admite selección única, o múltiple
	 * si no se indica por defecto es única
	 */
	public void setSingleSelection(boolean singleSelection) {
		this.singleSelection = singleSelection;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
