package au.edu.qualadex.synergy.plugin.modeller;

import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.plugin.conflict.BConflict;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.diagram.BView;
import au.edu.qualadex.synergy.plugin.packager.BPackageArc;
import au.edu.qualadex.synergy.shapes.BPropPanel;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

/**
 * A modeller arc from a start node to an end node. Drawing, hit tests, adding and resizing are
 * handed to its package arc; the arc keeps the nodes' in and out arc lists in step.
 */
public class BModelArc extends BModelElement
{
	protected static final String kKeyStartNode = "startNode";
	protected static final String kKeyEndNode = "endNode";

	private BPackageArc packageArc = null;
	private BModelNode startNode = null;
	private BModelNode endNode = null;
	/**
	 * The end nodes' IDs as loaded, joined to the nodes by resolveLoadedObject.
	 */
	private long startID = 0;
	private long endID = 0;
	/**
	 * The sizer being dragged in a resize.
	 */
	private int sizer = kNotHit;

	/**
	 * For loading; resolveLoadedObject gives it its package arc.
	 */
	public BModelArc()
	{
		super(null);
	}

	public BModelArc(BPackageArc packageArc)
	{
		super(packageArc.getMetaElement());
		setPackageArc(packageArc);
	}

	public int checkSizerHit(Point point)
	{
		return packageArc.checkSizerHit(point);
	}

	public int checkXFormBounds(Point point)
	{
		return packageArc.checkXFormBounds(point);
	}

	/**
	 * Takes the arc off its nodes. It keeps them, so an undone delete joins it to them again.
	 */
	public void delete()
	{
		if (startNode != null)
		{
			startNode.removeOutArc(this);
		}
		if (endNode != null)
		{
			endNode.removeInArc(this);
		}
	}

	public void dragAdd(BScalarPoint delta)
	{
		packageArc.dragAdd(delta);
	}

	public void dragResize(BScalarPoint delta)
	{
		packageArc.dragResize(delta, sizer);
	}

	/**
	 * Adds kConflict when the arc joins other nodes than in the source version.
	 */
	public int findChanges(BModelElement source)
	{
		int result = super.findChanges(source);
		BModelArc arc = (BModelArc) source;
		if ((getID(startNode) != getID(arc.startNode)) || (getID(endNode) != getID(arc.endNode)))
		{
			result |= BConflict.kConflict;
		}
		return result;
	}

	public BModelNode getEndNode()
	{
		return endNode;
	}

	private static long getID(BModelNode node)
	{
		return node == null ? 0 : node.getID();
	}

	public BPackageArc getPackageArc()
	{
		return packageArc;
	}

	public Vector getProperties()
	{
		return packageArc.getProperties();
	}

	public BPropPanel getPropertyPanel()
	{
		return packageArc.getPropertyPanel();
	}

	public BModelNode getStartNode()
	{
		return startNode;
	}

	public boolean intersects(BScalarRect rect)
	{
		return packageArc.intersects(rect);
	}

	public boolean load(BDataFile file)
	{
		super.load(file);
		startID = Long.parseLong(file.getData(kKeyStartNode, kDefaultID));
		endID = Long.parseLong(file.getData(kKeyEndNode, kDefaultID));
		return true;
	}

	public BDrawable newInstance()
	{
		BModelArc arc = new BModelArc((BPackageArc) packageArc.newInstance());
		arc.copy(this);
		return arc;
	}

	public void render(Graphics2D g)
	{
		packageArc.render(g);
	}

	/**
	 * Finds its package arc in the model's package and its end nodes by their IDs.
	 */
	public void resolveLoadedObject(BModel model)
	{
		super.resolveLoadedObject(model);
		BPackageArc template = (BPackageArc) model.getPackageModel().getPackageItemByName(name);
		BPackageArc arc = (BPackageArc) template.newInstance();
		arc.setPos(pos);
		setPackageArc(arc);
		setMetaElement(packageArc.getMetaElement());
		setStartNode((BModelNode) model.getElementByID(startID));
		setEndNode((BModelNode) model.getElementByID(endID));
		resolveText();
	}

	public boolean save(BDataFile file)
	{
		super.save(file);
		file.addData(kKeyStartNode, String.valueOf(getID(startNode)));
		file.addData(kKeyEndNode, String.valueOf(getID(endNode)));
		return true;
	}

	public void setEndNode(BModelNode node)
	{
		if (endNode != null)
		{
			endNode.removeInArc(this);
		}
		endNode = node;
		if (node != null)
		{
			node.addInArc(this);
		}
	}

	public void setFlag(int flag, boolean state)
	{
		super.setFlag(flag, state);
		packageArc.setFlag(flag, state);
	}

	/**
	 * Shares the package arc's position and bounds, and gives a new arc its end and control
	 * points at its start.
	 */
	private void setPackageArc(BPackageArc arc)
	{
		packageArc = arc;
		pos = arc.getPos();
		bounds = arc.getBounds();
		if (arc.getEndPos() == null)
		{
			arc.setEndPos(new BScalarPoint(pos));
			arc.setCtrlPoints(new BScalarPoint[] {new BScalarPoint(pos), new BScalarPoint(pos)});
		}
	}

	public void setStartNode(BModelNode node)
	{
		if (startNode != null)
		{
			startNode.removeOutArc(this);
		}
		startNode = node;
		if (node != null)
		{
			node.addOutArc(this);
		}
	}

	public void startAdd()
	{
		packageArc.getEndPos().setLocation(pos);
		packageArc.startAdd();
	}

	public void startResize(int sizer)
	{
		this.sizer = sizer;
	}

	public void stopAdd()
	{
		packageArc.stopAdd();
		updateBounds();
	}

	/**
	 * Places the arc between its nodes; a loose end keeps its own position.
	 */
	public void transform(BView view, BScalarPoint ref, int frame)
	{
		if (lastFrame != frame)
		{
			packageArc.transformArc(startNode, endNode, view, ref, frame);
			lastFrame = frame;
		}
	}

	public void updateBounds()
	{
		if (packageArc != null)
		{
			packageArc.updateBounds();
		}
	}
}
