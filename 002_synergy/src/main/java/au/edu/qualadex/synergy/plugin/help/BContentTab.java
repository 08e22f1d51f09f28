/*
 * Shows the help contents as a tree built from the help manager's model and reports the user's
 * choice back to that manager. Selecting a leaf resolves that leaf's resource path to a URL,
 * stores it in url and passes it to setCurrentUrl; selecting a folder sets url to null and passes
 * that on. A double click on a leaf row, or Enter on the selected leaf, resolves the same URL and
 * asks the manager to jump to that page. All three listeners write the url field, and getUrl and
 * isItemSelected read whatever the last of them wrote.
 */
package au.edu.qualadex.synergy.plugin.help;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class BContentTab extends JPanel
{
  JLabel searchLabel = new JLabel(BDialect.getString(this, "contentsearch"));
  JTree helpTree;
  JScrollPane scrollingContentTree;
  BHelpManager helpManager;
  DefaultTreeCellRenderer cellRenderer;
  /**
   * This field is also written by the double-click and Enter handlers, not only by selection.
   */
  URL url; //url of the currently selected item, or null if none
  URL itemUrl,
    openUrl,
    closedUrl;

  /**
   *
   * Here we take care of the tree selection event.
   * The URL of a selected leaf is passed on to the help manager
   * as the current URL.
   *
   */
  public class onTreeSelection
    implements TreeSelectionListener
  {
    public void valueChanged(TreeSelectionEvent e)
    {
      // The lead path is null when the selection is cleared. In that case url keeps its previous
      // value and the manager is not told.
      TreePath path = e.getNewLeadSelectionPath();

      if (path != null) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (node != null) {
          if (node.isLeaf()) {
            BHelpItem item = (BHelpItem) node.getUserObject();
            Debug.doPrintln("\n\nLeaf chosen : " + item);

            // A missing resource leaves url null, and that null is still passed to the manager
            // below, just as for a folder.
            url = this.getClass().getResource(item.getAbs());

            if (url == null) {
              Debug.doPrintln("Couldn't get " + item.getItemName() + "'s absolute path.");
            }
          }//fi

          else { // no page is selected for a non-leaf node
            url = null;
          }

          helpManager.setCurrentUrl(url);

        }//fi
      }//fi
    }
  }

  private class onEnterPressed implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      Debug.doPrintln("Two mouse clicks have been registered.");

      // This uses the current selection rather than the event, so Enter acts on whichever row was
      // last selected. With nothing selected, it does nothing.
      TreePath path = helpTree.getSelectionPath();

      if (path != null) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (node != null && node.isLeaf()) {
          BHelpItem item = (BHelpItem) node.getUserObject();

          url = this.getClass().getResource(item.getAbs());

          if (url == null) {
            Debug.doPrintln("Couldn't get " + item.getItemName() + "'s absolute path.");
          }

          helpManager.jumpToPage(url);
        }//fi
      }//fi
    }
  }

  /**
   * The class is static, so it reaches the tab only through the reference passed to its
   * constructor.
   */
  private static class onMouseClicks extends MouseAdapter
  {
    private final BContentTab contentTab;

    onMouseClicks(BContentTab tab)
    {
      contentTab = tab;
    }

    public void mouseClicked(MouseEvent e)
    {
      // Single clicks are left to the selection listener. Only a click count of exactly 2 opens a
      // page, so a triple click does nothing here.
      if (e.getClickCount() == 2) {
        Debug.doPrintln("Two mouse clicks have been registered.");

        // This uses the click position, not the selection, and gets null when the click falls
        // outside every row.
        TreePath path = contentTab.helpTree.getPathForLocation(e.getX(), e.getY());

        if (path != null) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

          if (node != null && node.isLeaf()) {
            BHelpItem item = (BHelpItem) node.getUserObject();

            contentTab.url = getClass().getResource(item.getAbs());

            if (contentTab.url == null) {
              Debug.doPrintln("Couldn't get " + item.getItemName() + "'s absolute path.");
            }

            contentTab.helpManager.jumpToPage(contentTab.url);
          }//fi
        }//fi
      }//fi
    }
  }
  
  public BContentTab(BHelpManager manager)
  {
    super();
    setSize(400, 500);
    this.helpManager = manager;
    // The manager is handed this tab before the renderer, tree and layout are built.
    manager.setTabRef(this);
    cellRenderer = new DefaultTreeCellRenderer();

    String closeStr = "/au/edu/qualadex/synergy/plugin/help/icons/item.gif";
    String openStr = "/au/edu/qualadex/synergy/plugin/help/icons/open.gif";
    String itemStr = "/au/edu/qualadex/synergy/plugin/help/icons/closed.gif";
    // The variable names and paths are crossed: close holds item.gif, open holds closed.gif and
    // item holds open.gif. As a result, leaves show item.gif, expanded folders show open.gif and
    // collapsed folders show closed.gif.
    ImageIcon close = BSwingUtilities.getImage(this, closeStr),
      open = BSwingUtilities.getImage(this, itemStr),
      item = BSwingUtilities.getImage(this, openStr);

    //uses custom icons.
    cellRenderer.setLeafIcon(close);
    cellRenderer.setOpenIcon(item);
    cellRenderer.setClosedIcon(open);

    helpTree = new JTree(helpManager.getModel());
    helpTree.addMouseListener(new onMouseClicks(this)); //a double click listener

    //and a tree selection listener
    helpTree.addTreeSelectionListener(new onTreeSelection());

    // The Enter binding is active only while the tree itself has focus.
    helpTree.registerKeyboardAction(new onEnterPressed(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
      JComponent.WHEN_FOCUSED);

    helpTree.setCellRenderer(cellRenderer);

    scrollingContentTree = new JScrollPane(helpTree);

    setLayout(new GridBagLayout());

    GridBagConstraints con = new GridBagConstraints();

    BHelpUtil.setConst(con, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE);
    add(searchLabel, con);

    BHelpUtil.setConst(con, 0, 1, 1, 10, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1);
    add(scrollingContentTree, con);
  }

  /**
   *
   * Sets the tree labels to the current locale dialect.
   *
   */
  public void doDialect()
  {

    BSwingUtilities.setJLabelText( searchLabel, BDialect.getString(this, "contentsearch"));

  }

  public URL getUrl()
  {
    return (url);
  }

  public boolean isItemSelected()
  {
    Debug.doPrintln("url is : " + url);
    // This is true only while url is non-null, so selecting a folder or a leaf whose resource is
    // not found reports no selection.
    return (url != null);
  }
}
