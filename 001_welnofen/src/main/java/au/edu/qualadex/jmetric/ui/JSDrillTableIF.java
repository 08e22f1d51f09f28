/*
 * Rebuilds a table of per-method metrics on each tree selection: actionPerformed passes the firing
 * TreePanel to dataRefresh, which finds the chosen class, resets the columns and adds one row per
 * method. The header is "Method" followed by JMethodMetrics.NAMES in order. Each row holds the
 * method's JMethodMetrics text and its getValues() numbers in that same order.
 */
package au.edu.qualadex.jmetric.ui;

import au.edu.qualadex.jmetric.model.JMethodMetrics;
import au.edu.qualadex.jmetric.parser.java.JClass;
import au.edu.qualadex.jmetric.parser.java.Method;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The metrics of each method of the chosen class (or of the chosen method's class), a row each.
 */
public class JSDrillTableIF extends JInternalFrame implements ActionListener {

    private DefaultTableModel table = new DefaultTableModel();

    public JSDrillTableIF() {
        super("Drill Table", true, true, true, true);
        getContentPane().add(new JScrollPane(new JTable(table)));
        setBounds(40, 80, 560, 240);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        dataRefresh((TreePanel) e.getSource());
    }

    public void dataRefresh(TreePanel tree) {
        JClass jc = tree.getSelectedClass();
        String[] columns = new String[JMethodMetrics.NAMES.length + 1];
        columns[0] = "Method";
        System.arraycopy(JMethodMetrics.NAMES, 0, columns, 1, JMethodMetrics.NAMES.length);
        // Replacing the data vector with zero rows clears the old rows and sets the columns in one
        // step, so each refresh starts empty.
        table.setDataVector(new Object[0][], columns);
        // The null check sits in the loop condition, so with no class chosen the table is left
        // with headers only.
        for (int m = 0; jc != null && m < jc.getMethods().size(); m++) {
            JMethodMetrics mm = new JMethodMetrics((Method) jc.getMethods().elementAt(m));
            double[] values = mm.getValues();
            Object[] row = new Object[values.length + 1];
            // A method whose metrics report a warning gets " (!)" after its name.
            row[0] = mm.toString() + (mm.isWarning() ? " (!)" : "");
            for (int i = 0; i < values.length; i++) {
                row[i + 1] = Double.valueOf(values[i]);
            }
            table.addRow(row);
        }
        setTitle("Drill Table" + (jc == null ? "" : " - " + jc.getName()));
    }

    public DefaultTableModel getTable() {
        return table;
    }
}
