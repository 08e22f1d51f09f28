/*
 * Table model for the check-out listing. It looks up five column headers through BDialect, reads
 * cells from the inherited data Vector, and replaces the Type cell with an icon.
 */
package au.edu.qualadex.synergy.plugin.rtp;

import au.edu.qualadex.synergy.plugin.dialect.BDialect;

import java.util.Vector;

public class BCOFileModel extends BResFileModel {

	final String[] columnNames = { "Filename",
	                                "Owner",
	                                "Type",
	                                "Version",
	                                 "Size" };
	public int getColumnCount() {
		return columnNames.length;
	}
	public String getColumnName(int column) {
		return BDialect.getString(this,columnNames[column]);
	}
	/**
	 * Visible column 4 (Size) reads row entry 5, so each row Vector needs at least six entries.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		Vector theRow = (Vector)data.get(rowIndex);  
		// the row's second entry is not shown, so later columns are shifted by one
		if(columnIndex > 0) columnIndex++;
		// After the shift, index 3 is visible column 2 (Type). A value of "d" gives the folder
		// icon, "cmo" gives the model icon, and anything else gives the file icon.
		if(columnIndex == 3) {
			if(((String)theRow.get(columnIndex)).equals("d")) return folderIcon;
			else if(((String)theRow.get(columnIndex)).equals("cmo")) return modelIcon;
			else return fileIcon;
		} else return theRow.get(columnIndex);
	}
}
