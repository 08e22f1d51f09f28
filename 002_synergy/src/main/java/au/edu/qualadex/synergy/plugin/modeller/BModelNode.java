package au.edu.qualadex.synergy.plugin.modeller;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.diagram.BView;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.packager.BPackageNode;
import au.edu.qualadex.synergy.shapes.BPropPanel;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * A modeller node that hands drawing, hit testing, bounds and properties to its package node. It
 * keeps its own lists of incoming and outgoing arcs.
 */
public class BModelNode extends BModelElement implements BSaveable {
	private Vector inArcs = null;
	private Vector outArcs = null;

	private BPackageNode pNode = null;

	/**
	 *  Create a node without an associated package node.
	 */
	public BModelNode() {
		super(null);
		inArcs = new Vector();
		outArcs = new Vector();
	}

	/**
	 *  Copy constructor.
	 *  @param  source to copy
	 */
	public BModelNode(BModelNode source) {
		// A package node of its own, so the copy does not move with its source
		this((BPackageNode) source.pNode.newInstance());
		copy(source);
	}

	public BModelNode(BPackageNode pNode) {
		super(pNode.getMetaElement());
		this.pNode = pNode;
		pos.setLocation(pNode.getPos());
		pos = pNode.getPos();
		bounds = this.pNode.getBounds();
		//created arrays for ingoing and outgoing arcs
		inArcs = new Vector();
		outArcs = new Vector();
	}

	public void addInArc(BModelArc arc) {
		// indexOf compares with equals, so an arc equal to one already held is not added a second
		// time.
		if (inArcs.indexOf(arc) < 0) {
			inArcs.add(arc);
		}
	}

	public void addOutArc(BModelArc arc) {
		if (outArcs.indexOf(arc) < 0) {
			outArcs.add(arc);
		}
	}

	public int checkSizerHit(Point point) {
		return pNode.checkSizerHit(point);
	}

	/**
	 * The node's shapes follow the sizer that is dragged.
	 */
	public void dragResize(BScalarPoint delta) {
		Vector shapes = pNode.getDrawables();
		for (int i = 0; i < shapes.size(); i++) {
			((BDrawable) shapes.elementAt(i)).dragResize(delta);
		}
	}

	public void startResize(int sizer) {
		Vector shapes = pNode.getDrawables();
		for (int i = 0; i < shapes.size(); i++) {
			((BDrawable) shapes.elementAt(i)).startResize(sizer);
		}
	}

	/**
	 * The node's bounds take in its resized shapes.
	 */
	public void stopResize() {
		Vector shapes = pNode.getDrawables();
		for (int i = 0; i < shapes.size(); i++) {
			((BDrawable) shapes.elementAt(i)).stopResize();
		}
		pNode.updateBounds();
	}

	/**
	 *  Test if the point is within the  bounds of the node.
	 *  @param  point to test for inclusion.
	 */
	public int checkXFormBounds(Point point) {
		return pNode.checkXFormBounds(point);
	}

	/**
	 *  Test if a circular reference exists along this node and arcs of
	 *  the same type (e.g. grant or change). The algorithm is a simple
	 *  depth-first search.
	 *  @param  type of the arc to search on.
	 *  @return true if a circular reference exists.
	 */
	public boolean circRefExists(String type) {
		boolean result = false;
		int max = outArcs.size();
		// Stops at the first cycle found. Only arcs whose name equals type are followed, and arcs
		// with no end node are skipped.
		for (int i = 0; i < max && result == false; i++) {
			BModelArc arc = (BModelArc) outArcs.elementAt(i);
			if (arc.getName().equals(type)) {
				if (arc.getEndNode() != null) {
					result |= arc.getEndNode().circularRef(this, type);
				}
			}
		}
		return result;
	}

	/**
	 * Recursive step of the depth-first search. Returns true once the walk along arcs named type
	 * reaches target again.
	 */
	protected boolean circularRef(BModelNode target, String type) {
		return circularRef(target, type, new IdentityHashMap());
	}

	private boolean circularRef(BModelNode target, String type, IdentityHashMap visited) {
		boolean result = false;
		BModelNode successor = null;

		// Getting back to the start node means the path has closed into a cycle.
		if (this == target) {
			result = true;
		} else if (visited.put(this, this) == null) {
			int max = outArcs.size();
			for (int i = 0; i < max && !result; i++) {
				BModelArc arc = (BModelArc) outArcs.elementAt(i);
				if (arc.getName().equals(type)) {
					if (arc.getEndNode() != null) {
						result |= arc.getEndNode().circularRef(target, type, visited);
					}
				}
			}
		}
		return result;
	}

	/**
	 *  Copy values in source node to this node.
	 *  @param  source to copy.
	 */
	public void copy(BModelNode source) {
		super.copy(source);
	}

	/**
	 *  Remove the node from any connections to other arcs.
	 */
	public void delete() {
		// Detaches the node by clearing the end node of each arc coming in and the start node of
		// each arc going out; each arc takes itself off this node's lists.
		while (inArcs.size() > 0) {
			((BModelArc) inArcs.get(0)).setEndNode(null);
		}

		while (outArcs.size() > 0) {
			((BModelArc) outArcs.get(0)).setStartNode(null);
		}
	}

	/**
	 *  Search for any changes in position between this node and its
	 *  matching node in the changed model (source).
	 *  @param  source Model to search against.
	 *  return  the relevant changed flags to be passed on to historian.
	 */
	public int findChanges(BModelElement source) {
		// The result is a set of bit flags: 1 marks a changed position, and 0 means no change was
		// found.
		int result = 0;
		Debug.doPrintln("Looking for changes");
		//if the position of the element has changed
		if (!pos.equals(source.getPos())) {
			result |= 1;
		}
		return result;
	}
	
	public int getNumInArcs() {
		return inArcs.size();
	}

	public int getNumOutArcs() {
		return outArcs.size();
	}

	/**
	 *  Return the PackageNode associated with this ModelNode.
	 *  @return packageNode field.
	 */
	public BDrawable getPackageNode() {
		return pNode;
	}

	public Vector getProperties() {
		return pNode.getProperties();
	}

	public BPropPanel getPropertyPanel() {
		return pNode.getPropertyPanel();
	}

	/**
	 *  Calculate the transformed bounds of a node.
	 *  @return the rectangle shape.
	 */
	public final Rectangle getXFormedBounds() {
		return pNode.getXFormedBounds();
	}

	/**
	 * Returns null when the node may be deleted, otherwise a localized message. Any attached arc,
	 * in or out, blocks deletion.
	 */
	public String isDeletable() {
		String canDelete = null;
		if (inArcs.size() > 0 || outArcs.size() > 0) {
			canDelete = BDialect.getString(this,"cannotdeletenode");
		}
		return canDelete;
	}

	public boolean load(BDataFile file) {
		boolean result = true;
		Debug.doPrintln("BModelNode - load");
		super.load(file);
		return result;
	}

	public BDrawable newInstance() {
		return new BModelNode(this);
	}

	public void removeInArc(BModelArc arc) {
		int index = inArcs.indexOf(arc);
		if (index >= 0) {
			inArcs.removeElementAt(index);
		}
	}

	public void removeOutArc(BModelArc arc) {
		int index = outArcs.indexOf(arc);
		if (index >= 0) {
			outArcs.removeElementAt(index);
		}
	}

	public void render(Graphics2D g) {
		pNode.render(g);
	}

	/**
	 * Order matters here. The package node is looked up by the loaded name, and a new instance is
	 * made from it. That instance then gets the loaded position, which must happen before pos is
	 * rebound below.
	 */
	public void resolveLoadedObject(BModel model) {
		super.resolveLoadedObject(model);
		// the saved bounds, which keep the size of a resized node
		BScalarRect loaded = bounds;
		Debug.doPrintln("Resolving the package node..."+ name);
		pNode = (BPackageNode) model.getPackageModel().getPackageItemByName(name);
		pNode = (BPackageNode) pNode.newInstance();
		pNode.getPos().setLocation(pos);
		setMetaElement(pNode.getMetaElement());

		//updates the nodes position to its loaded values.
		pos = pNode.getPos();
		bounds = pNode.getBounds();
		updateBounds();
		// The shapes are resized to the saved bounds: their top left corner first, then their size.
		BScalarPoint delta = new BScalarPoint();
		delta.setLocation(loaded);
		delta.decXY(bounds);
		startResize(kSizerNorthWest);
		dragResize(delta);
		stopResize();
		delta.setXYtoWH(loaded);
		delta.decWH(bounds);
		startResize(kSizerSouthEast);
		dragResize(delta);
		stopResize();
		resolveText();
	}

	public boolean save(BDataFile file) {
		boolean result = true;
		Debug.doPrintln("BModelNode - save");			
		super.save(file);
		return result;
	}

	/**
	 * Sets or clears the bits here, then makes the same change on the package node. For example,
	 * clearing 0b0100 from 0b0101 leaves 0b0001.
	 */
	public void setFlag(int flag, boolean state) {
		if (state) {
			statusFlag |= flag;
		} else {
			statusFlag &= ~flag;
		}
		pNode.setFlag(flag, state);
	}

	/**
	 *  Transform the coordinates of a node.
	 *  @param view  The view object that the transformation occurs against.
	 *  @param pos		The position specifying the reference point.
	 *  @param frame Is the frame value for the event.
	 */
	public void transform(BView view, BScalarPoint pos, int frame) {
		// Transforms at most once per frame, so further calls with the same frame do nothing.
		if (lastFrame != frame) {
			pNode.transform(view, pos, frame);
			lastFrame = frame;
		}
	}

	public void updateBounds() {
		// pNode is null for a node built with the no-argument constructor until
		// resolveLoadedObject sets it.
		if (pNode != null) {
			pNode.updateBounds();
		}
	}
}
