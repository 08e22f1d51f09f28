/*
 * Forwards every TableModel call to a wrapped model and re-fires that model's change events as its
 * own, so a subclass can sit between a table and its data. setModel must be called before use,
 * because only the row and column counts check for a null model.
 */
package filebrowser;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TableMap extends AbstractTableModel implements TableModelListener {
	protected TableModel model;

	public Class getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public int getColumnCount() {
		return ((model == null) ? 0 : model.getColumnCount());
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public TableModel getModel() {
		return model;
	}

	public int getRowCount() {
		return ((model == null) ? 0 : model.getRowCount());
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(row, column);
	}

	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(row, column);
	}

	public void setModel(TableModel model) {
		this.model = model;
		// This registration is what makes tableChanged receive the inner model's events.
		model.addTableModelListener(this);
	}

	public void setValueAt(Object aValue, int row, int column) {
		model.setValueAt(aValue, row, column);
	}

	public void tableChanged(TableModelEvent e) {
		fireTableChanged(e);
	}
}
