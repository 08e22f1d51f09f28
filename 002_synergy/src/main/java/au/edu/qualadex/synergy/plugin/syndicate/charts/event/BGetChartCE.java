package au.edu.qualadex.synergy.plugin.syndicate.charts.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

import java.util.Vector;

public class BGetChartCE extends BCommandEvent {

	protected Vector params = new Vector();
	/**
	 * Stays -1 until setChartType is called.
	 */
	protected int chartType = -1;
	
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
	
	public String[] getParams()
	{
		// Builds a new array on each call, so editing the result does not change the stored
		// parameters.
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
