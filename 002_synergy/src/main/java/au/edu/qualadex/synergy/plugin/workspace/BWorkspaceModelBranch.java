package au.edu.qualadex.synergy.plugin.workspace;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BTreeNode;

import java.util.Vector;

/**
 * A tree model implemented as a specialisation of the BTreeNode interface.
 */
public class BWorkspaceModelBranch implements BTreeNode {
	/**
	 * Children stay in insertion order, so getChildAt and getIndexOf agree. Indices after a
	 * removed child shift down by one.
	 */
	private BWorkspaceTreeModel parent = null;
	private String				name   = null;
	private Vector				list   = null;

    /**
     * Construct the class with the given name and parent parameters.
     */
	public BWorkspaceModelBranch(BWorkspaceTreeModel parent, String name) {
		this.name	= name;
		this.parent = parent;
		this.list   = new Vector() ;
	}
    /**
     * Add a node to the branch node list.
     */
    public void	addNode( BTreeNode node) {
        // Duplicates are not checked, so the same node can appear twice.
        list.add(node) ;
        Debug.doPrintln("Adding a new tree node!", 1);
    }
    /**
     * Returns the child at the given position.
     */
	public Object getChildAt(int index) {
	    // An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
	    return list.elementAt(index) ;
	}
    /**
     * Returns the count of child nodes of this branch node.
     */
	public int getChildCount() {
	    return list.size() ;
	}
    /**
     * Returns the index of the given child node.
     */
	public int getIndexOf(Object child) {
	    // The match uses equals, and -1 means the child is absent.
	    return list.indexOf(child) ;
	}
    /**
     * Returns the name of the branch node.
     */
	public String getName() {
		return this.name;
	}
    /**
     * Returns this nodes parent node.
     */
	public Object getParent() { // NO_UCD
	    return parent;
	}
    /**
     * Returns true if this node is a leaf node.
     */
	public boolean isLeaf() { // NO_UCD
	    // A branch whose children were all removed reports itself as a leaf.
	    return list.size() <= 0 ;
	}
    /**
     * Remove all children of this node.
     */
	public void removeAllChildren() {
	    Debug.doPrintln( "about to clear the children of " + name);
	    list.clear() ;
	}
    /**
     * Remove the given node.
     */
	public boolean removeNode(BTreeNode node) { // NO_UCD
	    // Only the first equal element is removed, and false means none was found.
	    return list.removeElement(node) ;
	}
    /**
     * Set the name of this branch node.
     */
	public void setName(String name) { // NO_UCD
		this.name = name;
	}
    /**
     * Set the parent of this node.
     */
	public void setParent(Object parent) { // NO_UCD
		// The parent must be a BWorkspaceTreeModel or null, or the cast throws ClassCastException.
		this.parent = (BWorkspaceTreeModel) parent;
	}
    /**
     * Returns the name of this object.
     */
	public String toString() {
		return this.name;
	}
}
