package au.edu.qualadex.synergy.plugin.syndicate.charts;

import java.util.Vector;

/**
 * A charting object to show the total hours worked, by all group members.
 */
public class BTotalHoursChart implements BChartProducer
{
    /**
     * Query the data.
     */
    public void doQuery(Vector params)
    {
        //just test stuff
    }

    /**
     * Get the chart description.
     */
    public String getChartDescription()
    {
        // The loader reports this text and the GUI lists it. Requests pick a chart by index.
        return new String("Total hours worked, by team member");
    }

    /**
     * Get the labels.
     */
    public Vector getLabels()
    {
        // Fixed data. Label i pairs with value i in getValues(), so the two must stay aligned.
        Vector result = new Vector();

        //test code
        result.add("dana");
        result.add("blake");
        result.add("ellis");

        return result;
    }

    /**
     * Get the values.
     */
    public Vector getValues()
    {
        //test code
        Vector result = new Vector();

        //test code
        result.add(new Double(24.3));
        result.add(new Double(21.3));
        result.add(new Double(135.9));

        return result;
    }

    /**
     * Get the title for the X Axis
     */
    public String getXAxisTitle()
    {
        return new String("Team member usernames");
    }

    /**
     * Get the title for the Y Axis
     */
    public String getYAxisTitle()
    {
        return new String("Hours");
    }

    /**
     * Find out if the query's gone through...
     */
    public boolean isQueryComplete()
    {
        // Always true, because doQuery does nothing and the data is fixed.
        return true;
    }

    /**
     * Get the parameters required for this chart generator...
     */
    public Vector getRequiredParams()
    {
        // Empty rather than null, so the GUI lists this chart with "(0)".
        return new Vector();
    }

    /**
     * Get names of parameters required for this chart's query to succeed...
     * <P>
     * Useful for generating dialogs filled with params...
     */
    public Vector getRequiredParamNames()
    {
        // No names, so selecting this chart adds no parameter rows.
        return new Vector();
    }
}
