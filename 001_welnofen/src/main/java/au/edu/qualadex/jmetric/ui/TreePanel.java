package au.edu.qualadex.jmetric.ui;

import au.edu.qualadex.jmetric.controller.SUIController;
import au.edu.qualadex.jmetric.model.DisplaysMetrics;
import au.edu.qualadex.jmetric.model.JMethodMetrics;
import au.edu.qualadex.jmetric.parser.java.JClass;
import au.edu.qualadex.jmetric.parser.java.JClassCollection;
import au.edu.qualadex.jmetric.parser.java.Method;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * The project tree: the project, its classes and their methods. Choosing one tells the action
 * listeners, which show it.
 */
public class TreePanel extends JPanel {

    private DefaultMutableTreeNode root = new DefaultMutableTreeNode("Project");
    private DefaultTreeModel model = new DefaultTreeModel(root);
    private JTree tree = new JTree(model);
    private Vector listeners = new Vector();
    private JClassCollection classes = new JClassCollection();

    public TreePanel() {
        setLayout(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
                                                          boolean leaf, int row, boolean focus) {
                super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
                Object o = ((DefaultMutableTreeNode) value).getUserObject();
                if (o instanceof DisplaysMetrics) {
                    setIcon(((DisplaysMetrics) o).getIcon());
                }
                return this;
            }
        });
        tree.addTreeSelectionListener(e -> {
            ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "select");
            for (int i = 0; i < listeners.size(); i++) {
                ((ActionListener) listeners.elementAt(i)).actionPerformed(event);
            }
        });
    }

    public void addActionListener(ActionListener l) {
        listeners.addElement(l);
    }

    /** The project's classes, as the tree last showed them. */
    public JClassCollection getClasses() {
        return classes;
    }

    /**
     * The chosen class (a JClass), method (a JMethodMetrics) or project, or null.
     */
    public Object getSelectedObject() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        return (node == null) ? null : node.getUserObject();
    }

    /** The chosen class, or the class of the chosen method; null for the project or nothing. */
    public JClass getSelectedClass() {
        Object selected = getSelectedObject();
        return (selected instanceof JMethodMetrics) ? ((JMethodMetrics) selected).getMethod().getOwner()
             : (selected instanceof JClass) ? (JClass) selected : null;
    }

    /** The model of the tree, for a look at what it shows. */
    public DefaultTreeModel getModel() {
        return model;
    }

    /**
     * Shows the controller's project again.
     */
    public void dataRefresh(SUIController controller) {
        classes = controller.getClasses();
        root.removeAllChildren();
        for (int c = 0; c < classes.size(); c++) {
            JClass jc = (JClass) classes.elementAt(c);
            DefaultMutableTreeNode classNode = new DefaultMutableTreeNode(jc);
            for (int m = 0; m < jc.getMethods().size(); m++) {
                classNode.add(new DefaultMutableTreeNode(new JMethodMetrics((Method) jc.getMethods().elementAt(m))));
            }
            root.add(classNode);
        }
        model.reload();
        tree.expandRow(0);
    }
}
