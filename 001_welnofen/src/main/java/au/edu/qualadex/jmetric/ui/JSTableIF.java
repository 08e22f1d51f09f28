/*
 * Rebuilds a table with one row per project class each time the tree fires an event, whatever is
 * selected: actionPerformed passes the firing TreePanel to dataRefresh. The header is "Class"
 * followed by SUIController.CLASS_METRICS. Each row holds the class name and its
 * SUIController.getClassMetrics values in the same order.
 */
package au.edu.qualadex.jmetric.ui;

import au.edu.qualadex.jmetric.controller.SUIController;
import au.edu.qualadex.jmetric.parser.java.JClass;
import au.edu.qualadex.jmetric.parser.java.JClassCollection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The metrics of every class of the project, a row each.
 */
public class JSTableIF extends JInternalFrame implements ActionListener {

    private DefaultTableModel table = new DefaultTableModel();

    public JSTableIF() {
        super("Tables", true, true, true, true);
        getContentPane().add(new JScrollPane(new JTable(table)));
        setBounds(30, 60, 520, 240);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        dataRefresh((TreePanel) e.getSource());
    }

    public void dataRefresh(TreePanel tree) {
        String[] columns = new String[SUIController.CLASS_METRICS.length + 1];
        columns[0] = "Class";
        System.arraycopy(SUIController.CLASS_METRICS, 0, columns, 1, SUIController.CLASS_METRICS.length);
        // Setting an empty data vector clears every old row and resets the columns, so classes
        // dropped from the project vanish on the next refresh.
        table.setDataVector(new Object[0][], columns);
        JClassCollection classes = tree.getClasses();
        // With no classes the table shows only its headers.
        for (int c = 0; c < classes.size(); c++) {
            JClass jc = (JClass) classes.elementAt(c);
            double[] values = SUIController.getClassMetrics(jc);
            Object[] row = new Object[values.length + 1];
            row[0] = jc.getName();
            for (int i = 0; i < values.length; i++) {
                row[i + 1] = Double.valueOf(values[i]);
            }
            table.addRow(row);
        }
    }

    public DefaultTableModel getTable() {
        return table;
    }
}
