/*
 * Renders each File cell of the directory table, choosing the content by the column's name: the
 * Filename column shows the panel's icon and the file name, Size shows kilobytes, and Date shows
 * the modification time. Directories get a blank Size cell. Size is right-aligned and the other
 * columns left-aligned.
 */
package filebrowser;

import java.awt.Component;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class FileRenderer extends DefaultTableCellRenderer {
    FileBrowserPanel fileBrowser;

    FileRenderer(FileBrowserPanel fb) {
        fileBrowser = fb;
    }


    /**
     * 0 bytes gives "0 Kb" and 1 to 1023 bytes give "1 Kb". Larger sizes are divided by 1024 and
     * rounded to a whole number by Utils.format with width 0, so 1536 bytes becomes 1.5 and then
     * "2 Kb".
     */
    private String getSize(long length) {

        String numberText = "";
        String mode = "Kb";
 

        if (length == 0) {
            return "0 Kb";
        } else if (length < 1024) {
            return "1 Kb";
        } else {
            double size = ((double) length / 1024);
            numberText = Utils.format(size, 0, 0);
        }

        StringBuffer buf = new StringBuffer();
        buf.append(numberText).append(" ").append(mode);
        return buf.toString();
    }

    @Override
		public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// The superclass call applies selection colours and a default text, and the branches below
		// then replace that text.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		File file = (File)value;

        if(table.getColumnName(column).equalsIgnoreCase(DirectoryTableModel.COLUMN_NAME[DirectoryTableModel.SIZE])) {
            this.setHorizontalAlignment(SwingConstants.RIGHT);
        } else {
            this.setHorizontalAlignment(SwingConstants.LEFT);
        }

		// For a directory this matches only the Size column, whose cell is cleared.
		if (file.isDirectory() && !table.getColumnName(column).equalsIgnoreCase(DirectoryTableModel.COLUMN_NAME[DirectoryTableModel.FILENAME]) && !table.getColumnName(column).equalsIgnoreCase(DirectoryTableModel.COLUMN_NAME[DirectoryTableModel.DATE])) {
			setIcon(null);
			setText("");
		} else if (table.getColumnName(column).equalsIgnoreCase(DirectoryTableModel.COLUMN_NAME[DirectoryTableModel.FILENAME])) {
			Icon icon = fileBrowser.getFileIcon(file);
			setIcon(icon);
			setText(file.getName());
        } else if (table.getColumnName(column).equalsIgnoreCase(DirectoryTableModel.COLUMN_NAME[DirectoryTableModel.SIZE])) {
            setIcon(null);
            setText(String.valueOf(getSize(file.length())));
        } else if (table.getColumnName(column).equalsIgnoreCase(DirectoryTableModel.COLUMN_NAME[DirectoryTableModel.DATE])) {
            setIcon(null);
            // Uses the default locale's date-time format.
            setText(String.valueOf(DateFormat.getDateTimeInstance().format(new Date(file.lastModified()))));
        }     
		return this;
	}
}
