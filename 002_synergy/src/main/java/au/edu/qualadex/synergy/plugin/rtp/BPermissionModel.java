/*
 * Table model for the permission grid: each row is a Vector of name, read flag, write flag, id and
 * realm, but only the first three are shown as columns. Rows are appended by add, changed through
 * setValueAt, and turned into descriptors by getDescriptors, which encodes the two flags as one
 * access level. setEnabled(false) makes all cells read-only.
 */
package au.edu.qualadex.synergy.plugin.rtp;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.repository.BDescriptor;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class BPermissionModel extends AbstractTableModel
{ 
  
  final String[] columnNames = { "Group","Read","Write" };
  final Vector data = new Vector();
  
  boolean enabled = true;

  public void add(String name, boolean read, boolean write, int id, int realm)
  {
    Debug.doPrintln("BPermissionModel:add:name: " + name + " read: " + read + " write: " + write +
    							  " id " + id) ; 
    // Write implies read, so no row starts with write set and read clear.
    if ( write )
      read = true;
    // Holds five values; 4 is only the starting capacity.
    Vector tmp = new Vector(4);    
    tmp.add(name);
    tmp.add(new Boolean(read));
    tmp.add(new Boolean(write));
    tmp.add(new Integer(id)) ;
    tmp.add(new Integer(realm)) ;
    data.add(tmp);
    fireTableDataChanged();
  }

  public void clear()
  {
    Debug.doPrintln("BPeopleTableModel:clear");
    data.clear();
    fireTableDataChanged();
  }

  public Class getColumnClass(int c) 
  {
    // The column type is taken from row 0, which lets the table draw the Boolean columns as check
    // boxes.
    return getValueAt(0, c).getClass();
  }

	public int getColumnCount()
	{
		return columnNames.length;
	}
	
	public String getColumnName(int col)
	{
		return columnNames[col];
	}
	
	public Vector getDescriptors()
	{
		BDescriptor desc;
		Vector list = new Vector() ;
		
		for (int  i = 0 ; i < data.size() ; i++)
		{
		  Vector entry = (Vector) data.get( i) ;
		  boolean read = ((Boolean)entry.get(1)).booleanValue();
		  boolean write = ((Boolean)entry.get(2)).booleanValue();
		  int id = ((Integer)entry.get(3)).intValue();
		  int realm = ((Integer)entry.get(4)).intValue();
		  int auth;
		  // Read and write gives 2, read only gives 1, anything else gives 0; for example a row
		  // with read true, write false, id 5 and realm 2 yields a descriptor with access 1.
		  if ( read && write )
		    auth = 2;
		  else if ( read && !write )
		    auth = 1;
		  else
		    auth = 0 ;
		  Debug.doPrintln("In BPermissionModel:getDescriptors: about to create new BDescriptor " + realm + id + "=" + auth);
		  desc = new BDescriptor(id, realm, auth) ;
		  Debug.doPrintln("InBPermissionModel:getDescriptors: created Descriptor: " + desc);
		  list.add(desc) ;
		 }
		return list ;
	}

	public int getRowCount()
	{
		return data.size();
	}

	public Object getValueAt(int r, int c)
	{
		return ((Vector)data.get(r)).get(c);
	}

	public boolean isCellEditable(int row, int col)
	{
		if(enabled)
		{
			// The name column is never editable; the read and write columns are editable only
			// while the model is enabled.
			if(col < 1)
				return false;
				
			return true;
		}
		return false;
	}
	
	public void setEnabled(boolean state)
	{
		enabled = state;
	}
	
	public void setValueAt(Object value, int row, int col)
	{
		Vector v = (Vector)data.get(row);
		v.set(col, value);
		if(col == 2) //write column: checking write also checks read
		{
			if(((Boolean)value).booleanValue())
				v.set(col - 1, value);
		}
		else if(col == 1) //read column: unchecking read also unchecks write
		{
			if(!((Boolean)value).booleanValue())
				v.set(col + 1, value);
		}
		// Only this row is redrawn, with the linked column already updated.
		fireTableRowsUpdated(row, row);
	}
}
