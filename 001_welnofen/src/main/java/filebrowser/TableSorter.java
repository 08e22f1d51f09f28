package filebrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a table of files sorted by the column whose header was clicked: by name, size
 * or date, ascending, and descending on the next click. The sort is redone whenever the wrapped
 * model changes.
 */
public class TableSorter extends TableMap {
	/** The model's row shown at each row of the view. */
	private Integer[] indexes = new Integer[0];
	private int sortColumn = -1;
	private boolean ascending = true;

	public TableSorter(TableModel model) {
		setModel(model);
	}

	public void setModel(TableModel model) {
		super.setModel(model);
		sort();
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(indexes[row].intValue(), column);
	}

	public void setValueAt(Object aValue, int row, int column) {
		model.setValueAt(aValue, indexes[row].intValue(), column);
	}

	public void tableChanged(TableModelEvent e) {
		sort();
		fireTableDataChanged();
	}

	/**
	 * Sorts by the column, ascending, or descending when it is already sorted ascending by it.
	 */
	public void sortByColumn(int column) {
		ascending = (column != sortColumn) || !ascending;
		sortColumn = column;
		sort();
		fireTableDataChanged();
	}

	private void sort() {
		int rows = getRowCount();
		indexes = new Integer[rows];
		for (int i = 0; i < rows; i++) {
			indexes[i] = Integer.valueOf(i);
		}
		if (sortColumn >= 0) {
			Arrays.sort(indexes, new FileComparator());
		}
	}

	public void addMouseListenerToHeaderInTable(final JTable table) {
		table.setColumnSelectionAllowed(false);
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
				if (viewColumn >= 0) {
					sortByColumn(table.convertColumnIndexToModel(viewColumn));
				}
			}
		});
	}

	/**
	 * Compares the files of two rows by the sort column's field.
	 */
	private class FileComparator implements Comparator {
		public int compare(Object a, Object b) {
			File f1 = (File) model.getValueAt(((Integer) a).intValue(), sortColumn);
			File f2 = (File) model.getValueAt(((Integer) b).intValue(), sortColumn);
			int result;
			if (sortColumn == DirectoryTableModel.SIZE) {
				result = Long.compare(f1.length(), f2.length());
			} else if (sortColumn == DirectoryTableModel.DATE) {
				result = Long.compare(f1.lastModified(), f2.lastModified());
			} else {
				result = f1.getName().compareToIgnoreCase(f2.getName());
			}
			return ascending ? result : -result;
		}
	}
}
