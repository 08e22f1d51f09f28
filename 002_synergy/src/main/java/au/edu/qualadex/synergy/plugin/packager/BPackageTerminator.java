package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.math.BScalar;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.diagram.BView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A package terminator
 * Only contains other drawables.
 * Very useful for an end node
 * in a hierachy of terminators
 * e.g. //node (a package)
 * //node\child1 (a terminator)
 * //node\child2 (a terminator)
 * etc.
 */
public class BPackageTerminator extends BDrawable implements BTreeNode, BSaveable, BView 
{
	
	private Vector drawables = null; 
	private Object parent = null;
	private BScalarPoint tmpPoint = null;
	private BScalarRect viewBounds = null;
	private Rectangle xformedBounds = null;
	private boolean meaDummy;
	private BScalar z = null; 
	private BScalar ooz = null; 
	/**
	 * One zero-sized rectangle shared by every terminator; getViewBounds and getViewCoords both
	 * return this same instance.
	 */
	private static final BScalarRect tmpRect =  new BScalarRect(0, 0, 0, 0);
	/**
	 * Static, so all terminators share it. It holds the zPos of whichever terminator ran transform
	 * last, and getHalfWH returns that value.
	 */
	private static BScalarPoint halfWH = null;

    /**
     * load a new empty one
     */
    public BPackageTerminator()
    {
      this(0,0,null);
    }
	
    public BPackageTerminator(String name)
    {
    	this(0,0,name);
    }
    
    /**
     * copy constructor - done using the copy method
     */
    protected BPackageTerminator( BPackageTerminator source )
    {
    	// Order matters here. this() builds the empty vectors and points, copy then fills them,
    	// and parent is cleared last because copy takes the source's parent. A copy therefore
    	// starts detached from the tree.
    	this(source.name);
		copy(source);
		parent = null;
    }

    /**
     * constructor
     */
    public BPackageTerminator(int x, int y, String name)
    {
    	super();
        drawables = new Vector();
        pos.setLocation(x,y);
        tmpPoint = new BScalarPoint();
        viewBounds = new BScalarRect();
        xformedBounds = new Rectangle();
        this.name = name;
        meaDummy = false;
    }
    
    /**
     * copy code
     * @param src the BPackageTerminator to copy from 
     */
    public void copy(BPackageTerminator src) 
    {
		super.copy(src);

		BDrawable draw = null;

		for (int i=0; i<src.drawables.size(); i++)
		{
			draw = (BDrawable)src.drawables.elementAt(i);
			// Children are copied through newInstance rather than shared. addDrawable unions each
			// child's bounds into this one's as it goes.
			addDrawable(draw.newInstance());
		}
		
		this.parent = src.parent;
		// Only tmpPoint is copied. viewBounds and xformedBounds are rebuilt by the next transform.
		this.tmpPoint.setLocation(src.tmpPoint);
		this.meaDummy = src.meaDummy;
		
    }

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#removeAllChildren()
	 * leaf so does nothing
	 */
	public void removeAllChildren() {
	}
	
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#getChildAt(int)
	 * leaf so does nothing
	 */
	public Object getChildAt(int index) {
		return null;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#getChildCount()
	 * leaf so does nothing
	 */
	public int getChildCount() {
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#getIndexOf(int)
	 * leaf so does nothing
	 */
	public int getIndexOf(Object child) {
		return -1;
	}
	
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#setParent(au.edu.qualadex.synergy.lib.BTreeNode)
	 */
	public void setParent(Object parent) {
		this.parent = parent;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#getParent(au.edu.qualadex.synergy.lib.BTreeNode)
	 */
	public Object getParent() {
		return parent;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#getName()
	 */
	public String getName() {
		return name;
	}
	
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.BTreeNode#isLeaf(au.edu.qualadex.synergy.lib.BTreeNode)
	 */
	public boolean isLeaf() {
		return true;
	}


	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.io.BIOLoader#load()
	 * loads the contained drawables until none are left
	 */
	public boolean load(BDataFile datafile) 
	{
		Debug.doPrintln("BPackageTerminator load");
		BDrawable draw;
		
		// Base fields are read first and the children after, matching the order save writes them.
		super.load(datafile);
		
		while (true)
		{
			// Reads child objects until autoLoad returns null. Children go straight into the
			// vector, so bounds are not unioned here; call updateBounds if they are needed.
			if ((draw = (BDrawable)datafile.autoLoad()) !=null)
				drawables.add(draw);
			else
			{
				Debug.doPrintln("Load Finished");
				return (true);
			}
		}
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#newInstance()
	 */
	public BDrawable newInstance() 
	{
		BPackageTerminator pt = new BPackageTerminator(this);
		// Recomputes the bounds from the copied children.
		pt.updateBounds();
		return pt;
	}

	/**
	 * render out the drawable package
	 * there is no locking of the drawables here
	 * <br>
	 * @param g
	 */
	public void render(Graphics2D g) 
	{
		// A dummy draws nothing, not even the selection sizers.
		if (!meaDummy)
		{
			BDrawable draw = null;
			int size = drawables.size();
	    
			for (int i = 0; i < size; i++)
			{
				draw = (BDrawable)drawables.elementAt(i);
			    draw.render(g);
			}
			
			if (isSelected())
			{
				renderOutlineAndSizers(g);
			}
		} // otherwise this is a dummy package don't bother
	}

	/**
	 * Draws a 6x6 green square centred on each corner of xformedBounds. For bounds at x=10, y=20,
	 * width 100, the upper-left square spans x 7..13 and the upper-right spans x 107..113.
	 */
	public void renderOutlineAndSizers(Graphics2D g)
	{
        int xp = xformedBounds.x - 3;
        int yp = xformedBounds.y - 3;
        int width = 6;
        int height = 6;

        g.setColor(Color.green);
        g.fillRect(xp, yp, width, height);                   // Upper Left sizer

        xp += xformedBounds.width;
        g.fillRect(xp, yp, width, height);                   // Upper Right sizer

        yp += xformedBounds.height;
        g.fillRect(xp, yp, width, height);                   // Lower Right sizer

        xp -= xformedBounds.width;
        g.fillRect(xp, yp, width, height);                   // Lower Left sizer
	}
	
	
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#setColour(java.awt.Color)
	 */
	public void setColour(Color colour) {
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.lib.io.BSaveable#save(au.edu.qualadex.synergy.lib.io.BDataFile)
	 */
	public boolean save(BDataFile dfile) 
	{
		// The base fields come first, then one saved object per child, in list order. load reads
		// them back in the same order.
		super.save(dfile);
		Debug.doPrintln("BPackageTerminator save");
		for (int i=0; i<drawables.size(); i++)
		{
			dfile.save((BSaveable)drawables.get(i));
		}
		return true;
	}
	
	/* (non-Javadoc) 
	 * @see au.edu.qualadex.synergy.plugin.workspace.BWorkspace#addDrawable(au.edu.qualadex.synergy.plugin.diagram.BDrawable)
	 */
	public void addDrawable(BDrawable drawable) 
	{
		Debug.doPrintln("added drawable bounds " + drawable.getBounds());
        drawables.add(drawable);
        // Child bounds are relative to the child's position, so they are offset by getPos into
        // this terminator's space. Adding only ever grows the bounds.
        tmpBounds.setBounds(drawable.getBounds());
        tmpBounds.incXY(drawable.getPos());
        bounds.union(tmpBounds);
        Debug.doPrintln("The new bounds are " + getBounds());
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.workspace.BWorkspace#removeDrawable(int)
	 */
	public void removeDrawable(int index) 
	{
        // A negative index, such as -1 from indexOf when nothing matched, is ignored. Removing a
        // child leaves the bounds as they were.
        if (index >= 0)
            drawables.removeElementAt(index);
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.workspace.BWorkspace#removeDrawable(au.edu.qualadex.synergy.plugin.diagram.BDrawable)
	 */
	public void removeDrawable(BDrawable drawable) 
	{
        int index = drawables.indexOf(drawable);

        removeDrawable(index);
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.workspace.BWorkspace#getDrawableIndex(au.edu.qualadex.synergy.plugin.diagram.BDrawable)
	 */
	public int getDrawableIndex(BDrawable drawable) 
	{
		return drawables.indexOf(drawable);
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.workspace.BWorkspace#getDrawables()
	 * WARNING - this returns a reference to the drawables. If something further
	 * down the line of the call adds or deletes from this list you're hosed
	 */
	public Vector getDrawables() 
	{
		// This is the live list, not a copy. Changes made through it skip the bounds update in
		// addDrawable.
		return drawables;
	}


    /**
     * @param selection selection vector
     */
    public void bringSelectionToFront(Vector selection) 
	{
        // Everything is removed before anything is re-added, so an element is never listed twice.
        // Render draws in list order, so the end of the list is on top. Selection [a,b] leaves the
        // list ending ...,b,a. Selected objects not in the list are still appended.
        int count = selection.size();

        //
        // First remove everything from the list
        //
        for (int i = 0; i < count; i++)
            drawables.remove(selection.elementAt(i));

        //
        // Now add it back in in reverse order
        //
        for (int i = count - 1; i >= 0; i--)
            drawables.add(selection.elementAt(i));
    }


    /**
     * @param selection selection vector
     */
    public void sendSelectionToBack(Vector selection) 
	{
		Object obj;
        int count = selection.size();

        for (int i = 0; i < count; i++)
        {
            obj = selection.elementAt(i);
            drawables.remove(obj);
        }

        // Inserting at 0 from last to first keeps the selection's order at the front. Selection
        // [a,b] gives a,b,...
        for (int i = count - 1; i >= 0; i--)
        {
            obj = selection.elementAt(i);
            drawables.add(0, obj);
        }
    }

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#checkXFormBounds(java.awt.Point)
	 * @gui
	 */
	public int checkXFormBounds(Point pos) 
	{
		// Returns 1 inside the transformed bounds and 0 outside.
		if (xformedBounds.contains(pos))
			return 1;
		return 0;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#checkSizerHit(java.awt.Point)
	 * returns 3..6 for upper left, upper right, lower right, lower left; 0 for no sizer
	 */
	public int checkSizerHit(Point pos) 
	{
        // This uses the same corner squares and order as renderOutlineAndSizers, so keep the two
        // in step. The strict comparisons make only the inner 5x5 pixels of each square count as a
        // hit.
        int xp = xformedBounds.x - 3;
        int yp = xformedBounds.y - 3;

        if ((pos.x > xp) && (pos.x < (xp + 6)) && (pos.y > yp) && (pos.y < (yp + 6)))
            return 3;

        xp += xformedBounds.width;
        if ((pos.x > xp) && (pos.x < (xp + 6)) && (pos.y > yp) && (pos.y < (yp + 6)))
            return 4;

        yp += xformedBounds.height;
        if ((pos.x > xp) && (pos.x < (xp + 6)) && (pos.y > yp) && (pos.y < (yp + 6)))
            return 5;

        xp -= xformedBounds.width;
        if ((pos.x > xp) && (pos.x < (xp + 6)) && (pos.y > yp) && (pos.y < (yp + 6)))
            return 6;

        return 0;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#startResize(int)
	 */
	public void startResize(int index) 
	{
		
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#dragResize(au.edu.qualadex.synergy.math.BScalarPoint)
	 */
	public void dragResize(BScalarPoint dPos) 
	{
		
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#stopResize()
	 */
	public void stopResize() 
	{
		
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BView#getViewBounds()
	 */
	public BScalarRect getViewBounds() 
	{
		return tmpRect;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BView#getViewCoords()
	 */
	public BScalarRect getViewCoords() 
	{
		return tmpRect;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BView#getXPos()
	 */
	public int getXPos() 
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BView#getYPos()
	 */
	public int getYPos() 
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BView#getWidth()
	 */
	public int getWidth() 
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BView#getHeight()
	 */
	public int getHeight() 
	{
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BView#getHalfWidth()
	 */
	public int getHalfWidth() 
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BView#getHalfHeight()
	 */
	public int getHalfHeight() 
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BView#getHalfWH()
	 */
	public BScalarPoint getHalfWH() 
	{
		return halfWH;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BView#getOOZ()
	 */
	public BScalar getOOZ() 
	{
		return ooz;  
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BView#getZ()
	 */
	public BScalar getZ() 
	{
		return z;  
	}

	/**
	 * used to set if this object is a dummy package or not.
	 * dummy package is one which is the top level package in the selected package viewer
	 * which will not render anything of its own
	 * @param a set to true if this is the top level package 
	 */
	public void setDummyStatus(boolean a)
	{
		meaDummy = a;
	}
	
	/**
	 * is this a dummy package?
	 * @return true if it is
	 */
	public boolean isaDummy()
	{
		return meaDummy;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#getXFormedBounds()
	 */
	public final Rectangle getXFormedBounds() 
	{
		return xformedBounds;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#transform(au.edu.qualadex.synergy.plugin.diagram.BView, au.edu.qualadex.synergy.math.BScalarPoint, int)
	 */
	public void transform(BView view, BScalarPoint zPos, int frameNumber) 
	{
		BDrawable d = null;
		BScalar view_ooz = null;

		view_ooz = view.getOOZ();

		// Transforms run at most once per frame number, so repeat calls within a frame do nothing.
		if (this.lastFrame != frameNumber) 
		{
			this.ooz = view_ooz;
			this.z = view.getZ();
			// Written to the static field, so it affects every terminator.
			halfWH = zPos;

			int size = drawables.size();
			
			// Children are transformed with this terminator as their view and a (0,0) offset. Any
			// view queries they make return the ooz and halfWH set just above.
			tmpPoint.setLocation(0,0);

			for (int i = 0; i < size; i++)
			{
				d = (BDrawable) drawables.elementAt(i);
				d.transform(this, tmpPoint, frameNumber);
			}

			// Untransformed bounds are scaled by the view's ooz and then shifted by zPos to give
			// screen bounds.
			viewBounds.setBounds(this.bounds);
			viewBounds.scale(view_ooz);
			viewBounds.incXY(zPos);

			// And now get the bounds
			viewBounds.getBounds(this.xformedBounds);

			this.lastFrame = frameNumber;
		}
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#updateBounds()
	 * make the new bounds a valid union of all the bounds of children 
	 */
	public void updateBounds() 
	{
		BDrawable draw = null;
		int size = drawables.size();
    
		for (int i = 0; i < size; i++)
		{
			draw = (BDrawable)drawables.elementAt(i);
			// The first child resets the bounds and the rest are unioned in. With no children the
			// bounds keep their previous value.
			if (i == 0)
			{
				tmpBounds.setBounds(draw.getBounds());
				tmpBounds.incXY(draw.getPos());
				bounds.setBounds(tmpBounds);
				Debug.doPrintln("Initialising the bounds : " + bounds);
			}
			else
			{
				tmpBounds.setBounds(draw.getBounds());
				tmpBounds.incXY(draw.getPos());
				bounds.union(tmpBounds);
				Debug.doPrintln("Updating the bounds : " + bounds);				
			}

		}
        Debug.doPrintln("The new bounds are " + getBounds());		
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDrawable#toString()
	 */
	public String toString() 
	{
		return name;
	}

}
