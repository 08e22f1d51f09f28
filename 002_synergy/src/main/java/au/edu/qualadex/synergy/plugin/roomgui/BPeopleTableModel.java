/*
 * Table model for the people list in which each row is a four-slot Vector of name, age, nick and
 * the BChatUser object; only the first three are reported as columns, so the user object stays
 * hidden and is read through getUser by row index.
 */
package au.edu.qualadex.synergy.plugin.roomgui;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.rooms.BChatUser;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class BPeopleTableModel extends AbstractTableModel
{
  final String[] columnNames = {"Name", "Age", "Nick"};
  final Vector data = new Vector(3);

  public BPeopleTableModel()
  {
  }

  /**
   * Every add or clear fires a full table change, so the JTable redraws all rows.
   */
  public void addUser(String name, Integer age, String nick, BChatUser id)
  {
    Debug.doPrintln("BPeopleTableModel:addUser:name: "+name+" age: "+age+" nick: "+nick+" id "+id);
    Vector row = new Vector(4);
    row.add(name);
    row.add(age);
    row.add(nick);
    row.add(id);

    data.add(row);
    fireTableDataChanged();
  }

  public void clear()
  {
    Debug.doPrintln("BPeopleTableModel:clear");
    data.clear();
    fireTableDataChanged();
  }

  /**
   * The class is taken from the value in row 0, so an Integer age makes the Age column render as a
   * number.
   */
  public Class getColumnClass(int column)
  {
    return getValueAt(0, column).getClass();
  }

  public int getColumnCount()
  {
    return columnNames.length;
  }

  public String getColumnName(int column)
  {
    return columnNames[column];
  }

  public int getRowCount()
  {
    return data.size();
  }

  public BChatUser getUser(int row)
  {
    return (BChatUser)getValueAt(row, 3);
  }

  public Object getValueAt(int row, int column)
  {
    Vector tmp = (Vector) data.get(row);
    return tmp.get(column);
  }
}
