/*
 * Static helpers that route tree events and build node paths by following getParent links upward.
 */
package au.edu.qualadex.synergy.lib;

import au.edu.qualadex.synergy.debug.Debug;

import javax.swing.event.TreeModelEvent;

public class BTreeUtil
{
	public static void fireNodesInserted(BTreeNode parent, TreeModelEvent e)
	{
		// Climbs parent links to the first node that is also a model and hands it the event; if
		// null comes first, the event is dropped.
		if (parent != null)
		{
			if (parent instanceof BTreeModelInterface)
			{
				BTreeModelInterface model = (BTreeModelInterface) parent;
				model.fireInserted(e);
			}
			else
			{
				fireNodesInserted((BTreeNode) parent.getParent(), e);
			}
		}
	}

	public static void fireNodesRemoved(BTreeNode parent, TreeModelEvent e)
	{
		if (parent != null)
		{
			if (parent instanceof BTreeModelInterface)
			{
				BTreeModelInterface model = (BTreeModelInterface) parent;
				model.fireRemoved(e);
			}
			else
			{
				fireNodesRemoved((BTreeNode) parent.getParent(), e);
			}
		}
	}

	public static BTreeNode[] getPathToRoot(BTreeNode parent, int depth)
	{
		BTreeNode[] obj = null;
		if (parent != null)
		{
			obj = getPathToRoot((BTreeNode) parent.getParent(), depth + 1);
			// The array is sized at the null above the root, then filled from the top: for root R
			// and child C, calling with C gives size 2, with R at 0 and C at 1.
			int pos = obj.length - depth - 1;
			obj[pos] = parent;
			Debug.doPrintln("Added " + parent + " to obj [] at pos " + pos);
		}
		else
		{
			obj = new BTreeNode[depth];
			Debug.doPrintln("Created obj [] of size " + depth);
		}
		return obj;
	}
}
