package welnofen.chart;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Holds the chart as a grid of data sets (rows) by points (columns), with six fixed legends and
 * colors, and reports each change to registered listeners.
 */
public class DefaultChartModel implements ChartModel 
{
  protected double[][]       dataGrid;
  protected int              dataSets;
  protected int              dataPoints;
  protected String []        legends;
  protected Color []         legendColors;
  protected String []        pointLabels;
  /**
   * The legend and color arrays are fixed at this size, so getLegend, getLegendColor and their
   * setters need an index below six.
   */
  protected static final int NO_LEGENDS = 6;

// If true, first row in data grid contains the point labels.
  protected boolean          firstRowHeading = true;

// If true, no x labels in data grid, just a number representing
// the ordinate value.
  protected boolean          numberXaxis     = false;

  protected String           title           = new String("Title");
  protected String           xAxisLabel      = new String("xAxis");
  protected String           yAxisLabel      = new String("yAxis");
  double                     yAxisPointRange   = 0.1;
  protected int              yAxisPointRound   = 1;
  protected int              xAxisPointRound   = 1;
  protected double           xAxisPointRange   = 1.0;

  protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

/**
Create default data model
*/
  public DefaultChartModel()
  {
    legends = new String[NO_LEGENDS];
    for (int legInd = 0; legInd < NO_LEGENDS; legInd++)
      legends[legInd] = new String("Data " + legInd);
    legendColors = new Color[NO_LEGENDS];
    legendColors[0] = Color.red;
    legendColors[1] = Color.blue;
    legendColors[2] = Color.green;
    legendColors[3] = Color.yellow;
    legendColors[4] = Color.cyan;
    legendColors[5] = Color.black;
  }

  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    changes.addPropertyChangeListener(l);
  }

/**
Return number of data points in each plot.

@return number of data points
*/
  public synchronized int getDataPoints() 
  {
    return dataPoints;
  }

/**
Return number of plottable data sets.

@return number of data sets.
*/
  public synchronized int getDataSets() 
  {
    return dataSets;
  }

/**
Return specified legend.

@return The label associated with row iSet.
*/
  public synchronized String getLegend(int iSet)
  {
    return legends[iSet]; 
  }

  public synchronized Color getLegendColor(int iSet) 
  {
    return legendColors[iSet]; 
  }

/**
Return value in data grid

@param iSet (Row) pointer to plottable data set.
@param iPoint (Column) pointer to point in this data set.
@return 0 If the model holds no data,
otherwise return value at row intersecting with column in data grid.
*/
  public synchronized double getPoint(int iSet, int iPoint)
  {
    // Without data every point reads as 0 and the grid is not touched.
    if (!hasData())
      return 0.0;
    return dataGrid[iSet][iPoint];
  }

/**
Returns the label to display on the x-axis.
*/
  public synchronized String getPointLabel(int iPoint)
  {
    // Numeric labels are the point index times xAxisPointRange, with xAxisPointRound decimals at
    // width 5: index 3 with range 1.0 and one decimal gives "  3.0". Otherwise the stored label is
    // returned, which is null if never set.
    if (isNumberXaxis())
      return String.valueOf(ChartControl.format(iPoint * getXaxisPointRange(), 5, xAxisPointRound));
    return pointLabels[iPoint];
  }

  public synchronized String getTitle() 
  {
    return title; 
  }

  public String getXaxisLabel()
  {
    return xAxisLabel;
  }

  public double getXaxisPointRange()
  {
    return xAxisPointRange;
  } // getXaxisPointRange()

  public int getXaxisPointRound()
  {
    return xAxisPointRound;
  }

  public String getYaxisLabel()
  {
    return yAxisLabel;
  }

  public double getYaxisPointRange()
  {
    return yAxisPointRange;
  } // getYaxisPointRange()

  public int getYaxisPointRound()
  {
    return yAxisPointRound;
  }

/**
Does the control contain previously set data?

@return return true if control contains data grid array.
*/
  public synchronized boolean hasData()
  {
    // Both counts must be positive. A grid with zero sets or zero points counts as empty.
    return (getDataSets() > 0) && (getDataPoints() > 0);
  }

  public boolean isFirstRowHeading()
  {
    return firstRowHeading; 
  }

  public boolean isNumberXaxis()
  {
    return numberXaxis;
  }

  public void removePropertyChangeListener(PropertyChangeListener l) 
  {
    changes.removePropertyChangeListener(l);
  }

/**
Resize data grid and initialize data.
*/
  protected void resizeData()
  {
    // Nothing is allocated until both counts are nonzero, so the old grid stays until then. A
    // rebuild discards all values and every cell becomes 0.
    if ((getDataSets() == 0) || (getDataPoints() == 0))
      return;

    dataGrid = new double[getDataSets()][getDataPoints()];
    for (int s = 0; s < getDataSets(); s++)
      for (int p = 0; p < getDataPoints(); p++)
        dataGrid[s][p] = 0.0;
  }

/**
Set data grid to values in paramter.
If firstRowHeading, assumes first row in grid is label associated
with each column.
*/
  public void setDataGrid(double[][] data)
  {
    double[][] oldData = dataGrid;
    // data needs at least one row. Its first row sets the point count, and every row is read with
    // that length.
    dataPoints = data[0].length;
    pointLabels = new String[dataPoints]; 

    if (isFirstRowHeading())
    {
      // Example with a heading row: {{0, 1, 2}, {5, 6, 7}} yields one set of three points,
      // labelled "  0.0", "  1.0" and "  2.0" with the default one decimal.
      double[][] newData = new double[data.length - 1][data[0].length];
      dataSets = data.length - 1;
      resizeData();
      for (int i = 0; i < data[0].length; i++)
      {
        pointLabels[i] = new String(String.valueOf(ChartControl.format(data[0][i],
                                                        5, this.xAxisPointRound)));
      }
      for (int i = 1; i < data.length; i++)
        newData[i - 1] = data[i];
      dataGrid = newData;
    } 
    else
    {
      dataSets = data.length;
      resizeData();
      // Keeps the caller's array itself, and every point label becomes an empty string.
      dataGrid = data;
      for (int i = 0; i < data[0].length; i++)
        pointLabels[i] = ""; 
    }
    changes.firePropertyChange("dataGrid", oldData, dataGrid);
  }

  public void setDataPoints(int iPoints) 
  {
    int oldPoints = dataPoints;
    dataPoints = iPoints;
    // When both counts are nonzero the grid is rebuilt with every value reset to 0. Point labels
    // are always reset to null.
    resizeData();
    pointLabels = new String[dataPoints]; 
    changes.firePropertyChange("dataPoints", new Integer(oldPoints), new Integer(dataPoints));
  }
  
  public void setDataSets(int iSets) 
  {
    int oldSets = dataSets;
    dataSets = iSets;
    // Listeners hear of the new count before the grid is rebuilt to match it.
    changes.firePropertyChange("dataSets", new Integer(oldSets), new Integer(dataSets));
    resizeData();
  }

  public void setFirstRowHeading(boolean to)
  {
    Boolean oldValue = new Boolean(firstRowHeading);
    firstRowHeading = to;
    // Heading labels and numeric labels exclude each other, so setting one clears the other. The
    // heading only takes effect on the next setDataGrid.
    setNumberXaxis(!to);
    changes.firePropertyChange("firstRowHeading", oldValue, new Boolean(firstRowHeading));
  }

/**
Label each vector of plottable data.

@param iSet index of plottable data.
@param szLegend Label associated with set.
*/
  public void setLegend(int iSet, String szLegend)
  {
    // The legend at iSet must be non-null. The constructor fills all six.
    String oldString = new String(legends[iSet]);
    legends[iSet] = szLegend;
    Integer s = new Integer(iSet);
    changes.firePropertyChange("legend(" + s.toString() + ")", new String(oldString),
                                                              new String(legends[iSet]));
  }

  public void setLegendColor(int iSet, Color newColor)
  {
    Color oldColor = legendColors[iSet];
    legendColors[iSet] = newColor;
    Integer s = new Integer(iSet);
    changes.firePropertyChange("legendColor(" + s.toString() + ")", oldColor, newColor);
  }

  public void setNumberXaxis(boolean b)
  {
    numberXaxis = b;
  }

/**
Associate data with entry in grid.
*/
  public void setPoint(int iSet, int iPoint, double newValue)
  {
    // The grid must already hold iSet and iPoint. The event name carries both indexes, as in
    // Cell(1,2).
    double oldValue = dataGrid[iSet][iPoint];
    dataGrid[iSet][iPoint] = newValue;
    Integer s = new Integer(iSet);
    Integer p = new Integer(iPoint);
    changes.firePropertyChange("Cell(" + s.toString() + ","
                                                  + p.toString() + ")",
                                                  new Double(oldValue),
                                                  new Double(newValue));
  }

/**
Label each ordinate point.
@param iPoint ordinate index of data point to be labelled
@param szLabel Label to associated with data point.
*/
  public void setPointLabel(int iPoint, String szLabel)
  {
    // szLabel must not be null. A label never set is reported as the empty string.
    String oldString = new String("");
    if (pointLabels[iPoint] != null)
      oldString = new String(pointLabels[iPoint]);
    pointLabels[iPoint] = new String(szLabel);
    Integer p = new Integer(iPoint);
    changes.firePropertyChange("pointLabel(" + p.toString() + ")",
                                                  new String(oldString),
                         new String(pointLabels[iPoint]));
    }

  public void setTitle(String s)
  {
    String oldString = new String(title);
    title = s;
    changes.firePropertyChange("title", new String(oldString), new String(title));
  }

  public void setXaxisLabel(String to)
  {
    String oldVal = xAxisLabel;
    xAxisLabel = to;
    changes.firePropertyChange("xAxisLabel", oldVal, new String(xAxisLabel));
  }

  public void setXaxisPointRange(double to)
  {
    double oldRange = xAxisPointRange;
    xAxisPointRange = to;
    changes.firePropertyChange("xAxisPointRange", new Double(oldRange), new Double(xAxisPointRange));
  }

  public void setXaxisPointRound(int to)
  {
    int oldRound = xAxisPointRound;
    xAxisPointRound = to;
    changes.firePropertyChange("xAxisPointRound", new Integer(oldRound), new Integer(xAxisPointRound));
  }

  public void setYaxisLabel(String to)
  {
    String oldVal = yAxisLabel;
    yAxisLabel = to;
    changes.firePropertyChange("yAxisLabel", oldVal, new String(yAxisLabel));
  }

  public void setYaxisPointRange(double to)
  {
    double oldRange = yAxisPointRange;
    yAxisPointRange = to;
    changes.firePropertyChange("yAxisPointRange", new Double(oldRange), new Double(yAxisPointRange));
  }

  public void setYaxisPointRound(int to)
  {
    int oldRound = yAxisPointRound;
    yAxisPointRound = to;
    changes.firePropertyChange("yAxisPointRound", new Integer(oldRound), new Integer(yAxisPointRound));
  }

} // class DefaultChartModel
