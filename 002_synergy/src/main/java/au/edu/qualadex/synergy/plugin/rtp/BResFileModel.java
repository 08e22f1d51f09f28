/*
 * Table model that lists files in a Swing JTable, one row per distinct full path. addFile and
 * addDir append a row vector holding the stripped name, date, owner, type string, version, size
 * and the full path, skipping paths already seen in the parallel fileNames list; clear empties
 * both lists. getValueAt turns a stored row into display values, showing the type column as an
 * icon and the date as a Date. getFileAt, getType and getVersion look rows up by index or by full
 * path.
 */
package au.edu.qualadex.synergy.plugin.rtp;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;

import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class BResFileModel extends AbstractTableModel {

  //------------------------------------------------------------
  //  Fields.
  //------------------------------------------------------------
	
  final String[] columnNames = {"Filename", "Date", "Owner", "Type", "Version", "Size"};

  /**
   * Each element is a Vector of seven values in column order with the full path appended last; its
   * position here is the table row index.
   */
  Vector data = new Vector();
  
  /**
   * Full paths in insertion order, used only for the duplicate check in fileExists; addFile and
   * clear keep it in step with data.
   */
  Vector fileNames = new Vector();

  ImageIcon fileIcon = BSwingUtilities.getImage(this, "/au/edu/qualadex/synergy/plugin/rtp/images/fileIcon.gif");

  ImageIcon folderIcon = BSwingUtilities.getImage(this, "/au/edu/qualadex/synergy/plugin/rtp/images/folderIcon.gif");

  ImageIcon modelIcon = BSwingUtilities.getImage(this, "/au/edu/qualadex/synergy/plugin/workspace/icons/model.gif");



  //------------------------------------------------------------
  //  addDir
  //------------------------------------------------------------

  public void addDir(String name, long date, int owner, String type, int version) {
    // Directories are stored as ordinary rows with size 0; the folder icon comes from getValueAt
    // only when the type passed here is "d".
    addFile(name, date, owner, type, version, 0L);
  }



  //------------------------------------------------------------
  //  addFile
  //------------------------------------------------------------

  public void addFile(String name, long date, int owner, String type, int version, long size) {
    // Duplicates are matched on the full path, so the same filename in two folders gives two rows
    // that show the same stripped name.
    if (!fileExists(name)) {
      fileNames.addElement(name);
      Debug.doPrintln("In BResFileModel:addFile:filename = " + name);
      Vector actualFile = new Vector(5);
      // Stored without its directory: with separator "/", "docs/a.txt" is shown as "a.txt".
      actualFile.addElement(strip(name));
      actualFile.addElement(new Long(date));
      actualFile.addElement(new Integer(owner));
      actualFile.addElement(type);
      actualFile.addElement(new Integer(version));
      actualFile.addElement(new Long(size));
      // Index 6 is what getFileAt returns and what getType and getVersion compare against.
      actualFile.addElement(name); // used to record the full filename
      data.addElement(actualFile);
      // Signals a full table refresh, so listening tables re-query the row count, column classes
      // and cell values.
      fireTableDataChanged();
    }
  }


  //------------------------------------------------------------
  //  classForName
  //------------------------------------------------------------

  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }



  //------------------------------------------------------------
  //  clear
  //------------------------------------------------------------

  public void clear() {
    Debug.doPrintln("BResFileModel:clear");
    data.removeAllElements();
    fireTableDataChanged();
    fileNames.removeAllElements();
  }



  //------------------------------------------------------------
  //  fileExists
  //------------------------------------------------------------

  private boolean fileExists(String fileName) {
    if (fileNames.indexOf(fileName) == -1)
      return false;
    else
      return true;
  }



  //------------------------------------------------------------
  //  getColumnClass
  //------------------------------------------------------------
  /*
   * JTable uses this method to determine the default renderer/ editor for each cell. The class
   * of the value in the first row decides the column class.
   */

  static Class objectClass;

  public Class getColumnClass(int col) {
    // In a non-empty table column 3 reports ImageIcon, because getValueAt converts the type there,
    // and column 1 reports Date.
    Object o = (data.size() > 0) ? getValueAt(0, col) : null;
    if (o != null) {
      return o.getClass();
    } else {
      // With no rows every column reports Object; the Class is looked up once and cached in the
      // static field.
      return (objectClass != null) ? objectClass : (objectClass = class$("java.lang.Object"));
    }
  }



  //------------------------------------------------------------
  //  getColumnCount
  //------------------------------------------------------------

  public int getColumnCount() {
    return columnNames.length;
  }



  //------------------------------------------------------------
  //  getColumnName
  //------------------------------------------------------------

  public String getColumnName(int col) {
    // The header key is passed with this model to BDialect.getString, and the returned text
    // becomes the column header.
    return BDialect.getString(this, columnNames[col]);
  }



  //------------------------------------------------------------
  //  getFileAt
  //------------------------------------------------------------
  /*
   * Returns the full file name (with the path) for a particular row. A row past the end
   * falls back to the previous row.
   */

  public Object getFileAt(int row) {
    if (row < data.size())
      return ((Vector) data.elementAt(row)).elementAt(6);
    else
      return ((Vector) data.elementAt(row - 1)).elementAt(6);
  }



  //------------------------------------------------------------
  //  getRowCount
  //------------------------------------------------------------

  public int getRowCount() {
    return data.size();
  }



  //------------------------------------------------------------
  //  getType
  //------------------------------------------------------------

  public String getType(String fileName) {
    for (int i = 0; i < data.size(); ++i) {
      Vector actualFile = (Vector) data.elementAt(i);

      // Matches on the full path at index 6, not on the shown name; the first matching row wins.
      if (((String) (actualFile.elementAt(6))).equals(fileName)) {
        Debug.doPrintln("BResFileModel:getType:returns: " + actualFile.elementAt(3));
        return (String) actualFile.elementAt(3);
      }
    }
    // Null means no row has this full path.
    return null;
  }


  //------------------------------------------------------------
  //  getValueAt
  //------------------------------------------------------------

  public Object getValueAt(int row, int col) {
    Vector actualFile = (Vector) data.elementAt(row);

    if (col == 3) {
      // Type "d" gives the folder icon and "cmo" the model icon; any other type string, including
      // an empty one, gives the file icon. A null type would throw here.
      if (((String) actualFile.elementAt(col)).equals("d"))
        return folderIcon;
      else if (((String) actualFile.elementAt(3)).equals("cmo"))
        return modelIcon;
      else
        return fileIcon;
    } else if (col == 1) {
      // The date is stored as milliseconds since the epoch, and a new Date is built on each call.
      Date temp = new Date(((Long) actualFile.elementAt(col)).longValue());
      return temp;
    } else
      return actualFile.elementAt(col);
  }



  //------------------------------------------------------------
  //  getVersion
  //------------------------------------------------------------
  /** Returns the version number for a given local filename;
   */
  public int getVersion(String fileName) {

    for (int i = 0; i < data.size(); ++i) {
      Vector actualFile = (Vector) data.elementAt(i);
      if (((String) (actualFile.elementAt(6))).equals(fileName))
        return ((Integer) actualFile.elementAt(4)).intValue();
    }
    // -1 signals that no row has this full path.
    return -1;
  }



  //------------------------------------------------------------
  //  strip
  //------------------------------------------------------------

  private String strip(String filename) {
    // Cuts at the last platform separator only; a path written with another separator style is
    // left whole.
    if (filename.lastIndexOf(File.separator) != -1)
      return filename.substring(filename.lastIndexOf(File.separator) + 1, filename.length());
    else
      return filename;
  }

}

//------------------------------------------------------------
//  End of BResFileModel
//------------------------------------------------------------
