/*
 * Draws a background grid for a view, either as single-pixel dots or as full-length lines. render
 * reads the view's bounds, size and OOZ on each call and walks screen positions from the first
 * grid position inside the view up to the view's width and height. The scalar fields are scratch
 * values that render overwrites each time. Dot mode and grid colour are plain settings read on the
 * next render.
 */
package au.edu.qualadex.synergy.plugin.diagram;

import au.edu.qualadex.synergy.math.BScalar;
import au.edu.qualadex.synergy.math.BScalarRect;

import java.awt.Color;
import java.awt.Graphics2D;

public class BGrid
{
	private BView view = null;
	private BScalar initialX = null;
	private BScalar xPos = null;
	private BScalar xInc = null;
	private BScalar xEndPos = null;
	private BScalar yPos = null;
	private BScalar yInc = null;
	private BScalar yEndPos = null;
	private boolean dots = true;
	private Color gridColour = Color.BLACK;

	public BGrid(BView view)
	{
		this.view = view;
		initialX = new BScalar(0);
		xPos = new BScalar(0);
		xInc = new BScalar(0);
		xEndPos = new BScalar(0);
		yPos = new BScalar(0);
		yInc = new BScalar(0);
		yEndPos = new BScalar(0);
	}

	public boolean getDots()
	{
		return dots;
	}

	public Color getGridColour()
	{
		return gridColour;
	}

	public void render(Graphics2D g, int gridSpacing, int gridMultiplier)
	{
		BScalarRect b = view.getViewBounds(); // Get the view coordinates
		int gridLength;
		// Dots are placed every gridSpacing units; lines every gridSpacing times gridMultiplier,
		// so 10 and 5 give a line every 50 units.
		if(dots)
			gridLength = gridSpacing;
		else
			gridLength = gridSpacing * gridMultiplier;
		// With a length of zero the increments below would be zero and the loops would never end.
		if(gridLength == 0)
			return;
		g.setColor(gridColour);
		int width = view.getWidth();
		int height = view.getHeight();
		// Finds the first grid position inside the view. For example, with bounds x of 23, length
		// 10 and OOZ 2: 23 mod 10 = 3, negated to -3, plus 10 gives 7, times 2 gives 14.
		xPos.setValueX(b); // Remove all of the panned offset from now.
		xPos.mod(gridLength);
		xPos.neg();
		xPos.add(gridLength);
		xPos.mult(view.getOOZ());
		xInc.setValue(gridLength);
		xInc.mult(view.getOOZ());
		xEndPos.setValue(width);
		yPos.setValueY(b);
		yPos.mod(gridLength);
		yPos.neg();
		yPos.add(gridLength);
		yPos.mult(view.getOOZ());
		yInc.setValue(gridLength);
		yInc.mult(view.getOOZ());
		yEndPos.setValue(height);
		if(dots)
		{
			// Keeps the first column's position so each row of dots restarts at the left edge.
			initialX.setValue(xPos);
			while(yPos.lessThan(yEndPos))
			{
				xPos.setValue(initialX);
				while(xPos.lessThan(xEndPos))
				{
					int tmpX = xPos.getValue();
					int tmpY = yPos.getValue();
					// Equal end points paint one pixel, which forms the dot.
					g.drawLine(tmpX, tmpY, tmpX, tmpY);
					xPos.add(xInc);
				}
				yPos.add(yInc);
			}
		}
		else
		{
			while(xPos.lessThan(xEndPos))
			{
				int xPosInt = xPos.getValue();
				// Vertical lines span the full view height; the horizontal ones below span the
				// full width.
				g.drawLine(xPosInt, 0, xPosInt, height);
				xPos.add(xInc);
			}
			while(yPos.lessThan(yEndPos))
			{
				int yPosInt = yPos.getValue();
				g.drawLine(0, yPosInt, width, yPosInt);
				yPos.add(yInc);
			}
		}
	}

	public void setDots(boolean dots)
	{
		this.dots = dots;
	}

	public void setGridColour(Color gridColour)
	{
		this.gridColour = gridColour;
	}
}
