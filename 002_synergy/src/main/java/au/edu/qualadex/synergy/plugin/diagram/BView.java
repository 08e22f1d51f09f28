/*
 * Defines what drawing helpers read from a view: its size in pixels, its bounds and coordinates,
 * its position, and the zoom scalars returned by getZ and getOOZ.
 */
package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.math.BScalar;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;

public interface BView
{
	public int getHalfHeight();
	public BScalarPoint getHalfWH();
	public int getHalfWidth();
	public int getHeight();
	public BScalar getOOZ();
	public BScalarRect getViewBounds();
	public BScalarRect getViewCoords();
	public int getWidth();
	public int getXPos();
	public int getYPos();
	public BScalar getZ();
}
