package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.plugin.mod13.BWindowManager;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.shapes.BTextArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * One panel is reused for every row and returned as the rendered cell, so each call must reset the
 * text, background and icon. An icon that is not set here stays from the previously rendered row.
 */
public class BPackageCellRenderer extends JPanel implements TreeCellRenderer
{
    public static final int kFontSize = 12;                                         //font size
    public static final int kIconGap = 1;

    JLabel label;       //The label showing the icon and text of the cell
    BPackageTree pTree;
    Color back;               //The background color. 
    Color highlight;          //The highlight colour that is used to indicate that the item is selected.

    ImageIcon pac;    //The icon to indicate the package

    ImageIcon property;   //The icon to indicate that a TextArea is really considered to be a property.

    ImageIcon terminatorPackage;    //The icon to be used to represent a package terminator.
    ImageIcon terminator;           //The icon to be used to represent the terminators branch.

    ImageIcon nodePackage;  //The icon to be used to represent a package node.
    ImageIcon node;         //The icon to represent the nodes branch.

    ImageIcon arcPackage;   //The icon to represent a package arc.
    ImageIcon arc;          //The icon to represent the arcs branch.

    /**
     * Create an instance of the cell renderer
     */
    public BPackageCellRenderer(BPackageTree theTree)
    {
        pTree = theTree;

        label = new JLabel();
        label.setFont(new Font("system",Font.PLAIN, kFontSize));
        label.setIconTextGap(kIconGap); //In the package tree, the text should come flard up against the icons

        //Grab the necessary icons - icons only required for package trees
        String iconPath = new String("/au/edu/qualadex/synergy/plugin/packager/icons/");

        //set up the highlight colours, etc.
        back = Color.white;
        highlight = BWindowManager.getHighlightColor();

        //Set up all of the icons that the BPackageCellRender uses.   
        pac = BSwingUtilities.getImage(this,iconPath + "packagemodel.gif");
        Debug.doPrintln("pac: " + pac,1);
        property = BSwingUtilities.getImage(this,iconPath + "property.gif");
        Debug.doPrintln("Property: " + property,1);

        terminatorPackage = BSwingUtilities.getImage(this,iconPath + "terminatorroot.gif");
        Debug.doPrintln("terminatorPackage: " + terminatorPackage,1);
        terminator = BSwingUtilities.getImage(this,iconPath + "terminator.gif");
        Debug.doPrintln("terminator: " + terminator,1);

        nodePackage = BSwingUtilities.getImage(this,iconPath + "node.gif");
        Debug.doPrintln("nodePackage: " + nodePackage,1);

        node = BSwingUtilities.getImage(this,iconPath + "node2.gif");
        Debug.doPrintln("node: " + node,1);

        arcPackage = BSwingUtilities.getImage(this,iconPath + "arc.gif");
        Debug.doPrintln("arcPackage: " + arcPackage,1);

        arc = BSwingUtilities.getImage(this,iconPath + "arc2.gif");
        Debug.doPrintln("arc: " + arc,1);

        // The label is the panel's only child, so the panel's background shows around it as the
        // selection colour.
        this.add(label);
    }

    /**
     * @param tree - The tree being used.
     * @param value - The current value for which the cell's representation is to be set-up.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focused)
    {
        // Every value in this tree must be a BTreeNode, or the cast throws.
        BTreeNode theNode = (BTreeNode) value;
        label.setText(value.toString());

        if(selected)
            this.setBackground(BWindowManager.getHighlightColor());
        else
            this.setBackground(back);

        // The first matching type wins, so a class that matches more than one of these tests gets
        // the icon of the earliest test.
        if(theNode instanceof BPackageModel)
            label.setIcon(pac);
        else if( theNode instanceof BPackageNode)
            label.setIcon(nodePackage);
        else if ( theNode instanceof BPackageArc)
            label.setIcon(arcPackage);
        else if( theNode instanceof BPackageTerminator)
            label.setIcon(terminatorPackage);
        else if( theNode instanceof BTextArea)
            label.setIcon(property);
        else if(theNode instanceof BPackageModelBranch)
        {
            // Branch icons are chosen by position under the parent, not by name. They rely on
            // BPackageModel's order: node 0, arc 1, terminator 2. Any other index leaves the
            // previous row's icon in place.
            int index = pTree.getModel().getIndexOfChild(theNode.getParent(),theNode);

            switch(index)
            {
                case 0: //the node tree
                label.setIcon(node);
                break;

                case 1: //the arc tree
                label.setIcon(arc);
                break;

                case 2: //the terminator tree
                label.setIcon(terminator);
                break;
            }
        }
        return this;
    }
}
