package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.metamodeller.BMetaElement;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The <code> BPackageModelElement </code> class provides the interface into
 * the package model for the package tree when importing or exporting packages.
 *
 * <p>The <code> BPackageModelElement </code> class provides an encapsulation for
 * a single element within the model-tree.  Generally this consists of either a
 * Node or associated properties, an Arc or associated properties, or a Terminator.
 *
 *
 */
public class BPackageModelElement implements MutableTreeNode, Serializable {

	/**
	 * getAllowsChildren reports this constant, so the tree always treats a model element as able
	 * to take children, whatever its node type.
	 */
	private static final boolean kAllowsChildren = true;

	private BMetaElement metaElement = null;
	/**
	 * One leaf tree node per meta-element property, filled by setUserObject. The index-based
	 * insert and remove apply the same index here and to the meta-element's property list, so the
	 * two lists have to stay in step.
	 */
	private Vector propertyNodes = new Vector();
	private MutableTreeNode parent = null;
	private BDrawable packageDrawable = null;

	// Defines the possible node-types for model elements
	public static final int kPackageNode = 1;
	public static final int kPackageArc = 2;
	public static final int kPackageTerminator = 3;

	/**
	 * This default is always overwritten by the constructor.
	 */
	private int nodeType = kPackageNode;


/**
 * Constructor for package model elements.  Creates model elements for import/export
 * in package handling.
 *
 *@param aMetaElement The meta-element that this model element will represent.
 *@param aType The type of model element this will represent (i.e. Node|Arc|Terminator).
 */
public BPackageModelElement(BMetaElement aMetaElement, int aType) {

	// Any value other than kPackageNode leaves packageDrawable null, so arcs and terminators never
	// get a drawable.
	nodeType = aType;

	// only nodes get a drawable
	if(aType == kPackageNode) {
		// The drawable has to exist before setUserObject runs, because setUserObject only names
		// the drawable if it is already set.
		packageDrawable = new BPackageNode(aMetaElement);
	}

	// This builds the property children and stores the meta-element. A null aMetaElement throws
	// here, so a constructed element always holds a meta-element.
	setUserObject(aMetaElement);
}

/**
 * Shortcut to allow easy iteration through properties.
 *
 *@return An enumeration of all children of this model element.  This will be all properties
 * associated with nodes and arcs.
 */
public Enumeration children() {

	Enumeration kids = null;

	// The enumeration is taken over the live vector, so later inserts and removes show through it.
	kids = propertyNodes.elements();

	return kids;

}

/**
 * Whether this model-element can have child elements or not.
 *
 *@return Always <code> true </code>.
 */
public boolean getAllowsChildren() {

	return kAllowsChildren;
}

/**
 * Shortcut to allow child elements to access the drawable object that
 * they may have child objects drawn to.
 *
 *@return A <code> BDrawable </code> object.
 */
public BDrawable getBDrawable() {

	return packageDrawable;
}

/**
 * Retrieves a specific child element (property).
 *
 *@param aChildRequested The index of the child element requested.
 *@return A <code> TreeNode </code> representing the child requested.
 */
public TreeNode getChildAt(int aChildRequested) {

	TreeNode kidNode = null;

	// An index outside 0..getChildCount()-1 throws ArrayIndexOutOfBoundsException.
	kidNode = (TreeNode)propertyNodes.elementAt(aChildRequested);

	return kidNode;

}

/**
 * Returns the number of children for this model element.
 *
 *@return An integer with the number of child elements for this model element.
 */
public int getChildCount() {

	int kidCount = 0;

	kidCount = propertyNodes.size();

	return kidCount;

}

/**
 * Returns the index of a particular child element.
 *
 *@param aChild The model-element to find the index of.
 *@return An integer with the index of the model-element or -1 if it wasn't found.
 */
public int getIndex(TreeNode aChild) {


	int childIndex = -1;

	childIndex = propertyNodes.indexOf(aChild);

	return childIndex;

}

/**
 * Returns the type of model element this object represents.
 *
 *@return kPackageArc|kPackageNode|kPackageTerminator as appropriate.
 */
public int getNodeType() {
	return nodeType;
}

/**
 * Returns this model element's parent.
 *
 *@return A <code> TreeNode </code> which represents this model element's parent.
 */
public TreeNode getParent() {
	return parent;
}

/**
 * Gets the user-object from this tree-node (the meta-model element).
 *
 *@return A <code> BMetaElement </code> which this element is encapsulating.
 */
public Object getUserObject() {
	return metaElement;
}

/**
 * Insert a child element at a specific index.
 *
 *@param aChild The model element to insert.  A <code> BPackageModelElement </code>
 * element.
 *@param aChildIndex The index to insert the child element at.
 */
public void insert(MutableTreeNode aChild, int aChildIndex) {

	// aChild must be a BPackageModelElement. Any other MutableTreeNode throws ClassCastException
	// here, before either list is changed.
	BPackageModelElement kidToInsert = (BPackageModelElement)aChild;

	propertyNodes.insertElementAt(aChild, aChildIndex);

	metaElement.insertPropertyAt(kidToInsert.toString(), aChildIndex);

}

/**
 * Returns whether this model element is a leaf in the model element tree, i.e.
 * whether or not it has child elements.
 *
 *@return <code> true </code> If this element is a leaf, <code> false </code> if not.
 */
public boolean isLeaf() {

	boolean leaf = false;

	// An empty vector makes this element a leaf.
	if(propertyNodes == null || propertyNodes.size() == 0) {
		leaf = true;
	}

	return leaf;

}

/**
 * Removes a child element at a specific index.
 *
 *@param aChildIndex The index of the child to remove.
 */
public void remove(int aChildIndex) {

	// The vector goes first. If the index is out of range it throws there, and the meta-element is
	// left untouched.
	propertyNodes.removeElementAt(aChildIndex);
	metaElement.removePropertyAt(aChildIndex);

}

/**
 * Removes a particular child element.
 *
 *@param aChild The model-element to remove.
 */
public void remove(MutableTreeNode aChild) {

	String propertyName = aChild.toString();

	// Vector.remove drops only the first equal entry. If aChild is not held, nothing is removed
	// from the vector.
	propertyNodes.remove(aChild);

	metaElement.removeProperty(propertyName);
}

/**
 * Removes this model element from it's parent.
 */
public void removeFromParent() {

	// There is no null check. This throws NullPointerException if setParent was never called with
	// a parent.
	parent.remove(this);
}

/**
 * Sets this model-element's parent.
 *
 *@param aParent The new parent of this model-element.
 */
public void setParent(MutableTreeNode aParent) {
	// Only the link upward is stored. The parent's own child list is not changed here.
	parent = aParent;
}

/**
 * Sets the user object associated with this model-element.  This object <b>must</b>
 * be a <code> BMetaElement </code> object.
 *
 *@param aMetaElement A <code> BMetaElement </code> object.
 */
public void setUserObject(Object aMetaElement) {

	// The local variable shadows the field. A non-BMetaElement throws ClassCastException before
	// any state changes.
	BMetaElement metaElement = (BMetaElement)aMetaElement;
	Vector properties = metaElement.getProperties();

	this.metaElement = metaElement;

	propertyNodes.removeAllElements();

	// A null property vector leaves the element with no children.
	if(properties != null) {
		for(int i = 0; i < properties.size(); i++) {
			// Each property value becomes a leaf node that does not allow children.
			propertyNodes.addElement(new DefaultMutableTreeNode(properties.elementAt(i), false));
		}
	}

	// arcs and terminators have no drawable
	if(packageDrawable != null) {
		// The drawable, which only nodes have, takes its name from the meta-element.
		packageDrawable.setName(this.metaElement.getName());
	}
}

/**
 * Shortcut to retrieve the name of this model-element.
 *
 *@return A <code> String </code> which represents the name of this meta-element.
 */
public String toString() {
	return metaElement.getName();
}
}
