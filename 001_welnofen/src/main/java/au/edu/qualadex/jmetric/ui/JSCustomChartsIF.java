/*
 * Refills one XY chart model whenever the project tree's selection changes: actionPerformed passes
 * the firing TreePanel to chartRefresh, which picks one of two views. A chosen class with at least
 * one method, or the class of a chosen method, gives one point per method from its JMethodMetrics
 * values. Otherwise the whole project gives one point per class. The grid is stored before the
 * title.
 */
package au.edu.qualadex.jmetric.ui;

import au.edu.qualadex.jmetric.model.JMethodMetrics;
import au.edu.qualadex.jmetric.parser.java.JClass;
import au.edu.qualadex.jmetric.parser.java.JClassCollection;
import au.edu.qualadex.jmetric.parser.java.Method;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

import welnofen.chart.KSXYLineGraph;
import welnofen.chart.XYChartModel;

/**
 * An XY scatter chart: for the chosen class, each method's lines of code against its parameters;
 * for the project, each class's methods against its instance variables.
 */
public class JSCustomChartsIF extends JInternalFrame implements ActionListener {

    private XYChartModel model = new XYChartModel();

    public JSCustomChartsIF() {
        super("XY Scatter Charts", true, true, true, true);
        getContentPane().add(new KSXYLineGraph(model));
        // Unlike most frames in this package, the constructor does not make this frame visible.
        setBounds(70, 140, 420, 300);
    }

    public void actionPerformed(ActionEvent e) {
        chartRefresh((TreePanel) e.getSource());
    }

    public void chartRefresh(TreePanel tree) {
        JClass jc = tree.getSelectedClass();
        JClassCollection classes = tree.getClasses();
        double[][] data;
        String title;
        // A chosen class with no methods, or the project node, falls through to the per-class
        // view.
        if (jc != null && jc.getMethodCount() > 0) {
            data = new double[2][jc.getMethodCount()];
            for (int m = 0; m < jc.getMethodCount(); m++) {
                double[] values = new JMethodMetrics((Method) jc.getMethods().elementAt(m)).getValues();
                // The two rows take the metric values in reverse order: getValues()[1] goes to row
                // 0 and getValues()[0] to row 1.
                data[0][m] = values[1];
                data[1][m] = values[0];
            }
            title = jc.getName() + ": LOC by parameters";
        } else if (!classes.isEmpty()) {
            data = new double[2][classes.size()];
            for (int c = 0; c < classes.size(); c++) {
                // Row 0 holds instance variable counts and row 1 method counts, one column per
                // class.
                data[0][c] = ((JClass) classes.elementAt(c)).getVariables().size();
                data[1][c] = ((JClass) classes.elementAt(c)).getMethodCount();
            }
            title = "Methods by instance variables";
        } else {
            // Nothing to plot, so the model keeps its previous grid and title.
            return;
        }
        model.setXaxisPointRange(1);
        // The grid goes in first: a new title repaints the graph, which reads the grid.
        model.setDataGrid(data);
        model.setTitle(title);
        repaint();
    }

    public XYChartModel getModel() {
        return model;
    }
}
