package welnofen.chart;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Line graph of all data sets.
 */
public class KSLineGraph extends ScaledChart {
	private java.awt.Dimension d;
	private Image offScr;
	private int startXtick;
	private int stopXtick;
	private int gapXtick;
	private boolean xAxisTicksVisible = true;

public KSLineGraph() 
{
	super();
	setZeroYscale(true);

	//Know your size
	d = getSize();
}

public KSLineGraph(ChartModel model) 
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
	
	// gapXtick is zero before drawXaxis first runs or when ticks are closer than one pixel; then
	// no labels are drawn.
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
 * Draws each point and connects it to the previous one.
 */
protected void drawPoints(Graphics g) 
{
	if(!hasData())
	{
		return;
	}

	int lastX = 0;
	int lastY = 0;

	for(int s=0;s<getDataSets();s++)
	{
		for(int p=0;p<getDataPoints();p++)
		{
			int px = startXtick + (p*gapXtick);
			double value = getPoint(s,p);
			int py = getValueYpos(value);

			//Draw center of point
			g.setColor(getLegendColor(s));
			g.fill3DRect(px-2,py-2,4,4,true);

			// Skip the join for the first point of each set, since lastX and lastY still hold the
			// previous set's final point.
			if(p != 0)
			{
				//Connect from first point to last
				g.drawLine(lastX,lastY,px,py);
			}

			lastX = px;
			lastY = py;
		}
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

	// Half the widest label, so a label centred on the first or last tick stays inside the point
	// area.
	borderXmargin = maxWidth/2;

	//Get a pixel reference to where the points are plotted
	startXtick = pointDisplay.x + borderXmargin;
	stopXtick = (pointDisplay.x + pointDisplay.width) - borderXmargin;

	//Gap with be equal between all points, point 0 thru n
	gapXtick = (stopXtick - startXtick) / Math.max(1, getDataPoints() - 1);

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
		d = getSize();
		offScr = createImage(d.width, d.height);
	}
	
	// Draw the control on the offscreen graphics and
	// then paint the buffered image to the screen
	
	Graphics offG = offScr.getGraphics();
	super.paint(offG);
	offG.dispose();
	// drawXaxis must run before drawPoints because it sets startXtick and gapXtick. Both come
	// after super.paint, which lays out pointDisplay.
	offG = offScr.getGraphics();
	drawXaxis(offG);
	offG.dispose();
	offG = offScr.getGraphics();
	drawPoints(offG);
	offG.dispose();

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
