package welnofen.chart;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * XY line graph.
 */
public class KSXYLineGraph extends ScaledChart {
	private java.awt.Dimension d;
	private Image offScr;
	private int startXtick;
	private int stopXtick;
	private int gapXtick;
	private boolean xAxisTicksVisible = true;

public KSXYLineGraph() 
{
	super();
	setZeroYscale(true);

	//Know your size
	d = (Dimension)getSize();
}

public KSXYLineGraph(ChartModel model) 
{
	this();
	setDataModel(model);
}
/**
 * Each label will be about 'width' pixels wide.  If our point
 * size from start to stop will fit all labels without overlap,
 * draw all points.  If not, only draw labels at gaps large
 * enough to put labels on.
 */
private boolean drawAt(int iPoint,int width) 
{
	boolean return_val = true;
	
	if(gapXtick > 0)
	{
		if(gapXtick < width)
		{
			//Label will not fit, skip labels dependent on how much room we have
			int labelInterval = (width/gapXtick) + 1;
			
			if(iPoint % labelInterval != 0)
			{
				//Not going to draw it here
				return_val = false;
			}
		}
	}
	else
	{
		//Labels are not to be drawn here
		return_val = false;
	}

	return return_val;
}
/**
 * Draws each (x, y) pair; set 0 holds x values, set 1 holds y values.
 */
protected void drawPoints(Graphics g) 
{
	if(!hasData())
	{
		return;
	}

	int lastX = 0;
	int lastY = 0;

	//Stop when x-axis is -Infinity
	for(int p=0;this.getPoint(0,p) > Double.NEGATIVE_INFINITY;p++)
	{
		double xValue = getPoint(0,p);
		double value = getPoint(1,p);
		//Horizontal position from start to gap corresponds to x-value (start=0)
		int px = startXtick + (int)(xValue*gapXtick);
		int py = getValueYpos(value);

		// Every pair takes the colour of set 0, and a line joins each marker to the previous one.
		g.setColor(getLegendColor(0));
		if(p > 0)
		{
			g.drawLine(lastX,lastY,px,py);
		}
		g.fill3DRect(px-2,py-2,4,4,true);

		lastX = px;
		lastY = py;
	}
}
/**
 * Computes the x tick positions and draws the x-axis labels.
 */
protected void drawXaxis(Graphics g) 
{
	if(!hasData())
	{
		return;
	}

	g.setFont(getXaxisFont());
	FontMetrics metrics = g.getFontMetrics(getXaxisFont());
	
	borderXheight = getGraphMargin() + (metrics.getHeight()*2);

	//Find out the maximum width of each point label
	int maxWidth = 0;

	for(int i = 0; i< getDataPoints();i++)
	{
		//We may not have all labels
		String szLabel = new String("");

		if(super.getPointLabel(i) != null)
		{
			szLabel = super.getPointLabel(i);
		}

		int sw = metrics.stringWidth(szLabel);

		if(sw > maxWidth)
		{
			maxWidth = sw;
		}
	}

	borderXmargin = maxWidth/2;

	//Get a pixel reference to where the points are plotted
	startXtick = pointDisplay.x + borderXmargin;
	stopXtick = (pointDisplay.x + pointDisplay.width) - borderXmargin;

	//Gap with be equal between all points
	gapXtick = (stopXtick - startXtick) / (getDataPoints());

	//Could be disabled
	if(!xAxisTicksVisible)
	{
		return;
	}

	for(int i = 0; i< getDataPoints();i++)
	{
		if(drawAt(i,maxWidth))
		{
			g.drawLine(startXtick + (gapXtick*i),pointDisplay.y + pointDisplay.height-5,startXtick + (gapXtick*i),pointDisplay.y + pointDisplay.height);

			String szLabel = new String("");

			if(super.getPointLabel(i) != null)
			{
				szLabel = super.getPointLabel(i);
			}

			g.setColor(this.getForeground());
			g.drawString(szLabel,(startXtick + (gapXtick*i) - borderXmargin),pointDisplay.y + pointDisplay.height + metrics.getHeight());
		}
	}
}
/**
 * Called by ScaledChart.setScaleMinMax() to get highest y value in data
 * @return double
 */
public synchronized double getScaleMaxY() 
{
	if(!hasData())
	{
		return 0.00;
	}

	//Start from the first y value
	double theMax = getPoint(1,0);
	int p = 0;
	int maxIdx = 0;
	double point = getPoint(1,p);
		
	// Any model other than XYChartModel yields 0 for both bounds.
	if(!(super.dataModel instanceof XYChartModel))
	{
		//Cannot continue, fail
		return 0.00;
	}
	
	// The y range comes only from set 1; set 0 holds x values and never affects the scale.
	XYChartModel XYData = (XYChartModel)super.dataModel;
	//How many records to search?
	maxIdx = XYData.getDataArraySize();

	for(p = 0; p<maxIdx;p++)
	{
		point = getPoint(1,p);

		if(theMax < point)
		{
			theMax = point;
		}
	}

	return theMax;
}
/**
 * Called by ScaledChart.setScaleMinMax() to get lowest y value in data
 * @return double
 */
public synchronized double getScaleMinY() 
{
	if(!hasData())
	{
		return 0.00;
	}

	//Start from the first y value
	double theMin = getPoint(1,0);
	int p = 0;
	int maxIdx = 0;
	double point = getPoint(1,0);
		
	if(!(super.dataModel instanceof XYChartModel))
	{
		//Cannot continue, fail
		return 0.00;
	}
	
	XYChartModel XYData = (XYChartModel)super.dataModel;
	//How many records to search?
	maxIdx = XYData.getDataArraySize();

	for(p = 0; p<maxIdx;p++)
	{
		point = getPoint(1,p);

		if(theMin > point)
		{
			theMin = point;
		}
	}

	return theMin;
}
/**
 * @return boolean
 */
public boolean getXaxisTicksVisible() 
{
	return xAxisTicksVisible;
}
public void paint(Graphics g) 
{
	/**
	 *  Check if the component has been resized.
	 *  If so create a new offscreen image.
	 */
	if((offScr == null) || (d.height != getSize().height) || (d.width != getSize().width))
	{
		d = (Dimension)getSize();
		offScr = createImage(d.width, d.height);
	}
	
	// Draw the control on the offscreen graphics and
	// then paint the buffered image to the screen
	
	Graphics og = offScr.getGraphics();
	super.paint(og);
	og.dispose();
	// drawXaxis sets startXtick and gapXtick, so it must run before drawPoints uses them.
	og = offScr.getGraphics();
	drawXaxis(og);
	og.dispose();
	og = offScr.getGraphics();
	drawPoints(og);
	og.dispose();

	g.drawImage(offScr,0,0,null);
}
/**
 * @param to boolean
 */
public void setXaxisTicksVisible(boolean to) 
{
	Boolean oldValue = new Boolean(xAxisTicksVisible);
	xAxisTicksVisible = to;
	changes.firePropertyChange("xAxisTicksVisible", oldValue, new Boolean(xAxisTicksVisible));
}
}
