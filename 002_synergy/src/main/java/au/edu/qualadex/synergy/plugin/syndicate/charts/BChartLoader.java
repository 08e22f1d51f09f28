package au.edu.qualadex.synergy.plugin.syndicate.charts;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.plugin.syndicate.BSyndServer;
import au.edu.qualadex.synergy.plugin.syndicate.charts.event.BChartsAvailCE;
import au.edu.qualadex.synergy.plugin.syndicate.charts.event.BGetChartCE;
import au.edu.qualadex.synergy.plugin.syndicate.event.BSQLGetConnectionCE;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

/**
 * This is the plug-in responsible for controlling chart data production.
 * <P>
 * Chart producers are loaded from a configuration file listing class names.
 */
public class BChartLoader extends BPlugin
{
    /**
     * A vector containing a list of all the loaded charts.
     */
    protected Vector loadedCharts = new Vector();

    /**
     * Get a list of charts available.
     * <P>
     * Returns each chart's description, as a String.
     */
    public String[] getChartDescriptions()
    {
        // Entry i here is chart i in loadedCharts. The GUI and BGetChartCE both pick charts by
        // this index.
        String[] result = new String[loadedCharts.size()];
        for(int i = 0; i < loadedCharts.size(); i++)
        {
            //request chart description from the chart...
            result[i] = ((BChartProducer)loadedCharts.elementAt(i)).getChartDescription();
        }

        return result;
    }

    /**
     * Each byte read becomes one char, so class names are expected in a single-byte encoding. Each
     * failing entry is printed and skipped, so one bad line does not stop the rest from loading.
     */
    public void getClassesFromFile(FileInputStream input)
            throws IOException
    {
        //input a class, and try to instantiate it.
        int c = 0;
        String input_str = "";

        // The old list is cleared before any names are read, so a file with no usable names leaves
        // no charts loaded.
        loadedCharts.removeAllElements();

        while( (c != -1))
        {
            c = input.read();
            // End of stream also ends a name, so a last line without a newline still loads. With
            // "\r\n" endings the '\n' gives an empty name, which the trim check skips.
            if((((char) c) == '\n') || (c == -1) || (((char) c) == '\r') )
            {
                if(input_str.trim().length() > 0)
                {
                    //try to instantiate the class
                    try
                    {
                        Class newClass = Class.forName(input_str.trim());
                        // The instance is created before the interface check, so a rejected class
                        // still has its constructor run. The class needs an accessible no-arg
                        // constructor, or one of the catches below fires.
                        Object newChartInterface = newClass.newInstance();

                        //now check that it implements the chart interface
                        Class inter = Class.forName("au.edu.qualadex.synergy.plugin.syndicate.charts.BChartProducer");
                        // This is also true when BChartProducer is implemented through a
                        // superclass.
                        if(inter.isAssignableFrom(newClass))
                        {
                            loadedCharts.addElement(newChartInterface);
                        }
                        else
                        {
                            System.out.println("ERROR: Class \"" + input_str.trim() + "\" is not a chart plug-in, must implement BChartProducer!");
                        }
                    }
                    catch(ClassNotFoundException cnfe)
                    {
                        System.out.println("ERROR: Class \"" + input_str.trim() + "\" not found!");
                    }
                    catch (InstantiationException ie)
                    {
                        System.out.println("ERROR: Error instantiating \"" + input_str.trim() + "\"!");
                    }
                    catch (IllegalAccessException iae)
                    {
                        System.out.println("ERROR: Error accessing \"" + input_str.trim() + "\"!");
                    }

                    // Whitespace-only text is not reset here, but trim() strips it from the next
                    // name.
                    input_str = "";
                }
            }
            else
            {
                input_str = input_str + ((char) c);
            }
        }
    }

    /**
     * Load a whole bunch of charts from a file, overwriting any one's already loded.
     * <P>
     * The file should be a list of classes, basically.
     */
    public void loadCharts(String filename)
    {
        //attempt to load a bunch of chart classes,
        //in the order they appear in the supplied file
        try
        {
            //open file
            FileInputStream input = new FileInputStream(filename);

            try
            {
                //get all class names from file
                getClassesFromFile(input);
            }
            finally
            {
                //close file
                input.close();
            }
        }
        catch(FileNotFoundException fnfe)
        {
            // loadedCharts is cleared only inside getClassesFromFile, so a missing file keeps
            // whatever charts were loaded before.
            System.out.println("ERROR: Configuration file \"" +  filename+ "\" not found!");
        }
        catch(IOException ioe)
        {
            // A read error partway through keeps the charts read up to that point.
            System.out.println("ERROR: Error loading configuration file... aborting!");
        }
    }

    /**
     * charts.txt is reread on every BChartsAvailCE, relative to the working directory, so edits
     * show on the next refresh.
     */
    public void onBCommandEvent(Object source, BCommandEvent cevt)
    {
        //if BChartsAvailCE, send back a list of charts
        if(cevt instanceof BChartsAvailCE)
        {
            //load up a bunch of charts!
            loadCharts("charts.txt");

            //get chart list, dump it into event completion object,
            String[] available_charts = getChartDescriptions();

            //hand the chart list to the event
            ((BChartsAvailCE)cevt).setCharts(available_charts);

            //setup params and names of params for dialog,
            //so we don't have to keep track of those crazy indices...
            for(int i = 0; i < available_charts.length; i++)
            {
                //get the chart interface...
                BChartProducer chart = (BChartProducer)loadedCharts.elementAt(i);

                //put in the params for it.
                ((BChartsAvailCE)cevt).setParamsForChart(i, chart.getRequiredParams());
                ((BChartsAvailCE)cevt).setParamNamesForChart(i, chart.getRequiredParamNames());
            }

            //print the chart list
            System.out.println("\n\nAvailable Charts: ");
            for(int i = 0; i < available_charts.length; i++)
            {
                // Numbering printed here starts at 1, but chart indices in events start at 0.
                System.out.println(" " + (i+1) + ".  " + available_charts[i]);
            }
            System.out.println("\n\n");

            //complete event
            cevt.doComplete(2);
        }
        //else if BGetChartCE..
        else if(cevt instanceof BGetChartCE)
        {
            //check what index of graph it is and that it is in range
            int type = ((BGetChartCE)cevt).getChartType();
            // type is a 0-based index into loadedCharts. An out-of-range value is ignored with no
            // message.
            if( (type < this.loadedCharts.size()) && (type > -1))
            {
                //get interface for graph number...
                BChartProducer chart = (BChartProducer)loadedCharts.elementAt(type);

                System.out.println("Obtaining data for: " + chart.getChartDescription());

                // The producer queries through the task tracking connection, which goes ahead of
                // the parameters typed for the chart.
                BSQLGetConnectionCE conCE = new BSQLGetConnectionCE(this);
                conCE.setURL(BSyndServer.kDBURL);
                dispatchEventAndWait(conCE);
                Vector params = new Vector();
                params.addElement(conCE.getConnection());
                String[] typed = ((BGetChartCE)cevt).getParams();
                for(int i = 0; i < typed.length; i++)
                {
                    params.addElement(typed[i]);
                }
                chart.doQuery(params);
                ((BGetChartCE)cevt).setChart(chart.getLabels(), chart.getValues(), chart.getXAxisTitle(), chart.getYAxisTitle());
            }
            cevt.doComplete(BCommandComplete.kSuccess);
        }
    }
}
