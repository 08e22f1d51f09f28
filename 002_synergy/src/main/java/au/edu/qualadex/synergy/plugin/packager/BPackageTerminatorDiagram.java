/*
 * Lets a BPackageTerminator act as a diagram. It keeps a palette of prototype shapes and passes
 * add, delete and ordering requests on to whichever terminator setTerminator last gave it. An
 * interactive add runs startAdd, then dragAdd or continueAdd, then stopAdd, with the shape being
 * drawn held in curAdd the whole time. addDrawable, addVisibleDrawablesToList and startAdd do
 * nothing to the terminator when none is set. bringSelectionToFront, sendSelectionToBack and
 * delete call the terminator directly, so setTerminator must come before them.
 */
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

public class BPackageTerminatorDiagram implements BDiagram
{
	/**
	 * Receives every added shape; it stays null until setTerminator is called, and additions made
	 * before then are dropped.
	 */
	BPackageTerminator pTerm = null;
	Vector placeable = null;
	/**
	 * The shape being drawn, from startAdd until stopAdd finishes it, and null otherwise;
	 * continueAdd uses it without a null check, so it may only be called in between.
	 */
	BDrawable curAdd = null;
	
	public BPackageTerminatorDiagram()
	{
		super();
		placeable = new Vector();
		
		// Palette prototypes: createDrawable matches names against these and places copies made by
		// newInstance, so the prototypes themselves never enter a terminator.
		placeable.add(new BRectangle(-5,-5,10,10));
		placeable.add(new BEllipse(-5,-5,10,10));
		placeable.add(new BRoundRect(0,0,5,15));
		placeable.add(new BTextArea(0,0,15,5));
		placeable.add(new BLine(0,0,0,0));
		placeable.add(new BPolygon(0,0,0,0));
		pTerm = null;
		
	}
	
	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.workspace.BWorkspace#addDrawable(au.edu.qualadex.synergy.plugin.diagram.BDrawable)
	 */
	public void addDrawable(BDrawable drawable) 
	{
		if (pTerm != null)
			pTerm.addDrawable(drawable);
	}

	/**
	 * adds every drawable of the terminator that intersects rect to targetList
	 */
	public void addVisibleDrawablesToList(Vector targetList, BScalarRect rect)
	{
		// Build up a list of all the visible drawables
        Vector children = null ;
        BDrawable drawable = null ;
        
        // just return if there is no terminator
        if (pTerm == null)
        	return;
        children = pTerm.getDrawables();
        
        int size = children.size() ;

        for (int i = 0; i < size; i++)
        {
            drawable = (BDrawable) children.elementAt(i);
            if (drawable.intersects(rect))
            {
                targetList.add(drawable);
            }
        }
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDiagram#bringSelectionToFront(java.util.Vector)
	 */
	public void bringSelectionToFront(Vector v) 
	{
		pTerm.bringSelectionToFront(v);
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDiagram#continueAdd(au.edu.qualadex.synergy.math.BScalarPoint, au.edu.qualadex.synergy.plugin.diagram.BDrawable)
	 */
	public boolean continueAdd(BScalarPoint pos, BDrawable origDsd) 
	{
		curAdd.continueAdd(pos);
		return true;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDiagram#createDrawable(java.lang.String, au.edu.qualadex.synergy.math.BScalarPoint)
	 */
	public void createDrawable(String name, BScalarPoint pos) 
	{
		BDrawable draw = null;
		Vector v = null;
		BDrawable d = null;

		v = getPlaceableDrawables();

		int size = v.size();

		for (int i = 0; i < size; i++)
		{
			d = (BDrawable) v.elementAt(i);

			// The first prototype whose name matches wins; an unknown name adds nothing.
			if (d.getName().equals(name))
			{
				draw = d.newInstance();
				draw.setPos(pos); // apply the passed in location
				addDrawable(draw);
				break;
			}
		}
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDiagram#delete(au.edu.qualadex.synergy.plugin.diagram.BDrawable)
	 */
	public void delete(BDrawable drawable) 
	{
		int index = pTerm.getDrawableIndex(drawable);
        // indexOf gives -1 for a shape that is not in the terminator, so this test turns deleting
        // an unknown shape into a no-op.
        if (index >= 0) pTerm.removeDrawable(index);
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDiagram#dragAdd(au.edu.qualadex.synergy.math.BScalarPoint, au.edu.qualadex.synergy.plugin.diagram.BDrawable)
	 */
	public void dragAdd(BScalarPoint pos, BDrawable origDsd) 
	{
		if (curAdd != null)
			curAdd.dragAdd(pos);
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDiagram#getPlaceableDrawables()
	 */
	public Vector getPlaceableDrawables() 
	{
		return placeable;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDiagram#sendSelectionToBack(java.util.Vector)
	 */
	public void sendSelectionToBack(Vector v) 
	{
		pTerm.sendSelectionToBack(v);
	}
	
	public void setTerminator(BPackageTerminator bp)
	{
		pTerm = bp;
	}

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDiagram#startAdd(au.edu.qualadex.synergy.plugin.diagram.BDrawable, au.edu.qualadex.synergy.math.BScalarPoint, au.edu.qualadex.synergy.plugin.diagram.BDrawable)
	 * 
	 */
	public BDrawable startAdd(BDrawable protoDsd, BScalarPoint pos, BDrawable origDsd) 
	{
		// The copy is made even with no terminator; it is then tracked only through curAdd and
		// belongs to no list.
		BDrawable dsd = protoDsd.newInstance();
		
		if (pTerm != null)
		{
			Debug.doPrintln("adding drawable to package node");
			dsd.setPos(pos);
	        // Highlighted while it is being drawn.
	        dsd.setHighlighted(true);
			pTerm.addDrawable(dsd);
		}

		curAdd = dsd;
        curAdd.startAdd();

        return dsd;

    }

	/* (non-Javadoc)
	 * @see au.edu.qualadex.synergy.plugin.diagram.BDiagram#stopAdd(au.edu.qualadex.synergy.math.BScalarPoint, au.edu.qualadex.synergy.plugin.diagram.BDrawable, int)
	 */
	public boolean stopAdd(BScalarPoint pos, BDrawable origDsd, int cbPart) {
		
		boolean result = true;
        if (curAdd != null)
        {
        	// polygons keep adding points until the final add flag (8) is set
        	if ((curAdd instanceof BPolygon) &&
        			((cbPart & 8) != 8)) 
        	{
        		// Returning false tells the caller the polygon is still open, and curAdd is kept
        		// for further points; for example, cbPart 1 keeps the polygon open, while 8 or 9
        		// has bit 8 set and finishes it.
        		result = false;
        	}
	        else
	        {
	            curAdd.stopAdd();
	            // Clearing this ends the add, so later dragAdd calls are ignored until the next
	            // startAdd.
	            curAdd = null;
        	}
		}

        return result;

	}

}
