/*
 * Compares the chosen class with the project on a star chart. actionPerformed passes the firing
 * TreePanel to chartRefresh, which needs both a chosen class and at least one class in the
 * project. For each class metric it averages that metric over all classes into row 0, under the
 * legend "Project average". It puts the chosen class's own value in row 1, whose legend and title
 * become the class name, and labels each column with its metric name.
 */
package au.edu.qualadex.jmetric.ui;

import au.edu.qualadex.jmetric.controller.SUIController;
import au.edu.qualadex.jmetric.parser.java.JClass;
import au.edu.qualadex.jmetric.parser.java.JClassCollection;
import au.edu.qualadex.jmetric.util.Stats;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

import welnofen.chart.DefaultChartModel;
import welnofen.chart.StarChart;

/**
 * A star chart of the chosen class's metrics against the average of the project's classes.
 */
public class JSStarChartIF extends JInternalFrame implements ActionListener {

    private DefaultChartModel model = new DefaultChartModel();

    public JSStarChartIF() {
        super("Star Charts", true, true, true, true);
        model.setLegend(0, "Project average");
        StarChart chart = new StarChart(model);
        chart.setLegendDisplayed(true);
        getContentPane().add(chart);
        setBounds(60, 120, 420, 320);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        chartRefresh((TreePanel) e.getSource());
    }

    public void chartRefresh(TreePanel tree) {
        JClass jc = tree.getSelectedClass();
        JClassCollection classes = tree.getClasses();
        if (jc == null || classes.isEmpty()) {
            // Selecting the project node, or having no classes, leaves the chart as it was.
            return;
        }
        int n = SUIController.CLASS_METRICS.length;
        double[][] data = new double[2][n];
        double[] values = SUIController.getClassMetrics(jc);
        for (int m = 0; m < n; m++) {
            Stats stats = new Stats(1);
            for (int c = 0; c < classes.size(); c++) {
                // A chosen class node holds one of the listed classes, so in that case its own
                // values are part of the average it is compared with.
                stats.addItem(SUIController.getClassMetrics((JClass) classes.elementAt(c))[m]);
            }
            // The chart plots each value as a ratio to the average, so a zero average counts as 1
            data[0][m] = (stats.getAverage() == 0) ? 1 : stats.getAverage();
            data[1][m] = values[m];
        }
        model.setFirstRowHeading(false);
        // The points are labelled with names, not numbered.
        model.setNumberXaxis(false);
        model.setDataGrid(data);
        model.setLegend(1, jc.getName());
        model.setTitle(jc.getName());
        for (int m = 0; m < n; m++) {
            model.setPointLabel(m, SUIController.CLASS_METRICS[m]);
        }
        repaint();
    }

    public DefaultChartModel getModel() {
        return model;
    }
}
