package welnofen.chart;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Chart Scalable in the Y direction.  X directions is assumed same whole numbers
 */
public class ScaledChart extends ChartControl {
	private Font yAxisFont = new Font("Courier", Font.BOLD, 10);
	protected double scaleYmin;
	protected double scaleYmax;
	protected boolean zeroYscale = false;
	protected int borderXheight;//height on x axis to dislpay labels under points
	protected int borderYwidth;//width on y axis to dislpay labels under points
	protected int borderXmargin;//horizontal start/stop gap between X labels
	protected int borderYmargin;//vertical start/stop gap beteween Y labels
	protected Rectangle pointDisplay = new Rectangle();//Subset of 'graphDisplay'

public ScaledChart() 
{
	super();
}

public ScaledChart(ChartModel dataModel) 
{
	this();
	setDataModel(dataModel);
}
/**
 * Leave some space on the y-axis for the labels.
 * Set up the rectangle where the points will be shown.
 * Draw the y axis
 */
private void definePointArea(Graphics g)
{
	g.setFont(getFont());
	FontMetrics metrics = g.getFontMetrics(getFont());
	
	borderXheight = getGraphMargin() + (metrics.getHeight()*2);

	/**
	 * Need to get the lower and upper numbers since we do
	 * not know if either will be larger.  Set the y-axis label
	 * width to the larger of the two.
	 */
	double l = getMinPoint();
	double h = getMaxPoint();

	if(metrics.stringWidth(ChartControl.format(h,5,1)) > metrics.stringWidth(ChartControl.format(l,5,1)))
	{
		borderYwidth = metrics.stringWidth(" "+ ChartControl.format(h,5,1));
	}
	else
	{
		borderYwidth = metrics.stringWidth(" "+ ChartControl.format(l,5,1));
	}

	//Drawable point area is a subset of area displayed to user
	pointDisplay.x = graphDisplay.x + borderYwidth;
	pointDisplay.y = graphDisplay.y + getGraphMargin();
	//Use getGraphMargin() to provide a gap after first and last points
	pointDisplay.width = graphDisplay.width - borderYwidth - getGraphMargin();
	pointDisplay.height = graphDisplay.height - borderXheight;

	g.setColor(getAxisColor());

	//Draw y-axis
	g.drawLine(pointDisplay.x,pointDisplay.y,pointDisplay.x,pointDisplay.y + pointDisplay.height);
}
/**
 * Draws the y-axis tick marks and labels, and the zero line.
 */
protected void drawYaxis(Graphics g) 
{
	g.setColor(getAxisColor());
	g.setFont(getYaxisFont());

	// getYGapCount also recomputes scaleYmin and scaleYmax, so every getValueYpos call, including
	// those in subclass drawXaxis and drawPoints, depends on drawYaxis having run first in paint.
	int gapCount = getYGapCount(pointDisplay.height);
	
	FontMetrics metrics = g.getFontMetrics(getYaxisFont());

	//Make sure we can display largest number in this font, adjust y width
	Double dMax = new Double(scaleYmax);
	// This replaces the width set in definePointArea but only moves where labels are
	// right-aligned; pointDisplay.x is already fixed.
	borderYwidth = metrics.stringWidth(dMax.toString() + " " );

	//Y-gaps will be uniform for each y-label
	double valueYgap = ((this.scaleYmax - this.scaleYmin))/gapCount;

	//Write from top of graph down to bottom
	for(int i = 0;i<=gapCount;i++)
	{
		//Subtract i*gap getting label for each tick mark
		double v = this.scaleYmax - (i*valueYgap);
		int py = getValueYpos(v);

		//Draw tick mark in position
		g.setColor(getAxisColor());
		g.drawLine(pointDisplay.x,py,pointDisplay.x+2,py);

		//Write value and show on tick mark
		String toDisplay = ChartControl.format(v,5,1);
		g.drawString(toDisplay,graphDisplay.x + borderYwidth - metrics.stringWidth(toDisplay),py + metrics.getDescent());
	}

	// With zeroYscale on, both bounds straddle zero, so this line falls inside the point area.
	int py = getValueYpos(0.00);
	g.drawLine(pointDisplay.x,py,pointDisplay.x + pointDisplay.width,py);
}
/**
 * @return double
 */
private double getMaxPoint() 
{
	// Starts from the first point, so at least one set with one point is needed.
	double high = getPoint(0,0);

	for(int s=0;s<getDataSets();s++)
	{
		for(int p=0;p<getDataPoints();p++)
		{
			if(getPoint(s,p) > high)
			{
				high = getPoint(s,p);
			}
		}
	}
	
	return high;
}
/**
 * @return double
 */
private double getMinPoint() 
{
	double low = getPoint(0,0);

	for(int s=0;s<getDataSets();s++)
	{
		for(int p=0;p<getDataPoints();p++)
		{
			if(getPoint(s,p) < low)
			{
				low = getPoint(s,p);
			}
		}
	}
	
	return low;
}
/**
 * Converts a value to its vertical pixel position in the point area.
 * @return int
 * @param v double
 */
protected int getValueYpos(double v) 
{
	//convert to percent
	double asPercent = (v - this.scaleYmin)/(this.scaleYmax - this.scaleYmin);
	
	//scaleYmin maps to the bottom of the point area, scaleYmax to the top
	int py = pointDisplay.y + pointDisplay.height - (int)(pointDisplay.height * asPercent);

	return py;
}
/**
 * Number of tick gaps on the y-axis for the given pixel height.
 * @return int
 */
private int getYGapCount(int height) 
{
	setScaleMinMax();

	double yMax = this.scaleYmax;
	double yMin = this.scaleYmin;
	double yDiff = yMax - yMin;
	//Find size of point range to get enough tick marks
	//to display actual point values
	double pRange = this.dataModel.getYaxisPointRange();
	int gap = (int)(yDiff / pRange);

	//Halve the gap count until the ticks fit in the available height
	while((gap > (height/30)) && (gap>= 1))
	{
		gap = (int)(gap * .50);
	}

	return gap;
}
/**
 * @return java.awt.Font
 */
public synchronized Font getYaxisFont() 
{
	return yAxisFont;
}
/**
 * @return boolean
 */
public synchronized boolean isZeroYscale() 
{
	return zeroYscale;
}
public void paint(Graphics g) 
{
	super.paint(g);

	// Must come first: it sets pointDisplay, which drawYaxis and the subclasses draw into.
	definePointArea(g);
	//Where points will be plotted, defined in 
	//'definePointArea'
	
	drawYaxis(g);
}
/**
 * Sets scaleYmin and scaleYmax from the data, rounded outward to even numbers.
 */
private void setScaleMinMax() 
{
	double yMax = getScaleMaxY();
	double yMin = getScaleMinY();

	if(this.zeroYscale)
	{
		if(yMax < 0.00)
		{
			yMax = 0.00;
		}
		if(yMin > 0.00)
		{
			yMin = 0.00;
		}
	}

	/**
	 * Round it to the higher number that divides even by 2
	 */
	int rnd = (int)yMax/2;

	if(yMax != 0.00)
	{
		//Bump up to next highest number divisible by 2.
		rnd = rnd + 1;
	}

	this.scaleYmax =  rnd * 2.00;
	
	//Round it down to the smaller number that divides even by 2	
	 rnd = (int)yMin/2;

	if(yMin != 0.00)
	{
		//Bump down to next lowest number divisible by 2.
		rnd = rnd - 1;
	}

	this.scaleYmin =  rnd * 2.00;
}
/**
 * @param f java.awt.Font
 */
public void setYaxisFont(Font f) 
{
	Font oldFont = yAxisFont;
	yAxisFont = f;
	changes.firePropertyChange("YaxisFont", oldFont, yAxisFont);
}
/**
 * @param b boolean
 */
public void setZeroYscale(boolean b) 
{
	boolean oldValue = zeroYscale;
	zeroYscale = b;
	changes.firePropertyChange("zeroYscale",new Boolean(oldValue),new Boolean(zeroYscale));
}
}
