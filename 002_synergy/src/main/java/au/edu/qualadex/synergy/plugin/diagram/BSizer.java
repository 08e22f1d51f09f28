package au.edu.qualadex.synergy.plugin.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * A square sizing handle, kSizerW by kSizerH pixels, centred on a point by setPos.
 */
public class BSizer
{
	public static final int kSizerHalfW = 3, kSizerHalfH = 3;
	public static final int kSizerW = kSizerHalfW * 2, kSizerH = kSizerHalfH * 2;
	public static final Color kSizerColour = Color.GREEN;
	private int x1, y1, x2, y2;

	/**
	* Creates a new sizing handle widget.
	*/
	public BSizer()
	{
		setVals(0, 0, 0, 0);
	}

	/**
	* Creates a new sizing handle widget.
	* @param x1 The left
	* @param y1 The top
	* @param x2 The right
	* @param y2 The bottom
	*/
	public BSizer(int x1, int y1, int x2, int y2)
	{
		setVals(x1, y1, x2, y2);
	}

	public final boolean contains(Point point)
	{
		// The comparisons are strict, so points on the edge miss. After setPos(10, 10) the box is
		// 7 to 13, and only 8 to 12 hit.
		return (point.x > x1) && (point.x < x2) && (point.y > y1) && (point.y < y2);
	}

	public final void render(Graphics2D g)
	{
		// Uses the Graphics' current colour, not kSizerColour. The size is always fixed, whatever
		// x2 and y2 setVals stored.
		g.fillRect(x1, y1, kSizerW, kSizerH);
	}

	/**
	* Sets the position of the centre of the Sizing Handle
	* @param newX The new x co-ordinate
	* @param newY The new y co-ordinate
	*/
	public final void setPos(int newX, int newY)
	{
		x1 = newX - kSizerHalfW;
		y1 = newY - kSizerHalfH;
		x2 = newX + kSizerHalfW;
		y2 = newY + kSizerHalfH;
	}

	/**
	* Sets the values for all four points explicitly
	* @param x1 The left
	* @param y1 The top
	* @param x2 The right
	* @param y2 The bottom
	*/
	public final void setVals(int x1, int y1, int x2, int y2)
	{
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
	}
}
