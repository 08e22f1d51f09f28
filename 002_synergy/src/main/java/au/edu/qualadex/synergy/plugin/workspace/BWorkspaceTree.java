package au.edu.qualadex.synergy.plugin.workspace;

import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is the specialised class that handles tree drawing.
 *
 * @see BWorkspaceTreeModel
 */
public class BWorkspaceTree extends JTree {
       public BWorkspaceTree(BWorkspaceTreeModel tm) {
         super(tm);
         setCellRenderer(cellRenderer);
         // Several unconnected nodes can be selected at once.
         this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }

    /**
     * Field initialisers run right after super(tm), before the rest of the constructor. This
     * renderer therefore already exists when setCellRenderer runs.
     */
    BWorkspaceCellRenderer cellRenderer = new BWorkspaceCellRenderer(this);
}
