package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.plugin.diagram.BDiagram;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.shapes.BEllipse;
import au.edu.qualadex.synergy.shapes.BLine;
import au.edu.qualadex.synergy.shapes.BPolygon;
import au.edu.qualadex.synergy.shapes.BRectangle;
import au.edu.qualadex.synergy.shapes.BRoundRect;
import au.edu.qualadex.synergy.shapes.BTextArea;

import java.util.Vector;

/**
 * A <code> BPackageNodeDiagram </code> manages all the drawables
 * on a BPackageNode Diagram.
 *
 *
 */
 public class BPackageNodeDiagram implements BDiagram {

	 // return value constant, indicates invalid index
	 public static final int kNoIndex = -1;

	 /**
	  * Null until setPackageNode is called. bringSelectionToFront, sendSelectionToBack and delete
	  * use it without a check, so they need a node set first.
	  */
	 BPackageNode pNode = null; // current node
	 Vector placeable = null;   // Drawables we can place
	 BDrawable curAdd = null;   // Current object we're working with
	 /**
	  * kNoIndex sends new shapes into the node's drawables. Any other value makes startAdd place
	  * the node's existing text property at that index.
	  */
	 int propIndex = -1;        // Property we're on (kNoIndex)

/**
 * BPackageNodeDiagram
 * default constructor
 */
public BPackageNodeDiagram() {

	placeable = new Vector();

	// Palette prototypes. createDrawable matches them by getName and clones the first match with
	// newInstance.
	placeable.add(new BRectangle(-5, -5, 10, 10));
	placeable.add(new BEllipse(-5, -5, 10, 10));
	placeable.add(new BRoundRect(0, 0, 5, 15));
	placeable.add(new BTextArea(0, 0, 15, 5));
	placeable.add(new BLine(0, 0, 0, 0));
	placeable.add(new BPolygon(0, 0, 0, 0));

	pNode = null;
	curAdd = null;
}

/**
 * addDrawable
 *
 *add a BDrawable to the package node
 */
public void addDrawable(BDrawable aDrawable) {

	if(pNode != null) {
		pNode.addDrawable(aDrawable);
	}

}

/**
 * addVisibleDrawablesToList
 *
 *adds the node's drawables and visible properties that intersect
 *the bounds to the list, in draw order.
 *
 *@param list The list to add to
 *@param bounds The bounds to test against
 */
public void addVisibleDrawablesToList(Vector list, BScalarRect bounds) {

	BDrawable dr = null;
	Vector drawables = null;
	BTextArea prop = null;
	Vector properties = null;

	int len = 0;
	int len2 = 0;

	// nothing to add without a node
	if(pNode == null) {
		return;
	}

	// grab the drawables of the node
	drawables = pNode.getDrawables();
	len = drawables.size();

	// add the drawables that intersect the bounds
	for(int i = 0; i < len; i++) {

		dr= (BDrawable)drawables.elementAt(i);

		if(dr.intersects(bounds)) {
			list.add(dr);
		}
	}

	// grab the properties of the node
	properties = pNode.getProperties();
	len2 = properties.size();

	// add the properties that intersect the bounds
	for(int i = 0; i < len2; i++) {

		prop= (BTextArea)properties.elementAt(i);

		// Drawables are listed regardless of visibility, but properties only when visible. They
		// are added in render order.
		if((prop.intersects(bounds))&&(prop.isVisible())){
			list.add(prop);
		}
	}

	// nothing else to do at this point
	return;

}

/**
 * bringSelectionToFront
 * just pass the request to the current node
 *
 *@param aSelection The vector of drawables that are selected
 */
public void bringSelectionToFront(Vector aSelection) {

	pNode.bringSelectionToFront(aSelection);

}

/**
 * continueAdd
 * continue adding the currently selected primitive
 *
 *@param aPoint The point to change the add mode at
 *@param aRect The rectangle to change the add mode at
 */
public boolean continueAdd(BScalarPoint aPoint, BDrawable aRect) {

	// change the add mode of the curently selected primitive
	curAdd.continueAdd(aPoint);

	// Callable only between startAdd and stopAdd, while curAdd is set. It always returns true.
	return true;
}

/**
 * createDrawable
 * pass this request to the current node
 *
 *@param aDrawableName The name of the drawable to create
 *@param aPoint The point to create the drawable at
 */
public void createDrawable(String aDrawableName, BScalarPoint aPoint) {

	BDrawable prim = null;
	Vector places = null;
	BDrawable newDrawable = null;
	String drawableName = null;
	int len = 0;

	// verify validity of the primitive
	places = getPlaceableDrawables();

	// loop through all of hte primitives
	len = places.size();
	// If no prototype matches the name, nothing is created. A match with no node set is dropped by
	// addDrawable.
	for(int i = 0; i < len; i++) {

		// get the name of this primitive
		prim = (BDrawable)places.elementAt(i);
		drawableName = prim.getName();

		// compare the names of the drawable to be added and the current prim
		if(drawableName.equals(aDrawableName)) {

			// create new version and set it's pos
			newDrawable = prim.newInstance();
			newDrawable.setPos(aPoint);

			// add the drawable
			addDrawable(newDrawable);

			// all done, break from the loop
			break;
		}
	}

}

/**
 * delete()
 *
 * delete a primitive from the diagram
 *
 *@param aDrawable The drawable object to delete
 */
public void delete(BDrawable aDrawable) {

	int index = kNoIndex;

	index = pNode.getDrawableIndex(aDrawable);

	// Only drawables are searched, so a text property cannot be deleted here.
	if(index >= 0) {
		pNode.removeDrawable(index);
	}
	else {
		Debug.doPrintln(new StringBuffer("Cannot delete, index is ").append(index).toString());
		return;
	}

}

/**
 * dragAdd
 * re-create the current primitive from scratch as the ghosting request
 * has already called stop which took a copy of the primitve
 *
 *@param aPointAnchor The point to add the drawable at
 *@param aDrawableToAdd The drawable to add
 */
public void dragAdd(BScalarPoint aPointAnchor, BDrawable aDrawableToAdd) {

	if(curAdd != null) {
		curAdd.dragAdd(aPointAnchor);
	}

}

/**
 * getPlaceableDrawables
 *
 *return the drawables that are placeables for this package node
 *
 *@return The vector of placable drawables
 */
public Vector getPlaceableDrawables() {

	// return the drawables that are placable for this metadiagram
	return placeable;

}

/**
 * sendSelectionToBack
 * pass this request onto this object's package node
 *
 *@param aSelection The selected items to send to the back
 */
public void sendSelectionToBack(Vector aSelection) {

	pNode.sendSelectionToBack(aSelection);

}

/**
 * setPackageNode
 *
 *Set the package node that the diagram is currently adding to.
 */
public void setPackageNode(BPackageNode aNode) {

	pNode = aNode;

}

/**
 * setPropIndex
 * set the current property index
 *
 *@param aProperty This sets the property index
 */
public void setPropIndex(int aProperty) {

	propIndex = aProperty;

}

/**
 * startAdd
 * create a new instance of the drawable from the vector
 * of drawables that can be placed
 *
 *@param aDrawableToAdd The drawable to create an instance of
 *@param aPoint The point of the drawable to add
 *@param aRect The rectangle of the drawable to add
 *@return The added drawable
 */
public BDrawable startAdd(BDrawable aDrawableToAdd, BScalarPoint aPoint, BDrawable aRect) {

	// create new drawable based on the provided drawable
	BDrawable addedDrawable = aDrawableToAdd.newInstance();

	// the node was non null and therefore we were not trying to
	// place a drawable into nirvana
	if(pNode != null) {

		// if the property index has not been set the put the drawable int the node itself;
		if(propIndex == kNoIndex) {

			// This is for debug
			Debug.doPrintln("adding drawable to package node");

			// The new shape starts highlighted.
			addedDrawable.setPos(aPoint);
			addedDrawable.setHighlighted(true);
			pNode.addDrawable(addedDrawable);

		}//end if
		else {

			// This is for debug
			Debug.doPrintln("testing for btextarea");
			// A non-BTextArea with a property index set is not added to the node, though it still
			// becomes curAdd.
			if(aDrawableToAdd instanceof BTextArea) {

				// This is for debug
				Debug.doPrintln("adding text property to node");
				pNode.addTextProperty(propIndex, aPoint);
				// The fresh instance is replaced by the node's own text area, so the existing
				// property is placed and made visible rather than a new one being added.
				addedDrawable = pNode.getTextProperty(propIndex);
			}
		}//end else
	}//end if

	// all done set the added drawable and make it know it's starting
	this.curAdd = addedDrawable;
	// This runs even when pNode is null, leaving curAdd as an instance that belongs to no node.
	this.curAdd.startAdd();

	return addedDrawable;

}

/**
 * stopAdd
 * stop adding a drawable to the package node
 *
 *@param aPoint The point of the drawable to stop adding to
 *@param aRect The drawable to stop adding
 *@param aControlString The modifier flags; a polygon only stops when flag 8 is set
 */
public boolean stopAdd(BScalarPoint aPoint, BDrawable aRect, int aControlString) {

	boolean didStop = true;

	// if the current drawable is non null then try to call stop
	if(curAdd != null) {

		// special case for polygon....
		if((curAdd instanceof BPolygon)&&((aControlString & 8) != 8)) {

			didStop = false;
		}//end if.
		else {

			// The added drawable has been stopped
			this.curAdd.stopAdd();
			this.curAdd = null;
		}//end else.
	}//end if

	// false tells the caller the polygon is still being added.
	return didStop;
}

}//end of class
