package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.math.BScalar;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.diagram.BSizer;
import au.edu.qualadex.synergy.plugin.diagram.BView;
import au.edu.qualadex.synergy.plugin.metamodeller.BMetaElement;
import au.edu.qualadex.synergy.shapes.BTextArea;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The <code> BPackageNode </code> class represents a drawing constituting
 * a package-node.  It is for drawing any type of node
 * specifically dealt with by the export/import.
 *
 */
public class BPackageNode extends BDrawable implements BTreeNode {

	/**
	 * Shapes drawn by render in vector order, so later entries paint over earlier ones.
	 */
	private Vector /*of BDrawable*/ drawables = null; // Graphics on the node
	/**
	 * Always BTextArea instances; several methods cast to that type. They are rendered after the
	 * drawables, so text sits above the shapes.
	 */
	private Vector /*of BDrawable*/ properties = null; // Associated Text
	private Object parent = null;
	/**
	 * Scratch point holding pos + offset during transform. It is also written by save and read
	 * back by load.
	 */
	private BScalarPoint tmpPoint = null;

	// The associated meta element
	private BMetaElement metaElement = null;

	//for drawing selections and highlights
	private BScalarRect viewBounds = null; // holds view coords
	/**
	 * Screen-space bounds recomputed by transform. checkXFormBounds and the sizer positions are
	 * only current after transform has run.
	 */
	private Rectangle xformedBounds = null; // holds screen coords
	private BSizer northWest = null;
	private BSizer northEast = null;
	private BSizer southWest = null;
	private BSizer southEast = null;

/**
 * BPackageNode
 * This is a default constructor without a meta element.
 */
public BPackageNode() {

	// With no meta element the node gets no name and no properties.
	this(0, 0, null);
}

/**
 * BPackageNode
 * Constructor that doesn't require any pos
 */
public BPackageNode(BMetaElement metaElement) {

	this(0, 0, metaElement);

}


/**
 * BPackageNode
 * add the BMetaElement to be created
 *
 *@param x The x-coord to create the node at
 *@param y The y-coord to create the node at
 *@param metaElement The meta element to create the node as
 */
public BPackageNode(int x, int y, BMetaElement metaElement) {

	// set the meta-element that this node will be
	this.metaElement = metaElement;

	drawables = new Vector();
	properties = new Vector();
	// pos, name, bounds and tmpBounds are inherited from BDrawable.
	pos.setLocation(x, y);
	tmpPoint = new BScalarPoint();

	viewBounds = new BScalarRect();
	xformedBounds = new Rectangle();
	northWest = new BSizer();
	northEast = new BSizer();
	southWest = new BSizer();
	southEast = new BSizer();

	if(metaElement != null) {

		name = metaElement.getName();

		// The local variable shadows the field, so the field is reached through this.properties.
		// Each property value must be a String.
		Vector properties = metaElement.getProperties();

		int len = properties.size();

		for(int i = 0; i < len; i++) {

			// Create property in drawing space
			BTextArea prop = new BTextArea((String)properties.elementAt(i));

			// The text area is linked back to this node as its parent.
			prop.setParent(this);
			this.properties.add(prop);

		}

	}

}//end of constructor

/**
 * BPackageNode
 * copy constructor, calling this is the same as calling copy later
 * in general etc...
 */
protected BPackageNode(BPackageNode template) {

	// The constructor fills properties from the meta element, and copy then replaces them. copy
	// also takes the template's parent, so parent is nulled afterwards to leave the new node
	// detached.
	this(template.metaElement);
	copy(template);
	parent = null;
}

/**
 * addDrawable
 * add a BDrawable to this object's drawables
 */
public void addDrawable(BDrawable newDrawable) {

	drawables.add(newDrawable);

	//update the bounds of this object
	tmpBounds.setBounds(newDrawable.getBounds());
	// Child bounds are relative to the child's pos, so the pos is added before the union. For
	// example, bounds (0,0,10,10) at pos (5,5) extend the node's bounds to cover (5,5)-(15,15).
	// Bounds only grow here; updateBounds recomputes them.
	tmpBounds.incXY(newDrawable.getPos());
	bounds.union(tmpBounds);

}

/**
 * addTextProperty
 * adds text to this node
 *
 *@param aPropNumber The property number to add text at
 *@param aPropPos The position to add text at
 */
public void addTextProperty(int aPropNumber, BScalarPoint aPropPos) {

	Debug.doPrintln("ADDING TEXT TO NODE");
	// aPropNumber must be a valid index into properties.
	BTextArea prop = (BTextArea)properties.elementAt(aPropNumber);
	prop.setVisible(true);
	prop.setPos(aPropPos);
}

/**
 * bringSelectionToFront()
 * called when select BDrawables on this object get a front request
 *
 *@param selectedDrawables The vector of selected drawables that are to be
 *brought to the front.
 */
public void bringSelectionToFront(Vector selectedDrawables) {

	// Selected items are removed and then appended in reverse. A selection [a, b] ends as [..., b,
	// a], so a renders last, on top.
	int size = selectedDrawables.size();

	// remove all the selected objects from the vector
	for (int i = 0; i < size; i++)

		drawables.remove(selectedDrawables.elementAt(i));

	// add them again to the front of the vector
	// NOTE:  the vector is made to loop backwards for correct
	// looping
	for (int i = (size - 1); i >= 0; i--)

		drawables.add(selectedDrawables.elementAt(i));
}

/**
 * checkSizerHit
 * is the point in question's coords within any of the corners of this object
 * if so, return that sizer wanted
 *
 *@param point The point to check for a sizer hit
 *@return An integer representing the sizer that the user clicked on
 * (3 north-west, 4 north-east, 5 south-east, 6 south-west, 0 none)
 */
public int checkSizerHit(Point point) {

	// The test order decides which sizer wins where they overlap. The codes are 3 to 6 for a hit
	// and 0 for none.
	if(northWest.contains(point)) {
		return 3;
	}
	else if (northEast.contains(point)) {
		return 4;
	}
	else if(southEast.contains(point)) {
		return 5;
	}
	else if(southWest.contains(point)) {
		return 6;
	}
	else {
		return 0;
	}

}

/**
 * checkXFormedBounds
 * called when a process want's to know if a point is in screen coords
 * is within this object's bounds
 *
 *@param point The point to check
 *@return 1 if the point is within the bounds, 0 otherwise
 */
public int checkXFormBounds(Point point) {

	// The result is only meaningful after transform has updated xformedBounds for the current
	// frame.
	if(xformedBounds.contains(point)) {
		return 1;
	}
	else {
		return 0;
	}

}

/**
 * copy
 * copy all local data from template to this object from a template packagenode
 *
 *@param template The object to copy from
 */
public void copy(BPackageNode template) {

	BDrawable drawn = null;
	BDrawable sprite = null;

	// The superclass state is copied first, then this class's own fields.
	super.copy(template);

	metaElement = template.metaElement;

	// copy the drawables from the template
	int len = template.drawables.size();
	// Each template drawable is replicated through newInstance and appended. In the copy
	// constructor drawables is still empty at this point.
	for (int i = 0; i < len; i++) {

		drawn = (BDrawable)template.drawables.elementAt(i);
		sprite = drawn.newInstance();
		drawables.add(sprite.newInstance());
	}

	// clear the prop array
	properties.clear();

	// copy the properties from the template
	len = template.properties.size();
	for (int i = 0; i < len; i++) {

		drawn = (BDrawable)template.properties.elementAt(i);
		properties.add(drawn.newInstance());
	}

	parent = template.parent;
	// The point is copied by value, not shared with the template.
	tmpPoint.setLocation(template.tmpPoint);
}

/**
 * getChildAt
 * returns an object in the model represented by this
 * object in the ast
 *
 *@param childIndex The index of the child to retrieve
 *@return The child at that location
 */
public Object getChildAt(int childIndex) {

	// The tree view sees only the text properties as children; drawables are not counted.
	Object kid = properties.elementAt(childIndex);

	 return kid;
}

/**
 * getChildCount:
 * return the number of children of this object
 *
 *@return Returns the number of children for this object
 */
public int getChildCount() {

	return properties.size();

}

/**
 * getDrawableIndex
 *
 *called to get the index of a BDrawable
 *
 *@param dr The drawable to get the index of
 *@return The index of the drawable
 */
public int getDrawableIndex(BDrawable dr) {

	return drawables.indexOf(dr);
}

/**
 * getDrawables
 *
 * return a vector of BDrawables
 *
 *@return Returns the vector of BDrawables
 */
public Vector getDrawables() {

	// This is the live vector. Changing it directly bypasses the bounds update done in
	// addDrawable.
	return drawables;
}

/**
 * getIndex:
 * finds the index of the element passed and returns that value
 *
 *@param element The element to find the index of
 *@return An integer representing the elements index
 */
public int getIndexOf(Object element) {

	// Returns -1 when the element is not a property of this node.
	return properties.indexOf(element);
}

/**
 * getMetaElement
 * return the Object associated with the current node
 * e.g. association
 *
 *@return A <code> BMetaElement </code> contained by this node
 */
public BMetaElement getMetaElement() {

	return metaElement;
}

/**
 * getName
 * returns the name of this node
 *
 *@return A <code> String </code> representing the name of the node
 */
public String getName() {

	return name;
}

/**
 * getParent:
 * return the parent  of this object
 *
 *@return Returns the parent of the node
 */
public Object getParent() {

	return parent;
}

/**
 * getProperties:
 * returns this object's properties
 *
 *@return Returns the properties for this node
 */
public Vector getProperties() {

	Debug.doPrintln("GETTING PROPERTIES");
	return properties;
}

/**
 * getTextProperty
 * returns a text property for this node
 *
 *@param aPropertyIndex The index of the property to retrieve
 *@return The text associated with a particular property index
 */
public BDrawable getTextProperty(int aPropertyIndex) {


	BTextArea prop = (BTextArea)properties.elementAt(aPropertyIndex);

	return prop;
}

/**
 * This node keeps a rectangle that is transformed
 * view cords for the purpose of testing if the mouse press
 * is within this objects bounds.  This call allows access to this rect.
 *
 *@return The rectangle of bounds to check
 */
public final Rectangle getXFormedBounds() {

	return xformedBounds;
}

/**
 * isLeaf:
 *
 *returns true if there are no properties assoicated with this object
 *
 *@return Returns true if the node is a leaf, i.e. has no properties
 */
public boolean isLeaf() {

	boolean leaf = false;

	// Leaf status depends only on properties. A node with drawables but no properties is still a
	// leaf.
	if(properties.size() <= 0) {
		leaf = true;
	}

	return leaf;
}

/**
 * load
 * load a packagenode from file
 *
 *@param data The data stream to load from
 *@return Returns true if the load was successful
 */
public boolean load(BDataFile data) {

	Debug.doPrintln("BPackageNode load");

	// call superclass load
	super.load(data);

	// each iteration will add either properties or drawables
	do {

		//read a piece of data from the file
		String location = data.getData("location", null);
		if(location == null)
			break;

		if(location.equals("drawables")) {

			BDrawable dr = null;

			// Loop taking in as many drawables as we can
			do {

				Debug.doPrintln("BPackageNode loading drawables");

				// autoLoad an object, this will identify the type
				dr = (BDrawable)data.autoLoad();

				// verify a valid load occured
				if(dr == null) {
					Debug.doPrintln("Load drawables Finished");
					break;
				}
				else {
					Debug.doPrintln("BPackageNode got a drawable");

					// add this autoLoaded object to the drawables vector
					drawables.add(dr);
				}

		    } while (dr != null);
		}
		else if(location.equals("properties")) {

			BTextArea pr = null;
			Debug.doPrintln(new StringBuffer("SIZE OF properties = ").append(properties.size()).toString());
			do {
				pr = (BTextArea)data.autoLoad();
				if(pr == null)  {
					Debug.doPrintln("Load properties Finished");
					break;
				}
				else {
					Debug.doPrintln("BPackageNode got a property");
					// Loaded text areas are re-linked to this node, as in the constructor.
					pr.setParent(this);
					properties.add(pr);
				}
			} while (pr != null);
		}
		else if((location.equals("other"))) {

			Debug.doPrintln("BPackageNode loading other stuff");
			// The point is read before the meta element, the same order save writes them.
			tmpPoint = (BScalarPoint)data.autoLoad();

			metaElement = (BMetaElement)data.autoLoad();
		}
	} while (true);

	Debug.doPrintln("BPackageNode load done");

	// The method returns true whatever was read.
	return true;
}

/**
 * newInstance
 * create a new instance of this object
 *
 *@return The new instance of a package node
 */
public BDrawable newInstance() {

	// The copy constructor does not recompute bounds, so they are rebuilt from the copied
	// drawables and visible properties.
	BPackageNode ndr = new BPackageNode(this);
	ndr.updateBounds();
	return ndr;
}

/**
 * removeAllChildren
 *
 * called to remove all children from this node
 */
public void removeAllChildren() {
	properties.clear();
}

/**
 * removeDrawable:
 * remove the BDrawable at m index
 *
 *@param index The drawable to remove at index
 */
public void removeDrawable(int index) {

	// A negative index, such as -1 from indexOf for an unknown drawable, is ignored. An index that
	// is too large throws. Bounds are not updated.
	if (index >= 0)
		drawables.removeElementAt(index);
}

/**
 * removeDrawable
 * remove a BDrawable from drawables
 *
 *@param dr The drawable to remove
 */
public void removeDrawable(BDrawable dr) {

	int index = drawables.indexOf(dr);
	removeDrawable(index);
}

/**
 * render
 * render this object's drawables
 *
 *@param g2d The graphics context to render to
 */
public void render(Graphics2D g2d) {

	BDrawable dr = null;

	// render the drawables associated with this object
	int len = drawables.size();
	// Drawables are painted first, then properties, then the selection sizers, so each layer sits
	// above the one before.
	for(int i = 0; i < len; i++) {

		dr = (BDrawable)drawables.elementAt(i);
		dr.render(g2d);

	}

	// render the properties associated with this object
	len = properties.size();
	for(int i = 0; i < len; i++) {

		dr = (BDrawable)properties.elementAt(i);
		dr.render(g2d);

	}

	// draw any selection/highlighting
	if(isSelected()) {

		//draw the selection outline
		renderOutlineAndSizers(g2d);
	}

}

/**
 * renderOutlineAndSizers
 * helper function to render the outline and sizers of this drawable
 *
 *@param g2d The graphics context to render to
 */
public void renderOutlineAndSizers(Graphics2D g2d) {

	// The colour is set once and used for all four sizers.
	g2d.setColor(BSizer.kSizerColour);

	northWest.render(g2d);
	northEast.render(g2d);
	southEast.render(g2d);
	southWest.render(g2d);
}

/**
 * save
 * save a package node to file
 *
 *@param data The file to save to
 */
public boolean save(BDataFile data) {

	super.save(data);

	Debug.doPrintln("BPackageNode save");

	BSaveable sa = null;

	// Drawable and property sections are written only when non-empty. The "other" section is
	// always written last, as load expects.
	if (drawables.size() > 0) {
		data.addData("location", "drawables");
		for (int i = 0; i < drawables.size(); i++) {
			sa = (BSaveable)drawables.get(i);

			// Save the drawable to the file
			data.save(sa);
		}//end of for loop
	}//end of if()

	if (properties.size() > 0) {

		data.addData("location", "properties");
		BTextArea prop = null;
		for (int i = 0; i < properties.size(); i++) {

			prop = (BTextArea)properties.get(i);

			Debug.doPrintln(new StringBuffer("SAVING ").append(prop.getName()).append(" TO FILE").toString());
			Debug.doPrintln(new StringBuffer("CONTAINS :\n").append(prop.getRefToStrings()).toString());

			data.save((BSaveable)properties.get(i));
		}

	}//end if

	//save the other data
	data.addData("location", "other");
	data.save(tmpPoint);
	data.save(metaElement);

	return true;

}// end of save

/**
 * sendSelectionToBack
 * used in rubberband selection
 * called when the background has received mouse up when
 * the rubberband is dragged.
 *
 *@param selectedDrawables The vector of selected drawables that are
 * to be sent to the back.
 */
public void sendSelectionToBack(Vector selectedDrawables) {

	int size = selectedDrawables.size();

	// remove all the selected objects from the vector
	for (int i = 0; i < size; i++)

		drawables.remove(selectedDrawables.elementAt(i));

	// add all of the items in the selected vector to the front of our drawables
	for (int i = size - 1; i >= 0; i--)

		drawables.add(0, selectedDrawables.elementAt(i));

}

/**
 * setColour
 * does nothing; the colour is not applied to the drawables
 *
 *@param colour The colour passed in
 */
public void setColour(Color colour) {
}

/**
 * setParent
 * called by ast when the parent changes for an arc in the model
 *
 *@param parent This new parent of the node
 */
public void setParent(Object parent) {

	this.parent = parent;
}

/**
 * toString
 *  Return the string representation of this object
 *  basically used for debugging
 *
 *@return A string representation of this object
 */
public String toString() {

	return name;
}

/**
 * transform
 * check to see if each of the drawables needs to be transformed
 *
 *@param view The view being drawn from etc.
 *@param offset The offset to transform from
 *@param updateFrame The frame that this transform is being made from
 */
public void transform(BView view, BScalarPoint offset,	int updateFrame) {

	// set the OOZ scale points
	BScalar ooz = view.getOOZ();

	// check to see whether it needs updating
	if (lastFrame != updateFrame) {

		// transform each of the drawables that are within this object's bounds
		int len = drawables.size();

		// The work runs at most once per updateFrame value. Children get pos + offset as their
		// offset: pos (10,20) with offset (100,0) places them relative to (110,20).
		tmpPoint.setLocation(pos);
		tmpPoint.incXY(offset);

		for (int i = 0; i < len; i++) {

			((BDrawable)drawables.elementAt(i)).transform(view, tmpPoint, updateFrame);
		}//end of for loop

		// I will transform the properties associated with this node
		BDrawable prop;
		len = properties.size();

		for (int i = 0; i < len; i++) {

			prop = (BDrawable)properties.elementAt(i);
			prop.transform(view, tmpPoint, updateFrame);
		}

		// this object's bounds will always be within the bounds of it's drawables

		// set the view bounds of this object including the offset
		viewBounds.setBounds(bounds);
		// bounds are relative to pos, so pos and offset are added to reach view coordinates.
		viewBounds.incXY(pos);
		viewBounds.incXY(offset);

		// transform this object's bounds
		viewBounds.decXY(view.getViewCoords());
		// For x: (0 + 10 - 50) * 2 + 200 = 120, with bounds x 0, pos 10, view x 50, ooz 2 and half
		// width 200.
		viewBounds.scale(ooz);
		viewBounds.incXY(view.getHalfWH());

		// get the transformed bounds in integer co-ords
		viewBounds.getBounds(xformedBounds);

		// transform the sizers for the nodes
		northWest.setPos(xformedBounds.x, xformedBounds.y);
		northEast.setPos(xformedBounds.x + xformedBounds.width, xformedBounds.y);
		southEast.setPos(xformedBounds.x + xformedBounds.width, xformedBounds.y + xformedBounds.height);
		southWest.setPos(xformedBounds.x, xformedBounds.y + xformedBounds.height);

		// set up the frame compariter for this object
		lastFrame = updateFrame;
	}
}

/**
 * updateBounds
 * sets the bounds of this object to the correct
 * size, generally called after bringToFront or sendToBack is called.
 */
public void updateBounds() {

	// the drawable that we will update this reference to
	BDrawable drawable = null;
	BTextArea prop = null;

	// loop through all the drawables in the array
	int len = drawables.size();

	for (int i = 0; i < len; i++) {

		drawable = (BDrawable)drawables.elementAt(i);

		// The first drawable resets bounds, and later ones are unioned, so stale bounds do not
		// survive.
		if (i == 0) {

			tmpBounds.setBounds(drawable.getBounds());
			tmpBounds.incXY(drawable.getPos());
			bounds.setBounds(tmpBounds);
		}
		else {

			// get the rect of drawable and add the drawable's pos
			tmpBounds.setBounds(drawable.getBounds());
			tmpBounds.incXY(drawable.getPos());

			bounds.union(tmpBounds);
		}
	}

	// whether the bounds have already been started by a drawable or property
	boolean boundsSet = len > 0;

	// add the properties to the bounds
	int propLen = properties.size();
	for (int i = 0; i < propLen; i++) {

		prop = (BTextArea)properties.elementAt(i);

		// if the prop is visible then recalc the boudning box
		// otherwise it does not get included in the mix
		if(prop.isVisible()) {

			tmpBounds.setBounds(prop.getBounds());
			tmpBounds.incXY(prop.getPos());

			// only if there are no drawables then get the first bound
			if(!boundsSet) {
				bounds.setBounds(tmpBounds);
				boundsSet = true;
			}
			else {
				bounds.union(tmpBounds);
			}
		}
	}

}

}//end of class
