/*
 * Carries the available chart types plus per-type parameter names and parameters, each indexed by
 * a type's position in the chart array.
 */
package au.edu.qualadex.synergy.plugin.syndicate.charts.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

import java.util.Vector;

public class BChartsAvailCE extends BCommandEvent {
	
	String[] chartTypes = null;
	Vector[] paramNames = null;
	Vector[] params = null;
	
	public BChartsAvailCE(Object source) {
		super(source);
	}
	
	public String[] getCharts()
	{
		return chartTypes;
	}
	
	public Vector getParamNamesForChart(int chart)
	{
		return paramNames[chart];
	}
	
	public Vector getParamsForChart(int chart)
	{
		return params[chart];
	}
	
	/**
	 * Call this first: sizing both arrays here makes the valid chart indices 0 to length-1, and
	 * each slot stays null until it is set.
	 */
	public void setCharts(String[] i)
	{
		chartTypes = i;
		paramNames = new Vector[chartTypes.length];
		params = new Vector[chartTypes.length];
	}
	
	public void setParamNamesForChart(int chart, Vector i)
	{
		paramNames[chart] = i;
	}
	
	public void setParamsForChart(int chart, Vector i)
	{
		params[chart] = i;
	}

}
