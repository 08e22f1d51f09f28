package au.edu.qualadex.synergy.plugin.metamodeller;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.BWindowManager;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Render nodes, arcs and rules.
 *
 */
public class BMetaModelCellRenderer
extends JPanel
implements TreeCellRenderer 
{
  /**
   * Font size for nodes in the tree.
   */
  public static final int kFontSize = 12;
  /**
   * Gap between the icon and the text.
   */
  public static final int kIconGap  = 1;
  
  /**
   * Constructor.
   */
  public BMetaModelCellRenderer()
  {
    label.setFont( new Font("system", Font.PLAIN, kFontSize) );
    label.setIconTextGap(kIconGap);

    // Icons are found as class resources from this absolute path. The file names must match case
    // exactly when loaded from a jar.
    String path = new String("/au/edu/qualadex/synergy/plugin/metamodeller/icons/");

    back = Color.white;
    highlight = BWindowManager.getHighlightColor();
    
    metaModel = BSwingUtilities.getImage( this, path + "packagemodel.gif");
    mRuleGroup = BSwingUtilities.getImage( this, path + "terminatorroot.gif");
    metaRule = BSwingUtilities.getImage( this, path + "terminator.gif");
    mNodeGroup = BSwingUtilities.getImage( this, path +"NODE.GIF");
    metaNode = BSwingUtilities.getImage( this, path +"NODE2.GIF");
    mArcGroup = BSwingUtilities.getImage( this, path + "ARC.GIF");
    metaArc = BSwingUtilities.getImage( this, path +"ARC2.GIF");
    
    add( label);
  }
 
  /**
   * Label showing the text and icon of the rendered node.
   */
  JLabel label = new JLabel();
  /**
   * Background.
   */
  Color  back;
  /**
   * Highlight colour.
   */
  Color  highlight;

  /**
   * ImageIcon for meta model node.
   */
  ImageIcon metaModel;
  /**
   * ImageIcon for meta model node property.
   */
  ImageIcon property;
  /**
   * ImageIcon for meta model node rule group.
   */
  ImageIcon mRuleGroup;
  /**
   * ImageIcon for meta model node meta rule.
   */
  ImageIcon metaRule;
  /**
   * ImageIcon for meta model node node group.
   */
  ImageIcon mNodeGroup;
  /**
   * ImageIcon for meta model node meta node.
   */
  ImageIcon metaNode;
  /**
   * ImageIcon for meta model arc group.
   */
  ImageIcon mArcGroup;
  /**
   * ImageIcon for meta model node meta arc.
   */
  ImageIcon metaArc;
  
  /**
   * Renders an individual node.
   */
  public Component getTreeCellRendererComponent( JTree tree, 
                                                 Object nodeObj, 
                                                 boolean sel,
                                                 boolean expanded, 
                                                 boolean leaf, 
                                                 int row, 
                                                 boolean hasFocus)
  {
    JLabel l = null;
    DefaultMutableTreeNode n = null;
    
    l = label;
    // This one label and panel are reused for every cell. A cell that matches no branch below
    // keeps the icon of the last cell drawn.
    l.setText(nodeObj.toString());
    
    if ( sel)
    {
      // The highlight colour is read on every call, so a change made after construction shows up.
      setBackground( BWindowManager.getHighlightColor());
    } else {
      setBackground( back);
    }
    
    // we don't know what type to get, so use base class
    if (nodeObj instanceof DefaultMutableTreeNode)
    {
      n = (DefaultMutableTreeNode)nodeObj;

      Object uoObj = n.getUserObject();
      // Every tree node must carry a non-null user object, since getClass is called on it.
      Debug.doPrintln( "Rendering a " + uoObj.getClass().getName(), 1); 
       
      if (uoObj instanceof BMetaNode)
      {
        l.setIcon( metaNode);
      }
      else if (uoObj instanceof BMetaArc)
      {
        l.setIcon( metaArc);
      }
       else if (uoObj instanceof BMetaRule)
      {
        l.setIcon( metaRule);
      }
      else 
      {  
        String parentName;
        // we can work out if it's a group or a meta model though
        parentName = n.toString();
        Debug.doPrintln( "nodeName = " + parentName, 1);
        
        if (n.isRoot())
        {
          l.setIcon( metaModel);
        } else if (parentName.equals(BDialect.getString(this, "nodes")))
        {
          l.setIcon( mNodeGroup);
        } else if (parentName.equals(BDialect.getString(this, "arcs")))
        {
          l.setIcon( mArcGroup);
        } else if (parentName.equals(BDialect.getString(this, "rules")))
        {
          l.setIcon( mRuleGroup);
        }
      }
    }
    return this;
  }
}
