package au.edu.qualadex.synergy.plugin.modeller;

import au.edu.qualadex.synergy.debug.Assertion;
import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.plugin.diagram.BDiagram;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.metamodeller.BMetaModel;
import au.edu.qualadex.synergy.plugin.packager.BPackageArc;
import au.edu.qualadex.synergy.plugin.packager.BPackageModel;
import au.edu.qualadex.synergy.plugin.packager.BPackageNode;
import au.edu.qualadex.synergy.plugin.workspace.BProject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 ** The representation of a model.  It is the base level container for all model elements
 ** related to a project.
 */
public class BModel implements BSaveable,
                            BTreeNode,
                            BDiagram {

	public static final String kFileExtension = "cmo";

    protected static final String kKeyName = "name";
    protected static final String kDefaultName = "untitled";

	// Used to ensure that all IDs unique
	// This owner of the ID is assured that for each new ID
	// that they are given an ID unique to their model.
	long IDCounter = 1;
	Object IDlock = new Object();

	/**
	 ** The variable is used to hold the name of the model.
	 */
    String name;

	/**
	 ** The variable is used to hold the path to the model.
	 */
	String filePath;

	/**
	 ** This variables is used to hold all the model elements that belong to
	 ** this model.
	 */
	Vector modelElements = null;

    BProject parent = null;

	/**
	 ** This variable holds the packaging information corresponding to the
	 ** meta model that the model is built out of.
	 */
	BPackageModel packageModel = null;

	Vector placeable = null;

	/**
	 ** This variable identifies the item that is currently being added to have to mouse dragged
	 ** operation, if this val is null then there is no ongoing drag operation.
	 */
	BDrawable curAdd = null;

	/** Distinguishes whether the model has been changed since it was loaded
	 ** this affects if it has to be saved or not when closing out.
	 */
	boolean hasChanged = true;

    /**
     * Return codes of doChangePackage.
     */
    public static final int kChangePackageOK = 0;
    public static final int kChangePackageNotCompatible = 1;

	/**
	 ** Constructs a new object of type BModel.
	 */
	public BModel() {
        this(null, null, null);
	}

	/**
	 ** Constructs a new object of type BModel with the specified name and path.
	 ** @param  name The name to give the model.
	 ** @param filePath The fully qualified name of the path to the diagram.
	 */
	public BModel(BProject parent, String name, String filePath) {
		this.name = name;
		this.filePath = filePath;
        this.parent = parent;
		modelElements = new Vector();
		placeable = new Vector();
	}

    /**
     ** Create a new model with a BProject, model name, file path.  Also assigns a package model
     ** to this new model.
     ** @see BModel(BProject, String, String)
     */
    public BModel(BProject parent, String name, String filePath, BPackageModel kPackageModel) {
        this(parent, name, filePath);
        if (kPackageModel != null) {
            setPackageModel(kPackageModel);
        }
	}

	/**
	 ** Adds a drawable to the model.
	 ** @param draw the object to add to the model.
	 */
	public void addDrawable(BDrawable draw) {
		BModelElement el = null;

		if ( (draw instanceof BModelNode) || (draw instanceof BModelArc)) {
			el = (BModelElement)draw;
			modelElements.add(el);
            // parent must be set before this is called; the no-argument constructor leaves it
            // null. Only nodes and arcs are stored, and anything else is just logged.
            parent.nodeWasInserted(this, modelElements.size()-1, el);
			Debug.doPrintln("Adding a new me to model - " + el.getBounds());
			if (draw instanceof BModelArc) {
				// An arc that comes back, as after an undone delete, joins its nodes again.
				BModelArc arc = (BModelArc) draw;
				arc.setStartNode(arc.getStartNode());
				arc.setEndNode(arc.getEndNode());
			}
		}
		else
			Debug.doPrintln("Adding a non modelelement");
	}

	/**
	 ** Adds a modelelement to the model.
	 ** @param el The modelelement to add to the model.
	 */
	public void addElement(BModelElement el) {
		modelElements.add(el);
	}

	/**
	 ** Adds all Model Elements, that are visible within the passed boundaries.
	 ** @param modelElems The vector to add each of the elements to.
	 ** @param boundary The boundaries that are to be checked for the visible drawables.
	 */
	public void addVisibleDrawablesToList(Vector modelElems, BScalarRect boundary) {
		BDrawable draw = null;
		int x = 0;

		// Every stored element must be a BDrawable. Matches are appended to the caller's vector,
		// which is not cleared first.
		int count = this.modelElements.size();
		for (x = 0; x < count; x++) {
			draw = (BDrawable)this.modelElements.elementAt(x);
			if (draw.intersects(boundary))
				modelElems.add(draw);
		}
	}

	/**
	 ** Brings the current selection of model elements to the front of the models'
	 ** Z-Order.
	 ** @param selection The vector containing all the items to bring to the front.
	 */
	public void bringSelectionToFront(Vector selection) {
		int i = 0;
		int count = selection.size();
		int index = 0;

		// Every selected item must be in the model exactly once; otherwise indexOf gives -1 and
		// removeElementAt throws. Each removal is reported with the index it had at that moment.
		for (i = 0; i < count; i++) {
			index = modelElements.indexOf(selection.elementAt(i));
			modelElements.removeElementAt(index);
            // notify anyone interested
            this.parent.nodeWasRemoved(this, index, (BTreeNode)selection.elementAt(i));
		}

    	// Now move the selected items to the top of the list
		for (i = 0; i < count; i++) {
			modelElements.add ( selection.elementAt(i) );
            // notify anyone interested
            this.parent.nodeWasInserted(this, modelElements.size()-1,
                                            (BTreeNode)selection.elementAt(i));
        }
	}

	protected boolean checkCircRefViolation(BMetaModel metaModel,
									BModelArc lastArc,
									BModelNode targetNode) {

		boolean valid = true;

		// Marks the arc with rule status 4 when the meta model evaluates circular references for
		// this arc type and the target node already has one under the arc's name.
		if (metaModel.evalCirc(lastArc.getMetaElement())
			&& targetNode.circRefExists(lastArc.getName())) {
			Debug.doPrintln("The new arc violates the circ ref rule");
			lastArc.setRuleStatus(4);
		}

		return valid;
	}

	protected boolean checkConnectionViolation(BMetaModel metaModel,
									BModelArc lastArc,
									BModelNode targetNode) {

		boolean valid = true;

		if (!metaModel.evalConnection(lastArc.getMetaElement(),
									lastArc.getStartNode().getMetaElement(),
									targetNode.getMetaElement())) {
			Debug.doPrintln("Arc violates the connection rule");
			lastArc.setRuleStatus(3);
		}

		return valid;
	}

	/**
	 * Marks the arc with rule status 1 when the target node already has as many incoming arcs as
	 * the meta model allows.
	 */
	protected boolean checkMaxInViolation(BMetaModel metaModel,
									BModelArc lastArc,
									BModelNode targetNode) {

		boolean valid = true;

		if (!metaModel.evalMaxIn(targetNode.getMetaElement(),
								lastArc.getMetaElement(),
								targetNode.getNumInArcs())) {
			Debug.doPrintln("Arc violates the max in rule");
			lastArc.setRuleStatus(1);
		}

		return valid;
	}

	protected boolean checkMaxOutViolation(BMetaModel metaModel,
									BModelArc lastArc,
									BModelNode targetNode) {

		boolean valid = true;

		if (!metaModel.evalMaxOut(targetNode.getMetaElement(),
								lastArc.getMetaElement(),
								targetNode.getNumOutArcs())) {
			Debug.doPrintln("Arc violates the max out rule");
			lastArc.setRuleStatus(2);
		}

		return valid;
	}

	protected boolean checkStartConnectionViolation(BMetaModel metaModel,
									BModelArc lastArc,
									BModelNode startNode) {

		boolean valid = true;

		if (!metaModel.evalStartConnection(lastArc.getMetaElement(),
											startNode.getMetaElement())) {
			Debug.doPrintln("Arc will violate the connection rule");
			lastArc.setRuleStatus(3);
		}

		return valid;
	}

	public boolean continueAdd(BScalarPoint canvasPt, BDrawable draw) {
		return true;
	}

	public void createDrawable(String packageName, BScalarPoint pos) {

	}

	/**
	 ** Deleted the passed model element from the model.
	 ** @param el The modelelement to delete from the model.
	 */
	public void delete(BDrawable el) {
		// The element is told to delete itself, and the removal is reported, only when it is found
		// in the model; an unknown element is ignored.
		int index = modelElements.indexOf(el);
		if (index >= 0) {
			modelElements.removeElementAt(index);
			el.delete();
            this.parent.nodeWasRemoved(this, index, (BTreeNode)el);
		}
	}

	/**
	 ** Checks to see if the new package is compatible with the current package.
	 ** Updates the model to reflect the changes.
	 */
	public int doChangePackage(BPackageModel pack) {
		// Packages are compatible only when their meta models have the same name. Each element
		// then saves its text and resolves again against the new package.
		if (this.getPackageModel().getMetaModel().getName().equals(pack.getMetaModel().getName())) {
            if (pack != null) {
                setPackageModel(pack);
            }

            for (int i = 0; i < modelElements.size(); i++) {
                Debug.doPrintln("element is " + modelElements.get(i).getClass().getName());
                ((BModelElement)modelElements.get(i)).doSaveText();
                ((BModelElement)modelElements.get(i)).resolveLoadedObject(this);
            }

			return(kChangePackageOK);
		}
		else
			return(kChangePackageNotCompatible);
	}

	/**
	 ** Used to move the object during the drag add operation.
	 ** @param pt The current point within screen space.
	 ** @param draw The item under the mouse, ie - what the mouse is touching.
	 */
	public void dragAdd(BScalarPoint pt, BDrawable draw) {
		if (curAdd != null)
			curAdd.dragAdd(pt);
	}

    public Object getChildAt(int index) {
        return modelElements.elementAt(index);
    }

    public int getChildCount() {
        return modelElements.size();
    }

	public BModelElement getElementByID(long id) {
		BModelElement el = null;
		Debug.doPrintln("Finding element ID = " + id);
		for (int x = 0; x < modelElements.size(); x++) {
			el = (BModelElement)modelElements.elementAt(x);
			if (el.getID() == id) {
				Debug.doPrintln("Found");
				return(el);
			}
		}
		Debug.doPrintln("Not Found");
		return(null);
	}

	/**
	 ** Retrieve the index of the passed object.
	 ** @param object The object to find the index of.
	 ** @return The index of the object.
	 */
	public int getIndexOf(Object object) {
		return modelElements.indexOf(object);
	}

	/**
	 ** @return The name of the model.
	 */
	public String getName() {
		return name;
	}

	/**
	 ** This method is used by the elements in the model to retreive
	 ** an ID that is unique within the model.
	 */
	public long getNewUniqueID() {
		synchronized (IDlock) {
			// Advances the counter by a random step from 1 to 1024 before handing it out, under
			// the same lock as loadedID, so a fresh ID never falls below an ID already reported by
			// a loaded element.
			IDCounter += 1 + (int)(Math.random() * 1024);
			return(IDCounter);
		}
	}

	/**
	 ** @return The package model that provides the packaging for the meta model.
	 */
	public BPackageModel getPackageModel() {
		return packageModel;
	}

	public Object getParent() {
		return parent;
	}

	/**
	 ** @return The path to the model.
	 */
	public String getPath() {
		return filePath;
	}

	/**
	 ** Gets is a list of elements that can be placed on a diagram of this model.
	 ** @return The placeable drawables.
	 */
	public Vector getPlaceableDrawables() {
		return placeable;
	}

	public boolean hasBeenModified() {
		return hasChanged;
	}

    public boolean isLeaf() {
        // A model with no elements is a leaf in the project tree.
        return (this.modelElements.size() <= 0);
    }

	public boolean load(BDataFile in) {
		BSaveable loadObj;
		BModelElement elem;
		BPackageModel pack;

		Debug.doPrintln("BModel.load");
        this.name = in.getData(kKeyName, kDefaultName);
		this.filePath = in.getFileName();
		Debug.doPrintln("Name is : " + this.name);

		// The first object read must be the package model, because save writes it straight after
		// the name and before the elements. Changing the order in either method breaks files
		// written by the other.
		pack = (BPackageModel)in.autoLoad();
		for (;;) {
			loadObj = in.autoLoad();
			Debug.doPrintln("Got Object form autoload " + loadObj);

			if (loadObj == null)
				break;

			if (loadObj instanceof BModelElement) {
				elem = (BModelElement)loadObj;

				Debug.doPrintln("Adding Drawable element");
				// The parent is set before updateBounds so the element can reach its model while
				// computing bounds.
				elem.setParent(this);
				modelElements.add(elem);
				elem.updateBounds();
			}
			else
				Debug.doPrintln("Can't add a " + loadObj.getClass().getName() + " to a BModel");
		}

		Debug.doPrintln("Load Finished");

		// The package model is applied only after every element is read, and resolveLoadedObject
		// runs after that, so elements can resolve against the complete element list and the new
		// package.
		if (pack != null)
			setPackageModel(pack);

		for (int i = 0; i < modelElements.size(); i++) {
			Debug.doPrintln("element is " + modelElements.get(i).getClass().getName());
			((BModelElement)modelElements.get(i)).resolveLoadedObject(this);
		}

		return(true);
	}

	/**
	 ** As all the elements being loaded into the model are assigned their own unique ID
	 ** we have to ensure that when creating new elements that they are non-conflicting
	 ** with allready existing IDs.
	 */
	public void loadedID(long loadedID) {
		// Raises the counter past any ID read from file. For example, with the counter at 1, a
		// loaded ID of 500 moves it to 501; a later loaded ID of 300 leaves it at 501.
		synchronized (IDlock) {
			if (IDCounter < loadedID)
				IDCounter = loadedID + 1;
		}
	}

    public void removeAllChildren() {
        Debug.doPrintln("about to clear the children of " + this.name);
        modelElements.clear();
    }

	public boolean save(BDataFile out) {
		Debug.doPrintln("BModel.save");

		out.addData(kKeyName, name, kDefaultName);
		out.save(packageModel);

		Debug.doPrintln("Saving " + modelElements.size() + " elements");

		// Cycle through the elements and see which don't have an existing
		// ID, and give them one!
		for (int i = 0; i < modelElements.size(); i++) {
			((BModelElement)modelElements.elementAt(i)).checkID(this);
		}
	
		for (int e = 0; e < modelElements.size(); e++) {
			out.save((BSaveable)modelElements.elementAt(e));
		}

		Debug.doPrintln("done");

		hasChanged = false;

		return(true);
	}

	/**
	 ** Sends the current selection of elements to the back of the Z-Order.
	 ** @param selection The current selection of objects.
	 */
	public void sendSelectionToBack(Vector selection) {
		int i = 0;
		int count = selection.size();
		int index = 0;

		// The same precondition as bringSelectionToFront applies: each selected item must be
		// present once in the model.
		for (i = 0; i < count; i++) {
			index = this.modelElements.indexOf(selection.elementAt(i));
			this.modelElements.removeElementAt(index);
            this.parent.nodeWasRemoved(this, index, (BTreeNode)selection.elementAt(i));
		}

		// Inserting at index 0 from last to first keeps the selection order at the front: with [a,
		// b] the list starts a, b.
		for (i = count - 1; i >= 0; i--) {
			this.modelElements.add(0, selection.elementAt(i));
            this.parent.nodeWasInserted(this, 0, (BTreeNode)selection.elementAt(i));
        }
	}

	/**
	 * Writes the whole model to filePath, replacing the file; the false flag is passed to
	 * openFileForWrite as given.
	 */
	class onSave implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			BDataFile out;
			out = new BDataFile(filePath);
			out.openFileForWrite(false);
			out.save(BModel.this);
			out.close();
		}
	}

	/**
	 * Does nothing when the model has no project.
	 */
	class onRemove implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (parent != null)
                parent.removeModel(BModel.this);
		}
	}

	/**
	 ** The hasChanged variable is used to distinguish whether the model has been saved
	 ** since it was modified or not, it is used by the project to determine whether the
	 ** model should be saved.
	 */
	public void setModified(boolean hasBeenChanged) {
		hasChanged = hasBeenChanged;	
	}

	/**
	 ** Sets the name of the model
	 ** @param name The name to give the model.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 ** Replaces the old packaging information with the new package information.  This
	 ** then updates the model to reflect this change.
	 ** @param pack The package model to use.
	 */
	public void setPackageModel(BPackageModel pack) {
		int count = 0;
		int i = 0;
		BDrawable draw = null;

		// pack must not be null. placeable is rebuilt from package groups 0 and 1, so anything
		// held from an earlier getPlaceableDrawables call now reflects the new package.
		this.packageModel = pack;
		
		this.placeable.clear();

		this.packageModel.addBGroupsToVector(0, this.placeable);
		this.packageModel.addBGroupsToVector(1, this.placeable);

		count = modelElements.size();
		for (i = 0; i < count; i++) {
			draw = (BDrawable)modelElements.elementAt(i);
		}
	}

	public void setParent(BProject parent) {
        this.parent = parent;
    }

	public void setParent(Object parent) {
        this.parent = (BProject)parent;
    }

	public BDrawable startAdd(BDrawable draw, BScalarPoint pos, BDrawable under) {
		BModelElement elem = null;
		BDrawable cur = null;
		BDrawable addingNewObj = null;
		BModelNode tempNode = null;
		BModelArc tempArc = null;

		cur = draw;

		// The package model can only be null if the meta model that the package was based
		// on isn't there.  In that case, don't allow the user to add items to the diagram.
		Assertion.doAssert(packageModel != null,"Have to have a package model to add to the diagram!!");
		Assertion.doAssert(packageModel.getMetaModel() != null,"Have to have a meta model to add to the diagram!!");

		// A model element is unwrapped to its package node or arc, so newInstance makes a fresh
		// item of the same package type rather than a copy of the element.
		if (cur instanceof BModelNode) {
			cur = (BPackageNode)((BModelNode)cur).getPackageNode();
		}
		else if (cur instanceof BModelArc) {
			cur = ((BModelArc)cur).getPackageArc();
		}

		addingNewObj = cur.newInstance();

		// Place the new item on the diagram
		addingNewObj.setPos(pos);

		addingNewObj.setHighlighted(true);

		if (addingNewObj instanceof BPackageNode) {
			tempNode = new BModelNode((BPackageNode)addingNewObj);

			elem = tempNode;

			elem.setParent(this);
			this.modelElements.add(elem);
            parent.nodeWasInserted(this, modelElements.size()-1, elem);
		}
		else if (addingNewObj instanceof BPackageArc) {
			tempArc = new BModelArc((BPackageArc)addingNewObj);

			elem = tempArc;

			elem.setParent(this);
			this.modelElements.add(elem);
            parent.nodeWasInserted(this, modelElements.size()-1, elem);

			if (under instanceof BModelNode) {
				int curRule = 0;
				boolean valid = true;
				BMetaModel metaModel;						
				BModelArc lastArc = (BModelArc)elem;
				BModelNode targetNode;

				metaModel = packageModel.getMetaModel();

				targetNode = (BModelNode)under;

				// Reset the rule calculations
				lastArc.setRuleStatus(0);

				// Test to see if the arc breaks any rules
				for (curRule = 1;
					curRule <= 4;
					curRule++) {
					if (valid) {
						switch (curRule) {
						case 2:
							valid &= checkMaxOutViolation(metaModel, lastArc, targetNode);
							break;
						case 3:
							valid &= checkStartConnectionViolation(metaModel, lastArc, targetNode);
							break;
						}
					}
				}

				// Only snap the arc to the start node if no rule check failed.
				if (valid) {
					Debug.doPrintln("About to set the start Node");
					((BModelArc)elem).setStartNode((BModelNode)under);
				}
			}
			else if (under == null) {
				Debug.doPrintln("About to set the start Node");
				((BModelArc)elem).setStartNode((BModelNode)under);
			}
			else {
				Debug.doPrintln("under isn't a model node!!" + under);
			}
		}
		else {
			Debug.doPrintln("BModel::startAdd - Adding an unknown model element!!", 1);
			elem = null;
		}

		if (elem != null) {
			curAdd = elem;

			elem.startAdd();
		}

		return(elem);
	}

	/**
	 ** Finishes the current add operation.  When adding an arc onto a node, the arc is
	 ** checked against the max in, connection and circular reference rules.
	 */
	public boolean stopAdd(BScalarPoint pt, BDrawable draw, int count) {
		boolean allOK = true;

		// Ensure that the package model has been set
		Assertion.doAssert(packageModel != null,"Package Model cannot be null");
		Assertion.doAssert(packageModel.getMetaModel() != null,"Package Model must have a metamodel");

		BMetaModel metaModel = packageModel.getMetaModel();
		BModelNode targetNode = null;		
		BModelArc lastArc = null;
		int curRule = 1;

		if (curAdd != null) { 
			if (curAdd instanceof BModelArc) {
				if (draw instanceof BModelNode) {
					targetNode = (BModelNode)draw;
					lastArc = (BModelArc)curAdd;
					Debug.doPrintln("Lah-di dah");

					// Test to see if the arc breaks any rules
					for (curRule = 1;
						curRule <= 4;
						curRule++) {
	
						if (allOK) {
							switch (curRule) {
							case 1:
								allOK &= checkMaxInViolation(metaModel, lastArc, targetNode);
								break;
							case 2:
								break;
							case 3:
								allOK &= checkConnectionViolation(metaModel, lastArc, targetNode);
								break;
							case 4:
								((BModelArc)curAdd).setEndNode((BModelNode)draw);
								allOK &= checkCircRefViolation(metaModel, lastArc, targetNode);
								break;
							}
						}
					}
				}
				else {
					Debug.doPrintln("The under isn't a model node its' a " + draw);
				}
			}
			else {
				Debug.doPrintln("The curAdd isn't a model node its' a " + curAdd);
			}

		}
		else {
			Debug.doPrintln("The curAdd is null!!");
		}

		// The drag always ends here: curAdd is cleared whatever the rule checks found, so a later
		// dragAdd does nothing until startAdd runs again.
		if (curAdd != null)
			curAdd.stopAdd();

		curAdd = null;

		return(true);
	}

    public String toString() {
        return this.name;
    }

}
