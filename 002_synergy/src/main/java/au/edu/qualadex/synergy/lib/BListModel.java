/*
 * List model backed by a Vector that fires Swing list events on each change so that attached views
 * update.
 */
package au.edu.qualadex.synergy.lib;

import java.util.Vector;

import javax.swing.AbstractListModel;

public class BListModel extends AbstractListModel
{
	protected Vector listContent = new Vector();

	public void addElement(Object obj)
	{
		// The new element's index is the old size, and it is fired as a one-item added interval.
		int index = listContent.size();
		listContent.addElement(obj);
		fireIntervalAdded(this, index, index);
	}

	public void doRefresh()
	{
		fireContentsChanged(this, 0, getSize());
	}

	public Object getElementAt(int i)
	{
		return listContent.elementAt(i);
	}

	public int getSize()
	{
		return listContent.size();
	}

	public int indexOf(Object obj)
	{
		return listContent.indexOf(obj);
	}

	public void removeAllElements()
	{
		// The last index is taken before clearing; an empty list gives -1 and fires no event.
		int origSize = listContent.size() - 1;
		listContent.removeAllElements();
		if (origSize >= 0)
			fireIntervalRemoved(this, 0, origSize);
	}

	public void removeElement(Object obj)
	{
		int index = listContent.indexOf(obj);
 		if (index >= 0)
		{
			listContent.removeElementAt(index);
			fireIntervalRemoved(this, index, index);
		}
	}

  public void removeElementAt(int i)
  {
		listContent.removeElementAt(i);
		fireIntervalRemoved(this, i, i);
  }

	public void set(int index, Object obj)
	{
	   fireContentsChanged(this, index, index);
	   listContent.set(index, obj);
	}

	public void setContents(Vector newContent)
	{
		// The given Vector itself becomes the contents, so later changes the caller makes to it
		// bypass the model's events.
		listContent = newContent;
		fireContentsChanged(this, 0, listContent.size());
	}
}
