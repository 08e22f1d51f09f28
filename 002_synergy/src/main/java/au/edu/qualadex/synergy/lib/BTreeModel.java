/*
 * Serves as both the Swing TreeModel and the root node of a tree of BTreeNode children. TreeModel
 * queries cast the given node to BTreeNode and ask it, so every node passed in must implement that
 * interface. Changes reach listeners by two routes. The add and remove methods fire a
 * whole-structure change at the root. The addBranch and removeBranch methods fire an exact insert
 * or remove event; BTreeUtil builds its path and climbs parent links to a model's fireInserted or
 * fireRemoved.
 */
package au.edu.qualadex.synergy.lib;

import au.edu.qualadex.synergy.debug.Debug;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public class BTreeModel implements BTreeModelInterface, BTreeNode
{
	/**
	 * Listeners are notified in registration order, and a listener added twice is notified twice.
	 */
	private Vector treeListeners = new Vector();
	/**
	 * Direct children in display order; a child's position in this Vector is the index reported to
	 * Swing.
	 */
	protected Vector branches = new Vector();
	private String name = null;

	public BTreeModel(String n)
	{
		name = n;
	}

	/**
	 * Unlike addBranch, this sets the node's parent, so BTreeUtil can walk from the node back to
	 * this model, and it reports a whole-structure change.
	 */
	public boolean add(BTreeNode node)
	{
		branches.addElement(node);
		node.setParent(this);
		fireStructureChanged();
		return true;
	}

	/**
	 * The node's parent is not set here. The insert event carries the new child's index, for
	 * example 2 when two branches already existed.
	 */
	public void addBranch(BTreeNode node)
	{
		branches.addElement(node);
		nodeWasInserted(this, branches.size() - 1, node);
	}

	public void addTreeModelListener(TreeModelListener l)
	{
		treeListeners.add(l);
	}

	public void fireInserted(TreeModelEvent e)
	{
		TreeModelListener listener = null;
		int numListeners = treeListeners.size();
		for (int i = 0; i < numListeners; i++)
		{
			listener = (TreeModelListener) treeListeners.elementAt(i);
			listener.treeNodesInserted(e);
		}
	}

	protected void fireNodesInserted()
	{
		Debug.doPrintln("fsc1");
		TreePath tp = new TreePath(this);
		TreeModelListener listener = null;
		Debug.doPrintln("fsc2");
		TreeModelEvent tme = new TreeModelEvent(this, tp.getPath());
		Debug.doPrintln("fsc3");
		for (int i = 0; i < treeListeners.size(); i++)
		{
			Debug.doPrintln("fsc4");
			listener = (TreeModelListener) treeListeners.elementAt(i);
			listener.treeNodesInserted(tme);
		}
		Debug.doPrintln("fsc5");
	}

	protected void fireNodesRemoved()
	{
		Debug.doPrintln("fsc1");
		TreePath tp = new TreePath(this);
		TreeModelListener listener = null;
		Debug.doPrintln("fsc2");
		TreeModelEvent tme = new TreeModelEvent(this, tp.getPath());
		Debug.doPrintln("fsc3");
		for (int i = 0; i < treeListeners.size(); i++)
		{
			Debug.doPrintln("fsc4");
			listener = (TreeModelListener) treeListeners.elementAt(i);
			listener.treeNodesRemoved(tme);
		}
		Debug.doPrintln("fsc5");
	}

	public void fireRemoved(TreeModelEvent e)
	{
		TreeModelListener listener = null;
		int numListeners = treeListeners.size();
		for (int i = 0; i < numListeners; i++)
		{
			listener = (TreeModelListener) treeListeners.elementAt(i);
			listener.treeNodesRemoved(e);
		}
	}

	protected void fireStructureChanged()
	{
		Debug.doPrintln("fsc1");
		// The event path holds only this root, so listeners treat the change as covering
		// everything below it.
		TreePath tp = new TreePath(this);
		TreeModelListener listener = null;
		Debug.doPrintln("fsc2");
		TreeModelEvent tme = new TreeModelEvent(this, tp.getPath());
		Debug.doPrintln("fsc3");
		for (int i = 0; i < treeListeners.size(); i++)
		{
			Debug.doPrintln("fsc4");
			listener = (TreeModelListener) treeListeners.elementAt(i);
			listener.treeStructureChanged(tme);
		}
		Debug.doPrintln("fsc5");
	}

	public Vector getBranches()
	{
		return branches;
	}

	public Object getChild(Object parent, int index)
	{
		return ((BTreeNode) parent).getChildAt(index);
	}

	public Object getChildAt(int index)
	{
		return branches.elementAt(index);
	}

	public int getChildCount()
	{
		return branches.size();
	}

	public int getChildCount(Object parent)
	{
		return ((BTreeNode) parent).getChildCount();
	}

	public int getIndexOf(Object oChild)
	{
		for (int i = 0; i < branches.size(); i++)
		{
			if (branches.elementAt(i) == oChild)
				return i;
		}
		return -1;
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		return ((BTreeNode) parent).getIndexOf(child);
	}

	public String getName()
	{
		return name;
	}

	public Object getParent()
	{
		// Returning null marks this as the top, where getPathToRoot and the BTreeUtil fire helpers
		// stop climbing.
		return null;
	}

	public Object getRoot()
	{
		return this;
	}

	public boolean isLeaf()
	{
		boolean bLeaf = (branches.size() > 0) ? false : true;
		return bLeaf;
	}

	public boolean isLeaf(Object node)
	{
		return ((BTreeNode) node).isLeaf();
	}

	/*
	 * Tell TreeModelListeners that a node has been inserted in the tree.
	 */
	public void nodeWasInserted(BTreeNode parent, int index, BTreeNode node)
	{
		// Depth 0 starts the recursion at parent, so the returned array runs from the root down to
		// parent.
		BTreeNode[] path = BTreeUtil.getPathToRoot(parent, 0);
		Object[] children = new Object[1];
		int[] intArray = new int[1];
		children[0] = node;
		intArray[0] = index;
		BTreeUtil.fireNodesInserted(parent, new TreeModelEvent(this, path, intArray, children));
	}

	/*
	 * Tell TreeModelListeners that a node has been removed from the tree.
	 */
	public void nodeWasRemoved(BTreeNode parent, int index, BTreeNode node)
	{
		BTreeNode[] path = BTreeUtil.getPathToRoot(parent, 0);
		Object[] children = new Object[1];
		int[] intArray = new int[1];
		children[0] = node;
		intArray[0] = index;
		BTreeUtil.fireNodesRemoved(parent, new TreeModelEvent(this, path, intArray, children));
	}

	/**
	 * Unlike removeBranch, this fires a structure change with no index and leaves the node's
	 * parent link as it was.
	 */
	public boolean remove(BTreeNode node)
	{
		branches.removeElement(node);
		fireStructureChanged();
		return true;
	}

	/**
	 * Removes from the front until empty, firing one removal event per child, each at index 0.
	 */
	public void removeAllChildren()
	{
		while (branches.size() > 0)
		{
			removeBranch((BTreeNode) branches.elementAt(0));
		}
	}

	public void removeBranch(BTreeNode node)
	{
		// The index is taken before removal because the event must report where the child was.
		int iIndex = branches.indexOf(node);
		branches.removeElement(node);
		nodeWasRemoved(this, iIndex, node);
	}

	public void removeTreeModelListener(TreeModelListener l)
	{
		treeListeners.remove(l);
	}

	public void setName(String n)
	{
		name = n;
		Debug.doPrintln("BTreeModel: Setting name of tree", 1);
	}

	/**
	 * The root has no parent, so the argument is ignored.
	 */
	public void setParent(Object parent)
	{
	}

	public String toString()
	{
		return name;
	}

	/**
	 * Edits made through the tree view are only logged; names stay unchanged.
	 */
	public void valueForPathChanged(TreePath p, Object n)
	{
		Debug.doPrintln("Value for Path Changed", 1);
	}
}
