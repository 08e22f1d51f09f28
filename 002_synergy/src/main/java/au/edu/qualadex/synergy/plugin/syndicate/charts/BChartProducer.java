package au.edu.qualadex.synergy.plugin.syndicate.charts;

import java.util.Vector;

/**
 * The interface that specifies what a chart producer must do.
 */
public interface BChartProducer
{
    /**
     * Get the description of what this chart shows.
     * <P>
     * In preparation, for getting this data, you find out what parameters
     * are required by it via getRequiredParams(), and then call doQuery(...)
     * after the parameters have been filled in.
     */
    public String getChartDescription();

    /**
     * Get what parameters are required for this chart's query to succeed...
     */
    public Vector getRequiredParams();

    /**
     * Get names of parameters required for this chart's query to succeed...
     * <P>
     * Useful for generating dialogs filled with params...
     */
    public Vector getRequiredParamNames();

    /**
     * Perform a query, and do whatever is necessary to get the data
     * neccessary to safely call getLabels and getValues.
     */
    public void doQuery(Vector params);

    /**
     * Enquire as to whether we're ready to query the Labels and Values.
     */
    public boolean isQueryComplete();

    /**
     * Get the titles for the X Axis.
     */
    public String getXAxisTitle();

    /**
     * Get the titles for the Y Axis.
     */
    public String getYAxisTitle();

    /**
     * Get the labels for this chart data...
     */
    public Vector getLabels();

    /**
     * Get the values for this chart data...
     */
    public Vector getValues();
}
