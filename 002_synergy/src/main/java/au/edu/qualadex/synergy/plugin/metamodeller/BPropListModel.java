/*
 * Presents a Vector as a Swing list model; items are matched by equals, and addItem, remove and
 * clear notify list listeners so attached views refresh.
 */
package au.edu.qualadex.synergy.plugin.metamodeller;

import au.edu.qualadex.synergy.debug.Debug;

import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * List model backed by a Vector of items.
 *
 */
public class BPropListModel
extends AbstractListModel
{
  Vector data = new Vector(8);

  public BPropListModel ()
  {
    super();
  }

  /**
   * The given Vector becomes the backing store itself, so changes made through this model show in
   * the caller's Vector.
   */
  public BPropListModel (Vector v)
  {
    super();
    data = v;
  }

  public void addItem (Object item)
  {
    Debug.doPrintln("BPropListModel:addItem:item: "+ item);
    data.add(item);
    fireContentsChanged (this, getSize(), getSize());
  }

  public void addVector (Vector v)
  {
    int temp = v.size();
    for (int i=0; i < temp; i++)
    {
      data.add (v.elementAt(i));
    }
  }

  public void clear()
  {
    Debug.doPrintln("BPropListModel:clear");
    // Taken before clearing, because the size drops to zero afterwards; an empty list gives -1 and
    // sends no event.
    int last = getSize() - 1;
    data.clear();
    // A removal, so that a list's selection goes with the rows.
    if (last >= 0)
      fireIntervalRemoved (this, 0, last);
  }

  public boolean exists (Object item)
  {
     return data.contains(item);
  }

  public Object getElementAt (int index)
  {
    return data.get(index);
  }

  public int getSize ()
  {
    return data.size();
  }

  public int indexOf (Object item)
  {
     if (exists(item))
     {
      return data.indexOf (item);
     }
     else return -1;
  }

  public void remove (Object item)
  {
    // Looked up before removal so the change event starts at the item's old position.
    int index = data.indexOf (item);
    data.remove (item);
    fireContentsChanged (this, index, getSize());
  }

}
