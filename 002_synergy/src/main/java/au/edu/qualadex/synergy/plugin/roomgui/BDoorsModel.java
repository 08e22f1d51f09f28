/*
 * Combo box model that keeps the items in a Vector and the selection in a separate field, so the
 * selected item need not be one of the items; setSelectedItem fires a change with indexes -1,
 * which JComboBox takes as a selection change.
 */
package au.edu.qualadex.synergy.plugin.roomgui;

import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class BDoorsModel extends AbstractListModel implements ComboBoxModel
{
  Vector data = new Vector(5);
  Object selectedItem = null;

  public BDoorsModel()
  {
  }

  public void addItem(Object item)
  {
    data.add(item);
    fireContentsChanged(this, getSize(), getSize());
  }

  public void clear()
  {
    data.clear();
    fireContentsChanged(this, 0, getSize());
  }

  public Object getElementAt(int index)
  {
    return data.get(index);
  }

	public Object getSelectedItem()
	{
		return selectedItem;
	}


  public int getSize()
  {
    return data.size();
  }

	public void setSelectedItem(Object o)
	{
		selectedItem = o;
		fireContentsChanged(this, -1, -1);
	}
}
