package welnofen.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Star (radar) chart with one axis per data point, spread evenly around the centre. Each set is
 * drawn as a closed polygon. Values are plotted as ratios to the same point of set 0, so set 0
 * sits at ratio 1 on every axis.
 */
public class StarChart extends ChartControl {
	
	// Variables that the class needs
	// 
	protected Rectangle display= new Rectangle();
	/**
	 * Quadrant codes from getQuadrent. Angles run clockwise from straight up, and QUADRENT_1
	 * covers 0 to under 90 degrees.
	 */
	protected static final int QUADRENT_1= 0;
	protected static final int QUADRENT_2= 1;
	protected static final int QUADRENT_3= 2;
	protected static final int QUADRENT_4= 3; 
	protected static final int QUADRENT_ERROR= 4;
	protected Point center;
	/**
	 * Pixels per unit of ratio. setScale sets it, and drawAxis and drawPoints read it.
	 */
	protected double scale;
	/**
	 * When false, set 0 is not drawn and does not stretch the axes, but it still divides every
	 * other set.
	 */
	protected boolean drawStandard= true;
	
public StarChart() {
	super();
	center = new Point();
}
public StarChart(ChartModel dataModel) {
	this();
	setDataModel(dataModel);
}
static protected double degToRad(double deg) {
	double pi= Math.PI / 180; // = 0.0174533
	double returnValue;

	returnValue= pi * deg;	
	
	return returnValue;
}
protected void drawAxis (Graphics g) {
	// set the color for the axis
	g.setColor(getAxisColor());
	
	// loop program control variables
	double value= 0;
	double maxValue= 0;
	double degrees= 0;
	double currentAngle= 0;
	int quadrent= 4;
	
	// points container
	int newX= 0, newY= 0;
	Point labelPoint= new Point();
	
	// Angle between neighbouring axes; axis p sits at p times this. With 5 points this is 72, so
	// axis 2 lands at 144 degrees.
	degrees= (double) 360 / getDataPoints();
	int s= 0;
	if (drawStandard == false) {
		s= 1;
	}
	for (int p= 0; p < getDataPoints(); p++) {
		maxValue= 0;
		// check for the larget set so we can expand the chart
		// to fit the largest set
		if (drawStandard == false) { s= 1; }
		else { s= 0; }		
		for ( ; s < getDataSets(); s++) {
			// Ratio to the same point of set 0, the reference every set is measured against.
			value= getPoint(s, p) / getPoint(0, p);
			if ( value > maxValue) {
				maxValue= value;
			}
		} //end for s

		// set the range to the largest of the different sets with 
		// an edge for indicator markers
		value= maxValue * 1.1;
		
		// line end pointers
		String label= getPointLabel(p);
		FontMetrics metrics= g.getFontMetrics(getXaxisFont());
		currentAngle= degrees * p;
		
		// determin the quadrent of the plotting point
		quadrent= StarChart.getQuadrent(currentAngle);

		// reduce the angle to its offset within the quadrent
		while (currentAngle>=90) {
			currentAngle= currentAngle - 90;
		}

		
		// scale the quadrent using the axis
		double adj= StarChart.getAdjecentValue(value, currentAngle);
		double opp= StarChart.getOppositeValue(value, currentAngle);
		adj= adj * scale;
		opp= opp * scale;
		
		// Screen y grows downward, so each quadrant maps adj and opp onto x and y differently. For
		// 144 degrees the quadrant is index 1 with offset 54, drawn right by adj and down by opp.
		switch (quadrent) {
			case 0:
 				newX= (int) (center.x + opp);
 				newY= (int) (center.y - adj);
 				
 				labelPoint.x= newX + 6;
 				labelPoint.y= newY + 6 + metrics.getHeight();
 				break;
			case 1:
				newX= (int) (center.x + adj);
 				newY= (int) (center.y + opp);
 				
 				// On the left-hand quadrants the label is shifted left by its own width, so the
 				// text ends beside the line rather than over it.
 				labelPoint.x= newX - 6 - metrics.stringWidth(label);
 				labelPoint.y= newY + 3 + metrics.getHeight();
 				break;
			case 2:
				newX= (int) (center.x - opp);
 				newY= (int) (center.y + adj);
 				
 				labelPoint.x= newX - 3 - metrics.stringWidth(label);
 				labelPoint.y= newY - metrics.getHeight();
 				break;
			case 3:
				newX= (int) (center.x - adj);
 				newY= (int) (center.y - opp);
 				
 				labelPoint.x= newX - 3 - metrics.stringWidth(label) / 2;
 				labelPoint.y= newY - 3 - metrics.getHeight();
 				break;
			// Only angles outside 0 to 360 reach here, which p below getDataPoints() never
			// produces. It ends the whole method, not just this axis.
			case 4: return; // end function because we have an error of 360 or greater
		} // end switch

		g.drawLine(center.x, center.y, newX, newY);
		
		// add the point label 
		Color color= getAxisColor();
		Font font= getXaxisFont();
		g.setFont(font);
		g.setColor(color);
		g.drawString(label, labelPoint.x, labelPoint.y);
		
	} // end for p
}
/**
 * Lays out the display rectangle and centre, sets the scale and draws the axes. drawPoints reads
 * the centre and scale, so this must run first.
 */
protected void drawCenter(Graphics g) {  
	// display size and center determination
	display.x= graphDisplay.x + getGraphMargin();
	display.y= graphDisplay.y + getGraphMargin();
	display.width = graphDisplay.width - (2 * getGraphMargin());
	display.height= graphDisplay.height - (2 * getGraphMargin());
	center.x= (int) (display.x + (display.width / 2.0));
	center.y= (int) (display.y + (display.height / 2.0));
	
	// set the color for the center
	g.setColor(getAxisColor());
	
	// draw the center
	Point p= center;
	Color color= getAxisColor();
	g.setColor(color);
	g.draw3DRect(p.x-1,p.y-1,2,2, false);
	
	// set the scale to the grid
	setScale();
	drawAxis(g);
}
/**
 * Draws each set as a closed polygon in its legend colour. Each vertex is labelled with its raw
 * value, not the ratio it is plotted at.
 */
protected void drawPoints(Graphics g) {
	
	// loop program control variables
	double value= 0;
	double degrees= 0;
	double currentAngle= 0;
	int quadrent= 4;
	
	// points containers
	int newX= 0, newY= 0, oldX= 0, oldY= 0, initX= 0, initY= 0;
	Point labelPoint= new Point();
	
	degrees= (double) 360 / getDataPoints();
	
	int s= 0;
	if (drawStandard == false) {
		s= 1;
	}
	
	for (; s < getDataSets(); s++) {
		for (int i= 0; i < getDataPoints(); i++) {
			
			// set the color of the lines for the set
			// and the starting x,y for the end point to plot
			g.setColor(getLegendColor(s));
			
			// line end pointers
			value= getPoint(s, i) / getPoint(0, i);
			String label= "(" + Double.toString(getPoint(s, i)) + ")";
			
			FontMetrics metrics= g.getFontMetrics(getXaxisFont());
			currentAngle= degrees * i;
			
			// determin the quadrent of the plotting point
			quadrent= StarChart.getQuadrent(currentAngle);
	
			// reduce the angle to its offset within the quadrent
			while (currentAngle>=90) {
				currentAngle= currentAngle - 90;
			}
			
			// scale the quadrent using the axis
 			double adj= StarChart.getAdjecentValue(value, currentAngle);
			double opp= StarChart.getOppositeValue(value, currentAngle);
			adj= adj * scale;
			opp= opp * scale;
			
			switch (quadrent) {
				case 0:
 					newX= (int) (center.x + opp);
 					newY= (int) (center.y - adj);
 					
 					labelPoint.x= newX + 6;
 					labelPoint.y= newY + 6 + metrics.getHeight();
 					break;
				case 1:
					newX= (int) (center.x + adj);
 					newY= (int) (center.y + opp);
 					
 					labelPoint.x= newX - 6 - metrics.stringWidth(label);
 					labelPoint.y= newY + 3 + metrics.getHeight();
 					break;
				case 2:
					newX= (int) (center.x - opp);
 					newY= (int) (center.y + adj);
 					
 					labelPoint.x= newX - 3 - metrics.stringWidth(label);
 					labelPoint.y= newY - metrics.getHeight();
 					break;
			case 3:
				newX= (int) (center.x - adj);
					newY= (int) (center.y - opp);
					
					labelPoint.x= newX - 3 - metrics.stringWidth(label) / 2;
					labelPoint.y= newY - 3 - metrics.getHeight();
					break;
				// Returning here also skips every remaining set.
				case 4: return; // end function because we have an error of 360 or greater
			} // end switch
	
			// add the point label 
			Color color= getLegendColor(s);
			Font font= getXaxisFont();
			g.setFont(font);
			g.setColor(color);
			g.drawString(label, labelPoint.x, labelPoint.y);
	
			// The first vertex has no previous vertex to join. Its position is kept, and after the
			// loop its marker and the closing line from the last vertex are drawn.
			if (i != 0) {
				g.drawLine(newX, newY, oldX, oldY);
				
				// draw the point
				Point p= new Point(newX, newY);
				Color color1= getLegendColor(s);
				g.setColor(color1);
				g.draw3DRect(p.x-1,p.y-1,2,2, false);
			}
			else {
				initX= newX; initY = newY;
			}
			
			// set the old lines to the current
			oldX=newX;
			oldY=newY;
	
			} //end for i
			
		// draw the point
		Point p= new Point(initX, initY);
		Color color= getLegendColor(s);
		g.setColor(color);
		g.draw3DRect(p.x-1,p.y-1,2,2, false);
			
		// draw end point to closing line
		g.drawLine(newX, newY, initX, initY);
		
	} // end s for set loop
}

/**
 * Side along the axis for hypotenuse hyp at angle degrees. For example, 2 at 60 gives 1.0.
 */
protected static double getAdjecentValue(double hyp, double angle) {
	double returnValue= 0;
	returnValue= hyp * Math.cos(degToRad(angle));	
	return returnValue;
}
/**
 * Side across the axis. For example, 2 at 30 gives 1.0.
 */
protected static double getOppositeValue(double hyp, double angle) {
	double returnValue= 0;
	returnValue= hyp * Math.sin(degToRad(angle));	
	return returnValue;
}
/**
 * Negative angles and angles of 360 or more give QUADRENT_ERROR.
 */
protected static int getQuadrent(double deg) {	
	if ( deg >= 0 && deg < 90) {
		return QUADRENT_1;
	}
	else if ( deg >= 90 && deg < 180) {
		return QUADRENT_2;
	}
	else if ( deg >= 180 && deg < 270) {
		return QUADRENT_3;
	}
	else if ( deg >= 270 && deg < 360) {
		return QUADRENT_4;
	}
	// angle is negative or 360 or greater
	else { // default
		return QUADRENT_ERROR;
	}
}
public boolean isDrawStandard() {
	return drawStandard;
}
/**
 * drawCenter sets the centre and scale that drawPoints uses, so the order matters.
 */
public void paint(Graphics g) {
	super.paint(g);
	drawCenter(g);
	drawPoints(g);
}
public void setDrawStandard(boolean to) {
	drawStandard= to;
}
/**
 * Fits the largest ratio of all sets plus 10 percent into the smaller half-dimension. Set 0 is
 * counted whatever drawStandard is. A 360 by 260 display with largest ratio 2 gives 130 / 2.2,
 * about 59 px per unit.
 */
protected void setScale() {
	// display.width and display.height hold height and width of display
	// get the center to the rim distance
	double hor= (display.width / 2.0);
	double ver= (display.height / 2.0);
	// Starting at 1 keeps the scale at most smallestSize / 1.1, even when every ratio is below 1.
	double max= 1;
	double val= 0;
	for(int s= 0; s < getDataSets(); s++ ) {
		for(int p= 0; p < getDataPoints(); p++) {
			val= getPoint(s, p) / getPoint(0, p);
			if ( max < val) {
				max= val;
			}
		}
	}
	
	max= max * 1.1;
	
	double smallestSize;
	if ( hor > ver ) { smallestSize= ver; }
	else { smallestSize= hor; }

	scale= smallestSize / max;
}
}
