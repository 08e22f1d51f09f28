/*
 * A tree node with a name, a parent link, indexed children and removal of all children.
 */
package au.edu.qualadex.synergy.lib;

public interface BTreeNode
{
	void setName(String name);

	String getName();

	Object getChildAt(int index);

	int getChildCount();

	Object getParent();

	void setParent(Object parent);

	int getIndexOf(Object child);

	boolean isLeaf();

	public void removeAllChildren();
}
