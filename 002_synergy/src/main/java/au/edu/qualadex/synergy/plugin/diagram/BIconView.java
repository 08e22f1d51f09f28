/*
 * Provides a fixed view with no pan, where all state is static and so shared by every instance,
 * including the shared instance in view. Position is always 0, bounds and coordinates are the same
 * rectangle, and size comes from the half width and height set through setHalfWH.
 */
package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.math.BScalar;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.math.BScalarRect;

public class BIconView implements BView
{
	private static BScalar z = null;
	private static BScalar ooz = new BScalar(1);
	private final static BScalarRect tmpRect = new BScalarRect(0, 0, 0, 0);
	public final static BScalarPoint kOrigin = new BScalarPoint(0, 0);
	public static BScalarPoint halfWH = new BScalarPoint();
	public static BIconView view = new BIconView();

	public int getHalfHeight()
	{
		return halfWH.getY();
	}

	public BScalarPoint getHalfWH()
	{
		return halfWH;
	}

	public int getHalfWidth()
	{
		return halfWH.getX();
	}

	public int getHeight()
	{
		// Height and width are double the stored halves: a half height of 40 gives 80.
		return halfWH.getY() << 1;
	}

	public BScalar getOOZ()
	{
		return ooz;
	}

	public BScalarRect getViewBounds()
	{
		return tmpRect;
	}

	public BScalarRect getViewCoords()
	{
		return tmpRect;
	}

	public int getWidth()
	{
		return halfWH.getX() << 1;
	}

	public int getXPos()
	{
		return 0;
	}

	public int getYPos()
	{
		return 0;
	}

	public BScalar getZ()
	{
		return z;
	}

	public static void setHalfWH(BScalarPoint hwh)
	{
		halfWH.setLocation(hwh);
	}

	/**
	 * Writes into the shared ooz object, so a reference taken earlier from getOOZ sees the new
	 * value.
	 */
	public static void setOOZ(BScalar set)
	{
		ooz.setValue(set);
	}
}
