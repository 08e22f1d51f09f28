/*
 * List model for the file names shown in the control panel, backed by a Vector that the
 * constructor seeds with six sample names; addItem appends and clear empties it, each firing a
 * contents change so the JList repaints.
 */
package au.edu.qualadex.synergy.plugin.roomgui;

import au.edu.qualadex.synergy.debug.Debug;

import java.util.Vector;

import javax.swing.AbstractListModel;

public class BFileListModel extends AbstractListModel
{
  Vector data = new Vector(8);

  public BFileListModel()
  {
    data.add("file1.jpg");
    data.add("test.gif");
    data.add("joke.txt");
    data.add("file2.gif");
    data.add("test.exe");
    data.add("beasty.avi");
  }

  public void addItem(Object item)
  {
    Debug.doPrintln("BFileListModel:addItem:item: "+item);
    data.add(item);
    fireContentsChanged(this, getSize(), getSize());
  }

  public void clear()
  {
    Debug.doPrintln("BFileListModel:clear");
    data.clear();
    fireContentsChanged(this, 0, getSize());
  }

  public Object getElementAt(int index)
  {
    return data.get(index);
  }

  public int getSize()
  {
    return data.size();
  }
}
