/*
 * Draws each row of the workspace tree with one shared panel that holds a single label. The five
 * icons are loaded once in the constructor. Each call to getTreeCellRendererComponent resets the
 * label's text, the background and the icon from the node's type, then returns the same panel.
 */
package au.edu.qualadex.synergy.plugin.workspace;

import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.plugin.mod13.BWindowManager;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.modeller.BModel;
import au.edu.qualadex.synergy.plugin.modeller.BModelArc;
import au.edu.qualadex.synergy.plugin.modeller.BModelNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * This is used to configure the appearance of the items in the document tree.
 */
public class BWorkspaceCellRenderer extends JPanel implements TreeCellRenderer {
    JLabel              label;
    BWorkspaceTree      workspaceTree;
    Color               selectionColour;
    Color               backColour;
    ImageIcon           workspaceIcon;
    ImageIcon           projectIcon;
    ImageIcon           modelIcon;
    ImageIcon           nodeIcon;
    ImageIcon           arcIcon;
    /**
     * Point size of the label font and the pixel gap between icon and text.
     */
    public static final int  kFontSize  = 12;
    public static final int kIconGap    = 1;

    public BWorkspaceCellRenderer(BWorkspaceTree workspaceTree) {
        this.workspaceTree = workspaceTree;
        label = new JLabel();
        // If no font family named "system" is installed, Java falls back to its default Dialog
        // font.
        Font f = new Font("system", Font.PLAIN, kFontSize);
        label.setFont(f);
        label.setIconTextGap(kIconGap);
        // The leading slash makes the icon paths absolute on the classpath rather than relative to
        // this class's package.
        String s = new String("/au/edu/qualadex/synergy/plugin/workspace/icons/");
        backColour      = Color.white;
        selectionColour = BWindowManager.getHighlightColor();
        workspaceIcon = BSwingUtilities.getImage( this, s + "workspace.gif");
        projectIcon   = BSwingUtilities.getImage( this, s + "project.gif");
        modelIcon     = BSwingUtilities.getImage( this, s + "model2.gif");
        nodeIcon      = BSwingUtilities.getImage( this, s + "node1.gif");
        arcIcon       = BSwingUtilities.getImage( this, s + "arc1.gif");
        add(label);

    }
    /**
     * Returns the cell renderer.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf,  int row,  boolean isFocused) {
        // Every tree value must be a BTreeNode, or this cast throws ClassCastException; the row
        // text is the value's toString.
        BTreeNode object = (BTreeNode)value;
        label.setText(value.toString());

        if (isSelected) {
            // The highlight colour is read from the window manager on every call.
            this.setBackground( BWindowManager.getHighlightColor() );
        } else {
            setBackground(backColour);
        }
        // A node of none of these types gets no icon, because the label is shared and would
        // otherwise keep the icon from the previously rendered row.
        if ( object instanceof BWorkspaceTreeModel) {
            label.setIcon(workspaceIcon);
        } else if ( object instanceof BProject) {
            label.setIcon(projectIcon);
        } else if (object instanceof BModel) {
            label.setIcon(modelIcon);
        } else if (object instanceof BModelNode) {
            label.setIcon(nodeIcon);
        } else if (object instanceof BModelArc) {
            label.setIcon(arcIcon);
        } else {
            label.setIcon(null);
        }
        // The same panel is returned for every row; the tree paints it at once, so reconfiguring
        // it for the next row does not disturb rows already drawn.
        return this;
    }
}
