package au.edu.qualadex.synergy.plugin.syndicate.charts;

import au.edu.qualadex.synergy.debug.Debug;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A charting object to show the total hours worked, by all group members.
 */
public class BTotalHoursChart implements BChartProducer
{
    private Vector labels = new Vector();
    private Vector values = new Vector();

    /**
     * Query the data: the hours of LogEntries, summed for each resource. params holds the task
     * tracking connection alone.
     */
    public void doQuery(Vector params)
    {
        labels = new Vector();
        values = new Vector();
        try
        {
            Connection connection = (Connection) params.elementAt(0);
            readHours(connection.prepareStatement("select r.UserName, sum(l.HoursWorked) from LogEntries l, Resource r"
                + " where l.ResourceID = r.UniqueID group by r.UserName order by r.UserName"), labels, values);
        }
        catch (Exception e)
        {
            Debug.doPrintln("Total hours query failed", e);
        }
    }

    /**
     * Runs a query of user names and hours: each row's name goes into labels, its hours into
     * values.
     */
    static void readHours(PreparedStatement query, Vector labels, Vector values) throws SQLException
    {
        try
        {
            ResultSet rows = query.executeQuery();
            try
            {
                while (rows.next())
                {
                    labels.add(rows.getString(1));
                    values.add(new Double(rows.getDouble(2)));
                }
            }
            finally
            {
                rows.close();
            }
        }
        finally
        {
            query.close();
        }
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
        // Always true, because doQuery has finished by the time it returns.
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
