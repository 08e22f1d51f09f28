/*
 * Shows each FileFilter in a list or combo box by its description; a null value keeps the default
 * rendering from the superclass.
 */
package filebrowser;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.filechooser.FileFilter;

public class FilterComboBoxRenderer extends DefaultListCellRenderer {
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);

		// Values that are not FileFilters throw ClassCastException.
		FileFilter filter = (FileFilter) value;

		if (filter != null) {
			setText(filter.getDescription());
		}

		return this;
	}
}
