/*
 * Operations a diagram offers for working with drawables: start, continue, drag and stop calls for
 * adding one, creation by name at a point, insertion, deletion, moving a selection to back or
 * front, and lookups that fill a caller's list.
 */
package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;

import java.util.Vector;

public interface BDiagram {

	public boolean continueAdd(BScalarPoint pos, BDrawable drawable);
	public BDrawable startAdd(BDrawable returned, BScalarPoint pos,BDrawable drawable);
	public boolean stopAdd(BScalarPoint pos,BDrawable adding, int vn );

	public void dragAdd( BScalarPoint pos, BDrawable drawable);
	public void createDrawable( String name, BScalarPoint pos );
	public void delete(BDrawable drawable);
	public void addDrawable(  BDrawable drawable);
	public void sendSelectionToBack( Vector selection);
	public void bringSelectionToFront(Vector selection );
	public Vector getPlaceableDrawables();
	public void addVisibleDrawablesToList( Vector results, BScalarRect rect);

}
