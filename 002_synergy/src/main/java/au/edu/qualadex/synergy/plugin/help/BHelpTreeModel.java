/*
 * Builds one module's help tree, with branches and BHelpItem leaves added under a named root;
 * BHelpManager.addHelpModule grafts that root node into the combined help tree.
 */
package au.edu.qualadex.synergy.plugin.help;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class BHelpTreeModel {
    DefaultTreeModel treeModel;
    DefaultMutableTreeNode rootNode;

    public BHelpTreeModel(String root) {
        rootNode = new DefaultMutableTreeNode(root);
        treeModel = new DefaultTreeModel(rootNode);
    }

    /**
     * Returns the new node so it can be passed as the parent of further branches or items.
     */
    public DefaultMutableTreeNode addBranch(
            DefaultMutableTreeNode parent, String name) {
        return addObject(parent, name);
    }

    public void addHelpItem(
            DefaultMutableTreeNode parent, BHelpItem item) {
        addObject(parent, item);
    }

    private DefaultMutableTreeNode addObject(
            DefaultMutableTreeNode parent, Object obj) {
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(obj);
        DefaultMutableTreeNode parentObj = null;
        // A null parent means the module root; appending at getChildCount keeps insertion order,
        // so a branch added first is listed first.
        if (parent == null) parentObj = this.rootNode;
        else parentObj = parent;
        treeModel.insertNodeInto(child, parentObj, parentObj.getChildCount());
        return child;
    }

    public DefaultTreeModel getModel() {
        return treeModel;
    }

    public DefaultMutableTreeNode getRoot() {
        return rootNode;
    }
}
