/*
 * Fills a two-column Metric/Value table from whatever the project tree has selected, clearing it
 * first on every refresh. A class gives one row per SUIController.CLASS_METRICS name. A method,
 * held in the tree as a JMethodMetrics, gives one row per JMethodMetrics.NAMES name. Anything
 * else, including the project node and no selection, gives one row per class metric with the Stats
 * summary of that metric over every class.
 */
package au.edu.qualadex.jmetric.ui;

import au.edu.qualadex.jmetric.controller.SUIController;
import au.edu.qualadex.jmetric.model.JMethodMetrics;
import au.edu.qualadex.jmetric.parser.java.JClass;
import au.edu.qualadex.jmetric.parser.java.JClassCollection;
import au.edu.qualadex.jmetric.util.Stats;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The metrics of the chosen class or method; for the project, the statistics of each class
 * metric over its classes.
 */
public class JSMetricIF extends JInternalFrame implements ActionListener {

    private DefaultTableModel table = new DefaultTableModel(new Object[] {"Metric", "Value"}, 0);

    public JSMetricIF() {
        super("Metrics", true, true, true, true);
        getContentPane().add(new JScrollPane(new JTable(table)));
        setBounds(20, 40, 420, 260);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        dataRefresh((TreePanel) e.getSource());
    }

    public void dataRefresh(TreePanel tree) {
        // setRowCount(0) drops the previous selection's rows while the column headers stay.
        table.setRowCount(0);
        Object selected = tree.getSelectedObject();
        if (selected instanceof JClass) {
            rows(SUIController.CLASS_METRICS, SUIController.getClassMetrics((JClass) selected));
        } else if (selected instanceof JMethodMetrics) {
            rows(JMethodMetrics.NAMES, ((JMethodMetrics) selected).getValues());
        } else {
            JClassCollection classes = tree.getClasses();
            for (int m = 0; m < SUIController.CLASS_METRICS.length; m++) {
                Stats stats = new Stats(1);
                // Class metrics are recomputed for every class once per metric, so the work grows
                // as metrics times classes.
                for (int c = 0; c < classes.size(); c++) {
                    stats.addItem(SUIController.getClassMetrics((JClass) classes.elementAt(c))[m]);
                }
                // With no classes the value cell is left empty rather than summarising zero items.
                table.addRow(new Object[] {SUIController.CLASS_METRICS[m], classes.isEmpty() ? "" : stats.toString()});
            }
        }
    }

    /**
     * Pairs names[i] with values[i]; values must be at least as long as names, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private void rows(String[] names, double[] values) {
        for (int i = 0; i < names.length; i++) {
            table.addRow(new Object[] {names[i], Double.valueOf(values[i])});
        }
    }

    /** The table's rows, for a look at what it shows. */
    public DefaultTableModel getTable() {
        return table;
    }
}
