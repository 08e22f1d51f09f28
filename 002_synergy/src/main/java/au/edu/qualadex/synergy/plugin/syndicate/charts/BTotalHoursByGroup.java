package au.edu.qualadex.synergy.plugin.syndicate.charts;

import java.util.Vector;

/**
 * A charting object to show the total hours worked, by group member.
 */
public class BTotalHoursByGroup implements BChartProducer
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
        // The loader reports this text and the GUI lists it. Requests pick a chart by index, not
        // by this text.
        return new String("Total hours worked, by group member");
    }

    /**
     * Get the labels.
     */
    public Vector getLabels()
    {
        // Fixed data. Label i pairs with value i in getValues(), so both must keep the same length
        // and order.
        Vector result = new Vector();

        //test code
        result.add("alex");
        result.add("blake");
        result.add("casey");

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
        result.add(new Double(27.2));
        result.add(new Double(21.3));
        result.add(new Double(15.9));

        return result;
    }

    /**
     * Get the title for the X Axis
     */
    public String getXAxisTitle()
    {
        return new String("Group member usernames");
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
        //create a vector of Strings with two elements.. ;)
        Vector result = new Vector();
        // One placeholder per name in getRequiredParamNames(), in the same order. The GUI shows
        // the count as "(2)".
        result.addElement(new String());
        result.addElement(new String());
        return result;
    }

    /**
     * Get names of parameters required for this chart's query to succeed...
     * <P>
     * Useful for generating dialogs filled with params...
     */
    public Vector getRequiredParamNames()
    {
        Vector result = new Vector();
        // Each name becomes a label in the GUI, with a text field beside it.
        result.addElement("Desired Group");
        result.addElement("Desired User");
        return result;
    }
}
