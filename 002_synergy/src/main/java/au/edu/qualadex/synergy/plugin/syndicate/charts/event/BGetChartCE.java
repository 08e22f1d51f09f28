/*
 * Request event for one chart: the requester sets a chart type and string parameters, and the
 * handler answers through setChart with parallel label and value Vectors and the axis titles.
 */
package au.edu.qualadex.synergy.plugin.syndicate.charts.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

import java.util.Vector;

public class BGetChartCE extends BCommandEvent {

	protected Vector params = new Vector();
	/**
	 * Stays -1 until setChartType is called.
	 */
	protected int chartType = -1;
	/**
	 * The empty defaults let readers iterate safely when no handler has answered.
	 */
	protected Vector labels = new Vector();
	protected Vector values = new Vector();
	protected String xAxisTitle = "";
	protected String yAxisTitle = "";
	
	public BGetChartCE(Object source) {
		super(source);
	}
	
	public void addParam(String s)
	{
		params.addElement(s);
	}

	public int getChartType()
	{
		return chartType;
	}

	public Vector getLabels()
	{
		return labels;
	}

	public Vector getValues()
	{
		return values;
	}

	public String getXAxisTitle()
	{
		return xAxisTitle;
	}

	public String getYAxisTitle()
	{
		return yAxisTitle;
	}

	/**
	 * Hands back what the chart's producer found: label i goes with value i.
	 */
	public void setChart(Vector labels, Vector values, String xAxisTitle, String yAxisTitle)
	{
		this.labels = labels;
		this.values = values;
		this.xAxisTitle = xAxisTitle;
		this.yAxisTitle = yAxisTitle;
	}
	
	/**
	 * Copies the parameters into a new array; the cast holds because addParam only stores Strings.
	 */
	public String[] getParams()
	{
		String[] s = new String[params.size()];
		for (int i=0;i<params.size();i++)
			s[i] = (String)params.elementAt(i);
		return s;
	}
	
	public void setChartType(int i)
	{
		chartType = i;
	}
}
