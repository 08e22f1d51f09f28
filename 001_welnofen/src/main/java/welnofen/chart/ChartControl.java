/*
 * Draws the frame of a chart from a ChartModel. On each paint it clears the component, draws the
 * title at the top, an optional legend at the bottom and the two axis labels, then works out the
 * rectangle left for the graph and outlines it. Each draw step records the height it used in a
 * field that later steps and the layout read, so the order of steps in paint matters. Model data
 * is read through synchronized accessors that fall back to defaults when no model is set, and the
 * control repaints when its model reports a property change.
 */
package welnofen.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ChartControl extends GraphicControl implements PropertyChangeListener
{
// Axis labels
  private Font               axisLabelFont      = new Font("Helventica", Font.PLAIN, 10);
  /**
   * Set by drawAxisLabels on each paint to the axis label font height plus 2; paint reserves this
   * height above and below the graph area.
   */
  private int                axisLabelHeight;
  private boolean            graphBorderDisplayed = true;
  private boolean            outerBorderDisplayed = false;
  private boolean            titleDisplayed     = true;

  /**
   * Starts as an empty DefaultChartModel, so the accessors see zero sets and zero points until
   * another model is supplied.
   */
  protected ChartModel       dataModel          = new DefaultChartModel();
// Color of graph and legend axis
  private Color              axisColor          = Color.black;

// Color of Graph title
  private Color              titleColor         = Color.black;

// xAxis labels
  private Font               xAxisFont          = new Font("Helventica", Font.BOLD | Font.ITALIC, 10);
  protected boolean          xAxisLabelDisplayed = true;
  protected boolean          yAxisLabelDisplayed = true;

// Dimensions
  private int                titleHeight;
  private Font               titleFont          = new Font("Helventica", Font.BOLD | Font.ITALIC, 24);

  /**
   * Height of the legend band at the bottom, written by drawLegend; it is 0 when the legend is
   * hidden or does not fit.
   */
  private int                legendHeight;
  private boolean            legendDisplayed    = false;

  private int                graphMargin        = 5;

// Coordinate of drawing area.
  protected Rectangle        graphDisplay       = new Rectangle();

  public ChartControl()
  {
  }

  public ChartControl(ChartModel aModel)
  {
    this();
    setDataModel(aModel);
    update(getGraphics());
  }
/**
Draw labels on both axis
*/
  private void drawAxisLabels(Graphics g)
  {
    // The height is recomputed from the axis label font on every paint, even when both labels are
    // hidden, so paint still reserves both bands.
    FontMetrics  f = g.getFontMetrics(getAxisLabelFont());
    axisLabelHeight = f.getHeight() + 2;
    drawXaxisLabel(g);
    drawYaxisLabel(g);
  }

/**
Draw legends at the bottom of window
*/
  protected void drawLegend(Graphics g)
  {
    if (!isLegendDisplayed())
    {
      // Zeroing the height stops paint and the x axis label from reserving space for a hidden
      // legend.
      legendHeight = 0;
      return;
    }
    Dimension d = getSize();
    g.setFont(getFont());
    FontMetrics f = g.getFontMetrics(getFont());
    int bottomLine = d.height - f.getDescent();
    int fontHeight = f.getHeight();
    // Splits the width into three legend columns; with width 400 and margin 5 this is (400 - 2) /
    // 3 = 132 pixels.
    int columnWidth = (d.width - getGraphMargin() / 2) / 3;
// We require an top margin, plus two rows of text and colored boxes.
    legendHeight = (fontHeight * 2) + getGraphMargin();
    // The window must be at least six legend heights tall; with font height 13 and margin 5 the
    // band is 31, so the height must be at least 186.
    if ((legendHeight * 6) > d.height)
    {
// Not enough room at bottom to display legend.
      legendHeight = 0; 
      return;
    }
    int textX = 0;
    // Three columns (y) of two rows each (x = 1 upper, x = 0 lower) hold at most six entries; each
    // column fills top then bottom, stopping once every data set has an entry.
    for (int y = 0; y <= 2; y++)
      for (int x = 1; (textX < getDataSets()) && (x >= 0); textX++, x--)
      {
        g.setColor(getForeground());
        int colWd = fontHeight;
        int rowHt = fontHeight;
        int colX  = (columnWidth  * y) + getGraphMargin();
        // Each row's box starts one font height above its text line, measured up from the bottom
        // baseline and the margin.
        int rowY = (bottomLine - (fontHeight * x)) - getGraphMargin() - rowHt;

        g.drawString(getLegend(textX), colX + colWd + f.charWidth(' '),
                                           rowY + rowHt - f.getDescent());
        // The colored square sits left of the text, which begins one space width past the square.
        g.setColor(getLegendColor(textX));
        g.fill3DRect(colX, rowY, colWd, rowHt, true);
      }
  }

  protected static final void drawPointAt(Point xy, Color theColor, Graphics g)
  {
    g.setColor(theColor);
    // Marks the point with a small sunken square that reaches one pixel on each side of xy.
    g.draw3DRect(xy.x - 1, xy.y - 1, 2, 2, false);
  }
/**
  Display a single point label on x axis.
*/
  protected static final void drawStringAt(String szString, Point xy,
                     Color theColor, Font theFont, Graphics g)
  {
    g.setFont(theFont);
    g.setColor(theColor);
    g.drawString(szString, xy.x, xy.y);

  }

/**
Display title string in the centered at top of component.
*/
  protected void drawTitle(Graphics g)
  {
    Dimension d = getSize();
    int winDepth = d.height;

    if (!isTitleDisplayed())
    {
      titleHeight = 0;
      return;
    }
    
    g.setFont(getTitleFont());
    FontMetrics  f = g.getFontMetrics(getTitleFont());
    int textBase = getGraphMargin() + f.getLeading() + f.getAscent();
    int tWidth = f.stringWidth((dataModel != null) ? dataModel.getTitle() : "Chart Title Set In Data Model");
    int textLeft = (d.width - tWidth) / 2;
    g.setColor(getTitleColor());
    // The title is drawn only if it fits when centered (left edge past 0) and the window is more
    // than six title baselines tall; otherwise no space is reserved.
    if ((textLeft > 0) && (winDepth > (textBase * 6)))
    {
      g.drawString((dataModel != null) ? dataModel.getTitle() : "Chart Title Set In Data Model", textLeft, textBase);
      // The reserved height covers margin, leading, ascent and descent, so the graph starts below
      // the lowest pixel of the title.
      titleHeight = textBase + f.getDescent();
    }
    else
      titleHeight = 0;
  }

  private void drawXaxisLabel(Graphics g)
  {
    if (!isXaxisLabelDisplayed())
      return;

    if (getXaxisLabel() == null)
      return;

    FontMetrics  f = g.getFontMetrics(getAxisLabelFont());
    Dimension d = getSize();
    // Centers the label on the component width: a 100-pixel label in a 400-wide control starts at
    // x 150.
    int textLeft = (d.width / 2) - (f.stringWidth(getXaxisLabel()) / 2);
    // The baseline sits one axis label height above the legend band, so drawLegend must run first
    // to set legendHeight.
    int textBottom = (d.height - getLegendHeight()) - axisLabelHeight + 1;

    g.setFont(getAxisLabelFont());
    g.setColor(getForeground());

    g.drawString(getXaxisLabel(), textLeft, textBottom);
  }

/**
Display y axis label, if existing, at the left.
*/
  private void drawYaxisLabel(Graphics g)
  {
    if (!isYaxisLabelDisplayed())
      return;

    if (getYaxisLabel() == null)
      return;

    int x = getGraphMargin() * 2;
    // The baseline is one axis label line below the title, so drawTitle must already have set
    // titleHeight.
    int y = getTitleHeight() + (axisLabelHeight - 1);
    g.setFont(getAxisLabelFont());
    g.setColor(getForeground());
    g.drawString(getYaxisLabel(), x, y);
  }

/**
Convert the specified double to a string.

@return a string representing the double num with right-justified at
totalWidth, while displaying decimalPlaces to the right of the decimal point.
*/
  protected static String format(double num, int totalWidth, int decimalPlaces)
  {
    double e = Math.pow(10, decimalPlaces);
    StringBuffer buffer;

    // Scaled values at or past this magnitude skip the long arithmetic and are printed unrounded
    // with Double.toString.
    if (num * e <= -4.611686018427388E18 || num * e >= 4.611686018427388E18)
    {
      String temp = Double.toString(num);
      buffer = new StringBuffer(temp);
    }
    else
    {
      double tempd;
      // Rounding the magnitude and then restoring the sign rounds negative halves away from zero,
      // e.g. -2.5 becomes -3 rather than -2.
      if (num < 0)
        tempd = -Math.round(-(num * e));
      else
        tempd = Math.round(num * e);

      long curValue = (long)tempd;
      long iexp = Math.round(e);
      // a holds the fractional digits as a positive integer; 3.14159 at 2 places scales to 314,
      // giving integer part 3 and a = 14.
      long a = (curValue < 0)? -curValue % iexp : curValue % iexp;

      buffer = new StringBuffer();
      buffer.insert(0, curValue / iexp);
      // Integer division drops the sign for values between -1 and 0: -0.5 at 1 place gives -5 / 10
      // = 0, so the minus is put back to print -0.5.
      if ((curValue / iexp == 0) && (curValue < 0))
        buffer.insert(0, '-');
      if (decimalPlaces > 0)
        buffer.append('.');
  
      // Emits one fractional digit per pass, most significant first, and keeps leading zeros (a =
      // 5 at 2 places prints 05); with 0 places iexp is 1 and nothing is appended.
      while (iexp > 1)
      {
        iexp /= 10;
        buffer.append(a / iexp);
        a %= iexp;
      }
    }
  
    // Left-pads with spaces to totalWidth, so 3.14 at width 8 becomes four spaces then 3.14; a
    // longer string is returned as is, not cut.
    int numberOfExtraChars = totalWidth - buffer.length();
    for (int i = 0; i < numberOfExtraChars; i++)
      buffer.insert(0, ' ');
  
    return buffer.toString();
  }
  
  public Color getAxisColor() 
  {
    return axisColor;
  }

  public synchronized Font getAxisLabelFont() 
  {
    return axisLabelFont;
  }

  protected int getAxisLabelHeight() 
  {
    return axisLabelHeight;
  }

  /**
   * These model accessors return neutral values when dataModel is null: zero counts, empty
   * strings, blue and 0.0.
   */
  public synchronized int getDataPoints() 
  {
    if (dataModel == null)
      return 0;
    return dataModel.getDataPoints();
  }

  protected synchronized int getDataSets() 
  {
    if (dataModel == null)
      return 0;
    return dataModel.getDataSets();
  }
  
  public synchronized int getGraphMargin() 
  {
    return graphMargin;
  }

  private String getGraphTitle()
  {
    if (dataModel != null)
      return dataModel.getTitle();

    return "Chart Title Set In Data Model";
  }

  public synchronized String getLegend(int legNum) 
  {
    if (dataModel == null)
      return "";

    return dataModel.getLegend(legNum);
  }

  public synchronized Color getLegendColor(int color) 
  {
    if (dataModel == null)
      return Color.blue;
    return dataModel.getLegendColor(color);
  }

  public synchronized int getLegendHeight() 
  {
    return legendHeight;
  }

  public synchronized double getPoint(int iSet, int iPoint) 
  {
    if (dataModel == null)
      return 0.0;
    return dataModel.getPoint(iSet, iPoint);
  }

  public synchronized String getPointLabel(int iPoint) 
  {
    if (dataModel == null)
      return "";
    return dataModel.getPointLabel(iPoint);
  }

  public synchronized double getScaleMaxY()
  {
    if (!hasData())
      return 0.0;
    // Starts from point (0, 0) and scans every set and point; NaN entries never win a comparison.
    // The method returns 0.0 when there is no data.
    double theMax = getPoint(0, 0);
    for (int iS = 0; iS < getDataSets(); iS++) 
      for (int oPoint = 0; oPoint < getDataPoints(); oPoint++) 
      {
		if ((theMax < getPoint(iS, oPoint)) && (getPoint(iS, oPoint) > Double.NEGATIVE_INFINITY))
          theMax = getPoint(iS, oPoint);

      }

    return theMax;
  }

  public synchronized double getScaleMinY() 
  {
    if (!hasData())
      return 0.0;

    // Uses the same scan as getScaleMaxY; negative infinity is never taken as the minimum unless
    // it is the starting point (0, 0).
    double theMin = getPoint(0, 0);
    for (int iS = 0; iS < getDataSets(); iS++) 
      for (int oPoint = 0; oPoint < getDataPoints(); oPoint++) 
        if ((theMin > getPoint(iS, oPoint)) && (getPoint(iS, oPoint) > Double.NEGATIVE_INFINITY))
          theMin = getPoint(iS, oPoint);

    return theMin;
  }
  
  public Color getTitleColor() 
  {
    return titleColor;
  }

  public synchronized Font getTitleFont() 
  {
    return titleFont;
  }

  public synchronized int getTitleHeight() 
  {
    return titleHeight;
  }

  public synchronized Font getXaxisFont() 
  {
    return xAxisFont;
  }

  protected String getXaxisLabel()
  {
    if (dataModel != null)
      return dataModel.getXaxisLabel();

    return "xAxis";
  }
/**
Return the y axis label.
*/
  protected String getYaxisLabel()
  {
    if (dataModel != null)
      return dataModel.getYaxisLabel();

    return "yAxis";
  }

  protected synchronized boolean hasData() 
  {
    if (dataModel == null)
      return false;
    return dataModel.hasData();    
  }

  public boolean isGraphBorderDisplayed()
  {
    return graphBorderDisplayed;
  }

  public boolean isLegendDisplayed() 
  {
    return legendDisplayed;
  }
  
  public boolean isOuterBorderDisplayed()
  {
    return outerBorderDisplayed;
  }
  
  public boolean isTitleDisplayed() 
  {
    return titleDisplayed;
  }
  
  public boolean isXaxisLabelDisplayed()
  {
    return xAxisLabelDisplayed;
  }

  public boolean isYaxisLabelDisplayed()
  {
    return yAxisLabelDisplayed;
  }

/**
Draw title, legend and axis labels, then compute the graph area
and draw its border.
*/
  public void paint(Graphics g)
  {
    Dimension d = getSize();
    g.setColor(getBackground());
    g.clearRect(0, 0, d.width, d.height);
    g.setColor(getForeground());
    if (isOuterBorderDisplayed())
      g.drawRect(0, 0, d.width - 1, d.height - 1);
    // Order matters: drawTitle and drawLegend set titleHeight and legendHeight, which
    // drawAxisLabels reads to place its labels, and all three heights feed the graph area.
    drawTitle(g);
    drawLegend(g);
    drawAxisLabels(g);
    graphDisplay.x = getGraphMargin();
    graphDisplay.y = (getTitleHeight() + getGraphMargin()) + getAxisLabelHeight();
    graphDisplay.width = d.width - (getGraphMargin() * 2);
    // Example: a 400 by 300 component with margin 5, titleHeight 40, legendHeight 31 and
    // axisLabelHeight 15 gives x 5, y 60, width 390 and height 300 - 40 - 31 - 30 - 10 = 189.
    graphDisplay.height = (d.height - getTitleHeight() - getLegendHeight()
                          - (getAxisLabelHeight() * 2)) - (getGraphMargin() * 2);
    if (isGraphBorderDisplayed())
    {
      g.setColor(Color.black);
      // The outline reaches one axis label height above and below the graph area, so it takes in
      // the bands reserved for the axis labels.
      g.drawRect(graphDisplay.x, graphDisplay.y - getAxisLabelHeight(),
                 graphDisplay.width, graphDisplay.height + (2 * getAxisLabelHeight()));
    }
}

  public void propertyChange(PropertyChangeEvent evt)
  {
    // Events from any other source are ignored; getGraphics can return null when the component is
    // not displayable, so the context is disposed only when one was obtained.
    if (evt.getSource() == dataModel)
    {
      Graphics g = getGraphics();
      update(g);
      if (g != null)
        g.dispose();
    }
  }
  
  /**
   * Each setter here stores the new value and then reports the old and new values through changes.
   */
  public void setAxisColor(Color to) 
  {
    Color oldColor = axisColor;
    axisColor = to;
    changes.firePropertyChange("axisColor", oldColor, axisColor);
  }

  public void setAxisLabelFont(Font f)
  {
    Font oldFont = axisLabelFont;
    axisLabelFont = f;
    changes.firePropertyChange("axisLabelFont", oldFont, axisLabelFont);
  }

  public void setDataModel(ChartModel aModel)
  {
    // aModel must not be null, because the control registers itself on it as a listener; the
    // update right after shows the new model's data.
    dataModel = aModel;
    aModel.addPropertyChangeListener(this);
    update(getGraphics());
  }
  
  public void setGraphBorderDisplayed(boolean to) 
  {
    boolean oldVal = graphBorderDisplayed;
    graphBorderDisplayed = to;
    changes.firePropertyChange("graphBorderDisplayed", new Boolean(oldVal), new Boolean(graphBorderDisplayed));
  }

  public void setGraphMargin(int m) 
  {
    int oldMargin = graphMargin;
    graphMargin = m;
    changes.firePropertyChange("graphMargin", new Integer(oldMargin), new Integer(graphMargin));
  }

  public void setLegendDisplayed(boolean to) 
  {
    boolean oldVal = legendDisplayed;
    legendDisplayed = to;
    changes.firePropertyChange("legendDisplayed", new Boolean(oldVal), new Boolean(legendDisplayed));
  }

  public void setOuterBorderDisplayed(boolean to)
  {
    boolean oldVal = outerBorderDisplayed;
    outerBorderDisplayed = to;
    changes.firePropertyChange("outerBorderDisplayed", new Boolean(oldVal), new Boolean(outerBorderDisplayed));
  }

  public void setTitleColor(Color to) 
  {
    Color oldColor = titleColor;
    titleColor = to;
    changes.firePropertyChange("titleColor", oldColor, titleColor);
  }

  public void setTitleDisplayed(boolean to) 
  {
    // Only stores the flag; no change event is fired and the flag takes effect at the next paint.
    titleDisplayed = to;
  }

  public void setTitleFont(Font f)
  {
    Font oldFont = titleFont;
    titleFont = f;
    changes.firePropertyChange("graphTitleFont", oldFont, titleFont);
  }

  public void setXaxisFont(Font f) 
  {
    Font oldFont = xAxisFont;
    xAxisFont = f;
    changes.firePropertyChange("XaxisFont", oldFont, xAxisFont);
  }

  public void setXaxisLabelDisplayed(boolean to) 
  {
    boolean oldVal = xAxisLabelDisplayed;
    xAxisLabelDisplayed = to;
    changes.firePropertyChange("xAxisLabelDisplayed", new Boolean(oldVal),
                                    new Boolean(xAxisLabelDisplayed));
  }

  public void setYaxisLabelDisplayed(boolean to) 
  {
    boolean oldVal = yAxisLabelDisplayed;
    yAxisLabelDisplayed = to;
    changes.firePropertyChange("yAxisLabelDisplayed", new Boolean(oldVal), new Boolean(yAxisLabelDisplayed));
  }

}
