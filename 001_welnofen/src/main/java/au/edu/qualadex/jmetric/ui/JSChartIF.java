/*
 * Keeps one chart model for the frame's life and refills it on each tree selection.
 * actionPerformed hands the TreePanel that fired the event to chartRefresh, which turns the tree's
 * current class list into a two-row grid and labels each column with its class name. Grid rows,
 * legends and labels share index order, so row 0 lines up with the "Methods" legend and row 1 with
 * "Variables".
 */
package au.edu.qualadex.jmetric.ui;

import au.edu.qualadex.jmetric.parser.java.JClass;
import au.edu.qualadex.jmetric.parser.java.JClassCollection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

import welnofen.chart.DefaultChartModel;
import welnofen.chart.KSLineGraph;

/**
 * A line graph of the methods and instance variables of each class of the project.
 */
public class JSChartIF extends JInternalFrame implements ActionListener {

    private DefaultChartModel model = new DefaultChartModel();

    public JSChartIF() {
        super("Charts", true, true, true, true);
        model.setTitle("Methods and variables by class");
        model.setLegend(0, "Methods");
        model.setLegend(1, "Variables");
        KSLineGraph graph = new KSLineGraph(model);
        graph.setLegendDisplayed(true);
        getContentPane().add(graph);
        setBounds(50, 100, 440, 300);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        // The cast holds only for events whose source is a TreePanel, as TreePanel's own selection
        // events are; any other source throws ClassCastException.
        chartRefresh((TreePanel) e.getSource());
    }

    public void chartRefresh(TreePanel tree) {
        JClassCollection classes = tree.getClasses();
        if (classes.isEmpty()) {
            // With no classes the model is left as it was, so the chart keeps the last data it was
            // given.
            return;
        }
        // One column per class: three classes give a 2 by 3 grid, with method counts in row 0 and
        // instance variable counts in row 1.
        double[][] data = new double[2][classes.size()];
        for (int c = 0; c < classes.size(); c++) {
            JClass jc = (JClass) classes.elementAt(c);
            data[0][c] = jc.getMethodCount();
            data[1][c] = jc.getVariables().size();
        }
        model.setFirstRowHeading(false);
        // The points are labelled with names, not numbered.
        model.setNumberXaxis(false);
        model.setDataGrid(data);
        for (int c = 0; c < classes.size(); c++) {
            model.setPointLabel(c, ((JClass) classes.elementAt(c)).getName());
        }
        repaint();
    }

    public DefaultChartModel getModel() {
        return model;
    }
}
