package au.edu.qualadex.synergy.plugin.syndicate.charts;

import au.edu.qualadex.synergy.debug.Debug;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;

/**
 * A charting object to show the total hours worked, by group member.
 */
public class BTotalHoursByGroup implements BChartProducer
{
    private Vector labels = new Vector();
    private Vector values = new Vector();

    /**
     * Query the data: the hours of LogEntries, summed for each member of the desired group, or
     * for the desired user alone when one is given. params holds the task tracking connection,
     * then the group and the user.
     */
    public void doQuery(Vector params)
    {
        labels = new Vector();
        values = new Vector();
        try
        {
            Connection connection = (Connection) params.elementAt(0);
            PreparedStatement query = connection.prepareStatement("select r.UserName, sum(l.HoursWorked)"
                + " from Resource g, Resource r, LogEntries l where g.UserName = ? and r.ParentID = g.UniqueID"
                + " and l.ResourceID = r.UniqueID and (? = '' or r.UserName = ?) group by r.UserName order by r.UserName");
            query.setString(1, (String) params.elementAt(1));
            query.setString(2, (String) params.elementAt(2));
            query.setString(3, (String) params.elementAt(2));
            BTotalHoursChart.readHours(query, labels, values);
        }
        catch (Exception e)
        {
            Debug.doPrintln("Hours by group query failed", e);
        }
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
        // Label i pairs with value i in getValues().
        return labels;
    }

    /**
     * Get the values.
     */
    public Vector getValues()
    {
        return values;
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
        // Always true, because doQuery has finished by the time it returns.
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
