/*
 * Renders each "Look In" entry with the file system's display name, falling back to the path when
 * that name is null or empty, and with the browser's icon. It shifts the entry right by its depth
 * from DirectoryComboBoxModel.
 */
package filebrowser;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

/**
 * Shows each "Look In" entry with its icon and name, indented by its depth.
 */
public class DirectoryComboBoxRenderer extends DefaultListCellRenderer {
	private static final int kIndent = 10;
	private FileBrowserPanel browser;

	public DirectoryComboBoxRenderer(FileBrowserPanel browser) {
		this.browser = browser;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof File) {
			File dir = (File) value;
			String name = browser.getFileSystemView().getSystemDisplayName(dir);
			setText((name == null || name.length() == 0) ? dir.getPath() : name);
			setIcon(browser.getFileIcon(dir));
			int depth = 0;
			// Swing passes index -1 when it draws the closed box's selected value, so that value
			// stays at depth 0.
			if (index >= 0 && list.getModel() instanceof DirectoryComboBoxModel) {
				depth = ((DirectoryComboBoxModel) list.getModel()).getDepth(index);
			}
			// The left inset is depth times kIndent: an entry at depth 2 starts 20 pixels in.
			setBorder(new EmptyBorder(1, depth * kIndent, 1, 0));
		}
		return this;
	}
}
