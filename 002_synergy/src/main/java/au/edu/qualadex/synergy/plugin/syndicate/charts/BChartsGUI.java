package au.edu.qualadex.synergy.plugin.syndicate.charts;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.syndicate.charts.event.BChartsAvailCE;
import au.edu.qualadex.synergy.plugin.syndicate.charts.event.BGetChartCE;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This plugin puts up a dialog to request chart generation.
 */
public class BChartsGUI extends BPlugin
{
    /**
     * Dialog that lists the charts from BChartLoader and shows one label and text field per
     * parameter of the selected chart.
     */
    public static class BChartsGUIPanel extends JPanel
        implements ComponentListener, ActionListener
    {
        /**
         * Events go out through the owning plugin, because this panel is not itself a plugin.
         */
        private final BChartsGUI chartsGui;

        public BChartsGUIPanel(BChartsGUI parent)
        {
            //save parent for later
            chartsGui = parent;

            // With one grid cell, contentPanel fills this panel, and its resize events drive
            // doResize.
            setLayout( new GridLayout() );
            setBounds(0, 0, 600, 400);

            contentPanel = new JPanel();
            // With no layout manager, a child only gets a position and size from doResize. Any new
            // child needs bounds set there or it stays invisible.
            contentPanel.setLayout(null);
            contentPanel.addComponentListener(this);
            add(contentPanel);

            //make up the list of charts
            paramComponents = new Vector();
            chartDescriptions = new Vector();
            // BChartsAvailCC refills this vector rather than the combo box. The submit handler
            // maps the selected item back to its position in it.
            chartsList = new JComboBox(chartDescriptions);
            chartsList.addActionListener(this);
            contentPanel.add(chartsList);
            chartDataPanel = new JPanel();
            scroller = new JScrollPane(chartDataPanel);
            contentPanel.add(scroller);

            //make up the buttons along the right hand side
            refreshListButton = new JButton("Refresh List");
            refreshListButton.addActionListener(this);
            contentPanel.add(refreshListButton);
            submitGraphButton = new JButton("Get Graph");
            submitGraphButton.addActionListener(this);
            submitGraphButton.setEnabled(false);
            contentPanel.add(submitGraphButton);

            //make our bits fit
            doResize();

            //make us visible
            setVisible(true);
        }

        /**
         * Inherited from ActionListener
         */
        public void actionPerformed(ActionEvent ae)
        {
            //if this is the refresh button
            if(ae.getSource() == refreshListButton)
            {
                //get list of charts
                BCommandEvent cevent = new BChartsAvailCE(this);
                // BChartsAvailCC handles the reply. The button and list stay disabled until it
                // re-enables them.
                cevent.setCompletionObject(new BChartsAvailCC());
                chartsGui.dispatchEventServer(cevent);

                //disable the button and list of charts while it's happening
                this.refreshListButton.setEnabled(false);
                this.chartsList.setEnabled(false);
            }
            //else if it's the submit button
            else if(ae.getSource() == submitGraphButton)
            {
                //get selected item from charts list
                ChartListItem item = (ChartListItem)this.chartsList.getSelectedItem();

                //if something's selected
                if(item != null)
                {
                    //get chart data via BGetChartCE
                    BGetChartCE cevent = new BGetChartCE(this);
                    // The item's position in chartDescriptions matches the loader's chart index,
                    // because items are added in the order getCharts() returns them.
                    cevent.setChartType(this.chartDescriptions.indexOf(item));
                    // The values typed beside the labels, in the producer's order.
                    for(int i = 1; i < this.paramComponents.size(); i += 2)
                    {
                        cevent.addParam(((JTextField)paramComponents.elementAt(i)).getText());
                    }
                    cevent.setCompletionObject(new BGetChartCC());
                    chartsGui.dispatchEventServer(cevent);
                }
            }
            //else if it's the chartsList
            else if(ae.getSource() == chartsList)
            {
                //get selected item from charts list
                ChartListItem item = (ChartListItem)this.chartsList.getSelectedItem();

                //if something's selected
                if(item != null)
                {
                    //remove all old components
                    for(int i = 0; i < this.paramComponents.size(); i++)
                    {
                        // Old rows are removed first so that switching charts does not stack rows
                        // from the previous one.
                        contentPanel.remove((JComponent)paramComponents.elementAt(i));
                    }
                    paramComponents.clear();

                    //if it's not a default one...
                    if(!item.description.equals(kDefaultDesc))
                    {
                        //if there are params...
                        if(item.paramNames != null)
                        {
                            //for each param...
                            for(int i = 0; i < item.paramNames.size(); i++)
                            {
                                //call its name for its label
                                JLabel tmp1 = new JLabel((String)item.paramNames.elementAt(i), SwingConstants.RIGHT);
                                contentPanel.add(tmp1);
                                // Label and field are always added as a pair. doResize reads even
                                // entries as labels and odd entries as fields.
                                paramComponents.addElement(tmp1);

                                //create a text box beside it
                                JTextField tmp2 = new JTextField();
                                contentPanel.add(tmp2);
                                paramComponents.addElement(tmp2);
                            }
                        }
                    }

                    // Only a chart that is there can be asked for.
                    submitGraphButton.setEnabled(!item.description.equals(kDefaultDesc));

                    //resize components if necessary
                    this.doResize();
                }
            }
        }

        /**
         * Inherited from ComponentListener
         */
        public void componentHidden(ComponentEvent ce)
        {
            //ignore
        }

        /**
         * Inherited from ComponentListener
         */
        public void componentMoved(ComponentEvent ce)
        {
            //ignore
        }

        /**
         * Inherited from ComponentListener
         */
        public void componentResized(ComponentEvent ce)
        {
            //inform GUI
            this.doResize();
        }

        /**
         * Inherited from ComponentListener
         */
        public void componentShown(ComponentEvent ce)
        {
            //inform GUI
            this.doResize();
        }

        /**
         * Called on component resize, so that components can be nicely fitted
         *  in and wear our good clothes... ;)
         */
        protected void doResize()
        {
            //get width and height of panel
            int w = contentPanel.getWidth();
            // With w = 600: submit x = 600-8-120 = 472, refresh x = 472-120-8 = 344, combo width =
            // 344-16 = 328. Param rows start at y = 8+25+8 = 41 and step 33. With 2 rows and h =
            // 400 the scroller sits at y = 107, height 400-115 = 285. Before the panel is shown, w
            // and h are 0.
            int h = contentPanel.getHeight();

            //adjust components as appropriately -
            //make the buttons at 8 from the right side, and go up like 120 pixels
            submitGraphButton.setBounds(w-kIndent-this.kButtonWidth, kIndent, kButtonWidth, this.kCompHeight);

            //add a refresh button across from it, 8 pixels in from its right side
            this.refreshListButton.setBounds(submitGraphButton.getX()-this.kButtonWidth- kIndent, kIndent, kButtonWidth, this.kCompHeight);

            //add the charts combo box, going right upto the edge of the window,
            //and down as far as needed
            chartsList.setBounds(kIndent, kIndent, refreshListButton.getX()-(kIndent*2), kCompHeight);

            //go through all param components, and put them underneath it..
            for(int i = 0; i < paramComponents.size(); i+=2)
            {
                //get the 'y' amount
                int y = chartsList.getY()+chartsList.getHeight()+kIndent + ((i/2)*(kCompHeight+kIndent));
                ((JComponent)paramComponents.elementAt(i)).setBounds(kIndent, y, kButtonWidth, kCompHeight);
                ((JComponent)paramComponents.elementAt(i+1)).setBounds(kIndent*2+kButtonWidth, y, w-((kIndent*3)+kButtonWidth), kCompHeight);
            }

            //add the data panel as a scroller
            scroller.setBounds(kIndent, chartsList.getY()+chartsList.getHeight()+kIndent+((paramComponents.size()/2)*(kCompHeight+kIndent)),
                w-(kIndent*2), h-((kIndent*3)+chartsList.getHeight()+((paramComponents.size()/2)*(kCompHeight+kIndent))));
        }

        //class responsible for providing a list item with params available...
        protected class ChartListItem
        {
            protected String description;
            protected Vector params;
            protected Vector paramNames;

            /**
             * The combo box shows this text. The number in brackets is the parameter count, so a
             * chart with none shows "(0)". The placeholder item has null params and shows only its
             * description.
             */
            public String toString()
            {
                if(params != null)
                {
                    return description + " (" + params.size() + ")";
                }
                else
                {
                    return description;
                }
            }
        }

        /**
         * The class responsible for handling a BChartsAvailCE.
         */
        public class BChartsAvailCC extends BCommandComplete
        {
            /**
             * Item i is built from entry i of both the description array and the parameter lists,
             * so the loader must fill all three with the same index.
             */
            public void doComplete(final BCommandEvent e, int status)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        //get available charts
                        String[] result = ((BChartsAvailCE)e).getCharts();

                        //if not null, and we've got some charts
                        chartDescriptions.removeAllElements();
                        // A null or empty list still gets one placeholder item, so setSelectedIndex(0)
                        // below always has something to select.
                        if( (result != null) && (result.length > 0) )
                        {
                            //add each chart to combo box, with parameter count in brackets
                            for(int i = 0; i < result.length; i++)
                            {
                                ChartListItem citem = new ChartListItem();
                                citem.description = result[i];
                                citem.params = ((BChartsAvailCE)e).getParamsForChart(i);
                                citem.paramNames = ((BChartsAvailCE)e).getParamNamesForChart(i);
                                chartDescriptions.addElement(citem);
                            }
                        }
                        //else no charts, so put in the default 'No charts available'
                        else
                        {
                            ChartListItem citem = new ChartListItem();
                            // The placeholder has null params and paramNames. actionPerformed recognises
                            // it by this text, so a real chart with the same description would also show
                            // no rows.
                            citem.description = new String(kDefaultDesc);
                            chartDescriptions.addElement(citem);
                        }

                        //set the combo box choice to the first
                        chartsList.setSelectedIndex(0);

                        //re-enable the button and combo box
                        BSwingUtilities.setJComponentEnabled(refreshListButton, true);
                        BSwingUtilities.setJComponentEnabled(chartsList, true);
                    }
                });
            }
        }

        /**
         * The class responsible for handling a BGetChartCE: the chart data panel shows it.
         */
        public class BGetChartCC extends BCommandComplete
        {
            public void doComplete(BCommandEvent e, int status)
            {
                final BGetChartCE chart = (BGetChartCE)e;
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        chartDataPanel.removeAll();
                        chartDataPanel.add(new BBarChart(chart));
                        chartDataPanel.revalidate();
                        chartDataPanel.repaint();
                    }
                });
            }
        }

        /**
         * Draws a chart's values as bars over their labels, under the producer's axis titles.
         */
        protected static class BBarChart extends JPanel
        {
            private final BGetChartCE chart;

            BBarChart(BGetChartCE chart)
            {
                this.chart = chart;
                setPreferredSize(new Dimension(540, 240));
                setBackground(Color.white);
            }

            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                Vector values = chart.getValues();
                double max = 1;
                for(int i = 0; i < values.size(); i++)
                {
                    max = Math.max(max, ((Number)values.elementAt(i)).doubleValue());
                }
                int left = 40;
                int top = 30;
                int bottom = getHeight() - 40;
                int barWidth = (getWidth() - left - 10) / Math.max(1, values.size());
                g.setColor(Color.black);
                g.drawString(chart.getYAxisTitle(), 4, 14);
                g.drawString(chart.getXAxisTitle(), left, getHeight() - 6);
                g.drawLine(left, top, left, bottom);
                g.drawLine(left, bottom, getWidth() - 10, bottom);
                for(int i = 0; i < values.size(); i++)
                {
                    double value = ((Number)values.elementAt(i)).doubleValue();
                    int height = (int)((bottom - top) * value / max);
                    int x = left + i * barWidth + 4;
                    g.setColor(Color.blue);
                    g.fillRect(x, bottom - height, barWidth - 8, height);
                    g.setColor(Color.black);
                    g.drawString(String.valueOf(value), x, bottom - height - 4);
                    g.drawString(String.valueOf(chart.getLabels().elementAt(i)), x, bottom + 14);
                }
            }
        }

        protected JPanel contentPanel;
        protected JScrollPane scroller;
        protected Vector chartDescriptions;
        protected JComboBox chartsList;
        protected JPanel chartDataPanel;
        protected Vector paramComponents;
        protected static final int kIndent = 8;
        /**
         * Also the width of each parameter label.
         */
        protected static final int kButtonWidth = 120;
        protected static final int kCompHeight = 25;
        protected static final String kDefaultDesc = "No charts available";
        protected JButton refreshListButton;
        protected JButton submitGraphButton;
    }

    /**
     * Inherited from BPlugin
     */
    public void onBCommandEvent(Object receiver, BCommandEvent e)
    {
        // The chart list reply arrives through BChartsAvailCC, not through this method.
        ; // Stub code
    }

    /**
     * Overridden from BPlugin
     */
    public void setup(BStringList originatingPath)
    {
        // create a panel.
        BChartsGUIPanel panel = new BChartsGUIPanel(this);

        // Initialise Event.
        BAddWindowCE evt = new BAddWindowCE(this, panel, new BString(
            this, "SyndicateCharts"));
        evt.setDialog(false);

        // Use the event layer to dispatch the message, in this case, we
        // dispatch it down to the event layer.
        dispatchEvent(evt);
    }
}
