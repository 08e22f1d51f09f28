/*
 * Describes the data a chart control draws: point values indexed by set and point, with legends
 * and colors per set, labels per point, title and axis text, and listener registration so the
 * control can repaint on changes.
 */
package welnofen.chart;

import java.awt.Color;
import java.beans.PropertyChangeListener;

public interface ChartModel
{

  public abstract void addPropertyChangeListener(PropertyChangeListener listener);

  public abstract int getDataPoints();

  public abstract int getDataSets();

  public abstract String getLegend(int n);

  public abstract Color getLegendColor(int iSet);

  public abstract double getPoint(int iSet, int iPoint);

  public abstract String getPointLabel(int iPoint);

  public abstract String getTitle();

  public abstract String getXaxisLabel();

  public abstract String getYaxisLabel();

  public abstract double getYaxisPointRange();

  public abstract boolean hasData();

  public abstract void removePropertyChangeListener(PropertyChangeListener listener);

} // interface ChartModel
