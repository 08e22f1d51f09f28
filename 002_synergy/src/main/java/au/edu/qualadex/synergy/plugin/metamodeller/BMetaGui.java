/*
 * Builds and edits meta models through two windows: a name dialog that starts a new model, and a
 * main panel with a tree of nodes, arcs and rules beside an editor area and buttons. setup builds
 * the main panel at once through BDoInit, queues the name dialog on the Swing event thread,
 * registers the menu items and then applies the dialect strings. The create menu item opens the
 * name dialog. The edit menu item asks for a file, and that request's completion loads the model
 * with setMetaModel and opens the main window. Add and delete actions change both the shared
 * metaModel and the tree model, and tree selection swaps which editor fills the shared grid cell.
 * Save asks for a target file, writes metaModel with BDataFile and closes the window.
 */
package au.edu.qualadex.synergy.plugin.metamodeller;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BBlockingComplete;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BFileFilter;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.help.BHelpItem;
import au.edu.qualadex.synergy.plugin.help.BHelpTreeModel;
import au.edu.qualadex.synergy.plugin.help.event.BRegisterHelpCE;
import au.edu.qualadex.synergy.plugin.metamodeller.event.BOpenMetamodelCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowAdapter;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BGetFilesCE;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * BMetaGui is a plugin providing the GUI for building and editing meta models.
 */
public class BMetaGui extends BPlugin
{
  /**
   * Content of the main modeller window; the edit menu item does nothing while it is showing.
   */
  JPanel mainPanel = null;
  /**
   * Placeholder shown when no element is selected; it shares grid cell (1,0) with both editor
   * panels.
   */
  JPanel dummyPanel = null;
  JLabel dummyLabel = null;
  JTree metaTree = null;
  JScrollPane treeScroll = null;
  /**
   * Created when the field is initialised, so BDoInit, BNameInit and doDialect can set listeners
   * and text without creating them.
   */
  JButton addNode = new JButton(), addArc = new JButton(), addRule =
      new JButton(), okButton = new JButton(), cancelButton = new JButton(),
      nameCancelButton = new JButton(), nameOkButton = new JButton();
  /**
   * Both editors sit in the same grid cell as dummyPanel; showBlank, showNodeOrArc and showRule
   * keep exactly one of the three visible.
   */
  BEditElement editElementPanel = null;
  BRuleGui editRulePanel = null;
  /**
   * rootNode gets exactly three children in doMainPanelInit, whose user objects are the dialect
   * labels; leaves under them hold BMetaElement objects. The selection, popup and delete code
   * tells a leaf's kind by comparing its parent's label with those dialect strings.
   */
  DefaultMutableTreeNode rootNode, nodeNode, arcNode, ruleNode;
  DefaultTreeModel treeModel;
  /**
   * Content of the name dialog, built on the event thread by BNameInit.
   */
  JPanel namePanel;
  JTextField nameField;
  /**
   * Context menu with a single Delete item, shown by PopupListener.
   */
  JPopupMenu popup;
  JLabel nameLabel;

  /**
   * Only the position and span on gridBag are overwritten, so weights, fill, insets and padding
   * from its earlier use carry over to this component.
   */
  private void add(JPanel panel, Component cont, GridBagConstraints gridBag,
      int x, int y, int w, int h)
  {
    gridBag.gridx = x;
    gridBag.gridy = y;
    gridBag.gridwidth = w;
    gridBag.gridheight = h;
    panel.add(cont, gridBag);
  }

  /**
   * Appends under the arcs branch and selects the new leaf.
   */
  private DefaultMutableTreeNode addArc(Object newChild)
  {
    return addObject(arcNode, newChild, true);
  } /* addArc */

  private DefaultMutableTreeNode addNode(Object newChild)
  {
    return addObject(nodeNode, newChild, true);
  } /* addNode */

  /**
   * Inserts through treeModel rather than parent.add, so the model fires an insert event and the
   * JTree updates. Passing getChildCount as the index appends: with 2 existing children the new
   * one goes to index 2. Selecting the new path fires BTreeSelectionListener, which shows the
   * editor for that element.
   */
  private DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent,
      Object child, boolean shouldBeVisible)
  {
    DefaultMutableTreeNode childNode =
        new DefaultMutableTreeNode(child);

    treeModel.insertNodeInto(childNode, parent, parent.getChildCount());

    // Make sure the user can see the lovely new node.
    if (shouldBeVisible)
    {
      // During setMetaModel each added leaf is selected in turn, so the last rule ends selected,
      // or the last arc or node if there are no rules.
      metaTree.setSelectionPath(new TreePath(childNode.getPath()));
    }
    return childNode;
  }

  private DefaultMutableTreeNode addRule(Object newChild)
  {
    return addObject(ruleNode, newChild, true);
  } /* addRule */

  /**
   * Change to the correct dialect
   */
  public void doDialect()
  {
    // The category user objects must be refreshed here because the selection, popup and delete
    // code compares them with the current BDialect strings; stale labels would stop those branches
    // from matching. Setting rootNode also replaces any model name that setMetaModel put there.
    BSwingUtilities.setUserObject(rootNode,
        BDialect.getString(this, "metamodel"));
    BSwingUtilities.setUserObject(nodeNode, BDialect.getString(this, "nodes"));
    BSwingUtilities.setUserObject(arcNode, BDialect.getString(this, "arcs"));
    BSwingUtilities.setUserObject(ruleNode, BDialect.getString(this, "rules"));
    BSwingUtilities.setJLabelText(nameLabel,
        BDialect.getString(this, "metamodelname"));
    BSwingUtilities.setJButtonText(addNode, BDialect.getString(this, "addnode"));
    BSwingUtilities.setJButtonText(addArc, BDialect.getString(this, "addarc"));
    BSwingUtilities.setJButtonText(addRule, BDialect.getString(this, "addrule"));
    // Save, cancel and ok come from the one-argument getString, while the plugin's own keys use
    // the form that takes this plugin.
    BSwingUtilities.setJButtonText(okButton, BDialect.getString("save"));
    BSwingUtilities.setJButtonText(cancelButton, BDialect.getString("cancel"));
    BSwingUtilities.setJButtonText(nameOkButton, BDialect.getString("ok"));
    BSwingUtilities.setJButtonText(nameCancelButton,
        BDialect.getString("cancel"));
    // filterString is read by getOpenMetamodelFile, the edit menu listener and BOnOK, so doDialect
    // must run before any of them; setup calls it last.
    filterString = new BString(this, "filterdesc");
  } /* doDialect */

  //the String to filter on
  private BString filterString = null;

  /**
   * These counters are static and shared by every BMetaGui instance. They are reset by
   * BOnNameOK and set from the loaded model's highest numbered names by setMetaModel.
   */
  private static int nodeCount = 0;
  private static int ruleCount = 0;
  /**
   * Each new element takes the next number from its counter by pre-increment, so a counter of 0
   * produces "Node1".
   */
  private static int arcCount = 0;

  /**
   * Returns the largest integer suffix among names that start with prefix, or 0 when none qualify
   * or the vector is empty. Null names and non-numeric suffixes are skipped. Example: names Node1,
   * Node7, NodeX and Arc3 with prefix "Node" give 7, so the next added node is Node8. Every
   * element must be a BMetaElement because of the cast.
   */
  private static int highestNumber(Vector elements, String prefix)
  {
    int max = 0;
    for (int i = 0; i < elements.size(); i++)
    {
      String name = ((BMetaElement)elements.get(i)).getName();
      if (name != null && name.startsWith(prefix))
      {
        try
        {
          // "Node12" leaves "12", giving 12. A bare "Node" leaves an empty string, which throws
          // NumberFormatException and is ignored by the catch.
          max = Math.max(max, Integer.parseInt(name.substring(prefix.length())));
        }
        catch (NumberFormatException e)
        {
        }
      }
    }
    return max;
  }

  /**
   * Names the single plugin class this one depends on; its add window, close window, get files and
   * add menu item events come from the same package.
   */
  public BStringList getDependancies()
  {
    BStringList dependancies = new BStringList();
    dependancies.add("au.edu.qualadex.synergy.plugin.mod13.BWindowManager");
    return dependancies;
  } /* getDependancies */

  /**
   * Blocking file request: dispatchEventAndWait returns only when the request completes. It
   * returns the selected file on kSuccess and null otherwise. The selected file can itself be null
   * even on success, which the caller checks.
   */
  private File getOpenMetamodelFile()
  {
    // Ask for the Meta Model file
    BFileFilter bf =
        new BFileFilter(BDialect.getString(this, "fileextension"),
            filterString.toString());
    BBlockingComplete bc;
    // The request starts from the path ".".
    BGetFilesCE gfce = new BGetFilesCE(".");
    gfce.setTitle(filterString.toString());
    gfce.setFileFilter(bf);
    bc = dispatchEventAndWait(gfce);
    if (bc.getStatus() == BCommandComplete.kSuccess)
    {
      return ((BGetFilesCE)bc.getEvent()).getSelectedFile();
    }
    else
    {
      return null;
    }
  } /* getOpenMetamodelFile */

  /**
   * Dialect changes relabel the GUI, boot registers help, and an open metamodel request is
   * answered synchronously. Any other event is ignored.
   */
  public void onBCommandEvent(Object sender, BCommandEvent ce)
  {
    if (ce instanceof BDialectChangeCE)
    {
      doDialect();
    }
    else if (ce instanceof BBootCE)
    {
      registerHelp();
    }
    else if (ce instanceof BOpenMetamodelCE)
    {
      BOpenMetamodelCE osfce = (BOpenMetamodelCE)ce;
      File f = getOpenMetamodelFile();
      if (f != null)
      {
        osfce.setFileName(f.getPath());
      }
      // The event is completed with kSuccess whether or not a file was chosen. The sender has to
      // check whether a file name was set.
      ce.doComplete(BCommandComplete.kSuccess);
    }
  } /* onBCommandEvent */

  /**
   * Builds a help tree titled "Meta Modeller" from HTML pages under one resource prefix and
   * dispatches it for registration. Any exception is printed and no help is registered.
   */
  public void registerHelp()
  {
    try
    {
      BHelpTreeModel helpTree = new BHelpTreeModel("Meta Modeller");

      //
      // Create help nodes
      //
      String pre = "/au/edu/qualadex/synergy/plugin/metamodeller/help/";

      //
      // Create help Items
      //
      BHelpItem modlang =
          new BHelpItem("Modelling Language", pre + "modellang.html");
      BHelpItem metamodel =
          new BHelpItem("Meta Models", pre + "metamodel.html");
      BHelpItem mmbuilder =
          new BHelpItem("Meta Model Builder", pre + "mmbuilder.html");
      BHelpItem additems =
          new BHelpItem("Adding Items", pre + "addingitems.html");
      BHelpItem addarc = new BHelpItem("Add Arc", pre + "addarc.html");
      BHelpItem addnode = new BHelpItem("Add Node", pre + "addnode.html");
      BHelpItem addrule = new BHelpItem("Add Rule", pre + "addrule.html");
      BHelpItem addprop =
          new BHelpItem("Add Property", pre + "addproperty.html");
      BHelpItem moditems =
          new BHelpItem("Modifying Items", pre + "modifyingitems.html");
      BHelpItem modrules = new BHelpItem("Modify Rules", pre + "modifyrules.html");
      BHelpItem remitem = new BHelpItem("Remove Item ", pre + "removeitem.html");
      BHelpItem rempro =
          new BHelpItem("Remove Property", pre + "removeproperty.html");
      BHelpItem newmm = new BHelpItem("New Meta Model", pre + "newmm.html");
      BHelpItem openmm = new BHelpItem("Open Meta Model", pre + "openmm.html");
      BHelpItem notations = new BHelpItem("Notations", pre + "notations.html");
      BHelpItem closenot =
          new BHelpItem("Close Notation", pre + "closenot.html");
      BHelpItem newnot = new BHelpItem("New Notation", pre + "newnot.html");
      BHelpItem opennot = new BHelpItem("Open Notation", pre + "opennot.html");

      //
      // Add items to helpTree
      //
      helpTree.addHelpItem(null, modlang);

      // Layout: "Modelling Language" at the top level, then a "Meta Models" branch. That branch
      // holds a builder branch, with Adding and Modifying sub-branches plus the New and Open
      // items, and a Notations branch.
      DefaultMutableTreeNode metamodels = helpTree.addBranch(null, "Meta Models");
      helpTree.addHelpItem(metamodels, metamodel);
      DefaultMutableTreeNode metabuilder = helpTree.addBranch(metamodels,
          "Meta Model Builder");
      helpTree.addHelpItem(metabuilder, mmbuilder);

      DefaultMutableTreeNode adding = helpTree.addBranch(metabuilder,
          "Adding Items");
      helpTree.addHelpItem(adding, additems);
      helpTree.addHelpItem(adding, addarc);
      helpTree.addHelpItem(adding, addnode);
      helpTree.addHelpItem(adding, addrule);
      helpTree.addHelpItem(adding, addprop);

      DefaultMutableTreeNode modifying = helpTree.addBranch(metabuilder,
          "Modifying Items");
      helpTree.addHelpItem(modifying, moditems);
      helpTree.addHelpItem(modifying, modrules);
      helpTree.addHelpItem(modifying, remitem);
      helpTree.addHelpItem(modifying, rempro);

      helpTree.addHelpItem(metabuilder, newmm);
      helpTree.addHelpItem(metabuilder, openmm);

      DefaultMutableTreeNode notatons = helpTree.addBranch(metamodels, "Notations");
      helpTree.addHelpItem(notatons, notations);
      helpTree.addHelpItem(notatons, closenot);
      helpTree.addHelpItem(notatons, newnot);
      helpTree.addHelpItem(notatons, opennot);

      // Help is registered only once the whole tree has been built without an exception.
      dispatchEvent(new BRegisterHelpCE(this, helpTree));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  } /* registerHelp */

  /**
   * Registers the menu items for creating and editing a meta model.
   */
  private void registerMenu()
  {
    // Create opens the name dialog; edit asks for a file to load.
    JMenuItem create = new JMenuItem();
    JMenuItem edit = new JMenuItem();
    create.addActionListener(new BCreateMetaMenuListener());
    edit.addActionListener(new BEditMetaMenuListener());
    // One BAddMenuItemCE carries both items: create with the menu name, and edit added through
    // addMenuItem, with a mnemonic key from the dialect.
    BAddMenuItemCE amice = new BAddMenuItemCE(this, create, new BString(this,
        "createmodel"), new BString(this, "menuName"));
    amice.setPreferredMenuMnemonic(new BString(this, "menuKey"));
    amice.addMenuItem(edit, new BString(this, "editmodel"));
    dispatchEvent(amice);
  } /* registerMenu */

  /**
   * Makes mm the current model and rebuilds the three branches from it. It throws when mm is null
   * and leaves the current model untouched in that case. Each counter is re-seeded from the
   * highest numbered name, so adding continues after the loaded elements.
   */
  public void setMetaModel(BMetaModel mm) throws Exception
  {
    if (mm != null)
    {
      metaModel = mm;
      // removeAllChildren bypasses treeModel and fires no event, which is why nodeStructureChanged
      // is called once all the elements are re-added.
      nodeNode.removeAllChildren();
      arcNode.removeAllChildren();
      ruleNode.removeAllChildren();
      // An empty model name keeps the root's current label.
      if (!"".equals(metaModel.getName()))
      {
        rootNode.setUserObject(metaModel.getName());
      }
      Vector metaNodes = metaModel.getMetaNodes();
      // Counters are set before any adding. Example: loaded nodes Node2 and Node5 give nodeCount
      // 5, so the next Add Node creates "Node6".
      nodeCount = highestNumber(metaNodes, "Node");
      for (int i = 0; i < metaNodes.size(); i++)
      {
        // Leaves hold the element objects themselves, which the selection listener casts back to
        // BMetaElement.
        addNode((BMetaElement)metaNodes.get(i));
      }
      Vector metaArcs = metaModel.getMetaArcs();
      arcCount = highestNumber(metaArcs, "Arc");
      for (int i = 0; i < metaArcs.size(); i++)
      {
        addArc((BMetaElement)metaArcs.get(i));
      }
      Vector metaRules = metaModel.getMetaRules();
      ruleCount = highestNumber(metaRules, "Rule");
      for (int i = 0; i < metaRules.size(); i++)
      {
        addRule((BMetaElement)metaRules.get(i));
      }
      // Tells the JTree to reload everything under the root after the direct child removals above.
      treeModel.nodeStructureChanged(rootNode);
    }
    else
    {
      throw new Exception("Meta model was null in setMetaModel");
    }
  }

  /**
   * Set only when a file is loaded through the edit menu; BOnOK prefers it over the model-name
   * path as the save dialog's starting point.
   */
  private File tmpFile = null;
  /**
   * The model being edited. The add and delete listeners change it and BOnOK saves it. The create
   * listener, BOnNameOK and setMetaModel replace it.
   */
  BMetaModel metaModel = null;

  /**
   * BDoInit runs on the calling thread, so the main panel, tree and editors exist when setup
   * returns. The name panel is built later on the Swing event thread. doDialect comes last so that
   * the tree nodes exist to relabel and filterString is set before any menu action can use it.
   */
  public void setup(BStringList keys)
  {
    BDoInit init = new BDoInit();
    init.run();
    SwingUtilities.invokeLater(new BNameInit());
    registerMenu();
    doDialect();
  } /* setup */

  /**
   * revalidate is needed because changing visibility inside a GridBagLayout cell changes the
   * layout, which is not redone otherwise.
   */
  private void showBlank()
  {
    editRulePanel.setVisible(false);
    editElementPanel.setVisible(false);
    dummyPanel.setVisible(true);
    mainPanel.revalidate();
  } /* showBlank */

  private void showNodeOrArc(BMetaElement mel)
  {
    dummyPanel.setVisible(false);
    editRulePanel.setVisible(false);
    // The element is passed through the editor's two-argument setVisible.
    editElementPanel.setVisible(mel, true);
    mainPanel.revalidate();
  } /* showNodeOrArc */

  private void showRule(BMetaElement mel)
  {
    dummyPanel.setVisible(false);
    editElementPanel.setVisible(false);
    // The rule editor receives the rule and the whole model before it is shown.
    editRulePanel.setRule(mel, this.metaModel);
    editRulePanel.setVisible(true);
    mainPanel.revalidate();
  } /* showRule */

  //================================================================================
  class BAddWindowCC extends BCommandComplete
  {
    /**
     * Completion callback that ignores the status.
     */
    public void doComplete(BCommandEvent ce, int status)
    {
    }
  } /* class BAddWindowCC */

  class BCreateMetaMenuListener implements ActionListener
  {
    /**
     * Acts only when the name dialog is not already on screen. It clears the field, starts an
     * empty model and shows the name panel as a modal dialog.
     */
    public void actionPerformed(ActionEvent ae)
    {
      if (!namePanel.isShowing())
      {
        nameField.setText("");
        metaModel = new BMetaModel();
        Debug.doPrintln("BMetaGui:BCreateMetaMenuListener:actionPerformed");
        BAddWindowCE awce = new BAddWindowCE(this, namePanel, new BString(
            this, "modellertitle"));
        awce.setDialog(true);
        awce.setModal(true);
        dispatchEvent(awce);
      }
    } /* actionPerformed */
  } /* class BCreateMetaMenuListener */

  class BEditMetaMenuListener implements ActionListener
  {
    /**
     * Acts only when the main window is not showing. Unlike getOpenMetamodelFile, this file
     * request is asynchronous, and OnOpenFileComplete handles the result.
     */
    public void actionPerformed(ActionEvent ae)
    {
      if (!mainPanel.isShowing())
      {
        Debug.doPrintln("BMetaGui:BEditMetaMenuListener:actionPerformed");

        BFileFilter bf =
            new BFileFilter(BDialect.getString(this, "fileextension"),
                filterString.toString());
        BGetFilesCE gfce = new BGetFilesCE(".");
        gfce.setTitle(filterString.toString());
        gfce.setFileFilter(bf);
        gfce.setCompletionObject(new OnOpenFileComplete());
        dispatchEvent(gfce);
      }
    } /* actionPerformed */
  } /* class BEditMetaMenuListener */

  class OnOpenFileComplete extends BCommandComplete
  {
    /**
     * On success with a chosen file, this records it in tmpFile, loads it and opens the main
     * window. A cancelled choice or a failure status is only logged.
     */
    public void doComplete(BCommandEvent ce, int status)
    {
      if (status == BCommandComplete.kSuccess)
      {
        BGetFilesCE gfce = (BGetFilesCE)ce;
        if (gfce.getSelectedFile() != null)
        {
          Debug.doPrintln("Loading file");
          tmpFile = gfce.getSelectedFile();
          BDataFile df = new BDataFile(tmpFile.getPath());
          // The file is opened before the try, and the finally block closes it whether loading
          // succeeds or not.
          df.openFileForRead();
          try
          {
            Debug.doPrintln("Calling AutoLoad");
            // If the file holds another type, the ClassCastException is caught below. A null
            // result makes setMetaModel throw. In both cases the window is not opened.
            BMetaModel model = (BMetaModel)df.autoLoad();
            setMetaModel(model);
            BAddWindowCE awce =
                new BAddWindowCE(this, mainPanel, new BString(this,
                    "modellertitle"));
            // The listener's windowClosing is empty, so closing the window leaves metaModel as it
            // is.
            awce.addWindowListener(new BMetaWindowListener());
            dispatchEvent(awce);
          }
          catch (Exception e)
          {
            Debug.doPrintln("Exception " + e);
            e.printStackTrace();
          }
          finally
          {
            df.close();
          }
        }
        else
        {
          Debug.doPrintln("Load file canceled");
        }
      }
      else
      {
        Debug.doPrintln("Error opening file");
      }
    } /* doComplete */
  } /* class OnOpenFileComplete */

  //================================================================================
  /**
   * BOnAddNode implements a callback for when the "Add Node" button is pressed.
   */
  class BOnAddNode implements ActionListener
  {
    /**
     * The element goes into the model, then into the tree, where selecting it already shows the
     * editor; showNodeOrArc then shows it explicitly.
     */
    public void actionPerformed(ActionEvent ae)
    {
      BMetaElement mel = new BMetaNode();
      // Pre-increment: a nodeCount of 3 gives the name "Node4" and leaves the count at 4.
      mel.setName("Node" + ++nodeCount);
      metaModel.addMetaNode(mel);
      addNode(mel);
      showNodeOrArc(mel);
    } /* actionPerformed */
  } /* class BOnAddNode */

  class BOnAddArc implements ActionListener
  {
    public void actionPerformed(ActionEvent ae)
    {
      BMetaElement mel = new BMetaArc();
      // Numbered from arcCount the same way, so an arcCount of 0 gives "Arc1".
      mel.setName("Arc" + ++arcCount);
      metaModel.addMetaArc(mel);
      addArc(mel);
      showNodeOrArc(mel);
    } /* actionPerformed */
  } /* class BOnAddArc */

  class BOnAddRule implements ActionListener
  {
    public void actionPerformed(ActionEvent ae)
    {
      BMetaElement mel = new BMetaRule();
      // Rules use ruleCount and open the rule editor instead of the element editor.
      mel.setName("Rule" + ++ruleCount);
      metaModel.addMetaRule(mel);
      addRule(mel);
      showRule(mel);
    } /* actionPerformed */
  } /* class BOnAddRule */

  /**
   * BMetaWindowListener implements a BWindowAdapter in order to capture the
   * windowClosing message from the BWindowManager.
   */
  class BMetaWindowListener extends BWindowAdapter
  {
    /**
     * Deliberately empty, so a close request from the window manager needs no action here.
     */
    public void windowClosing(BWindowEvent bwe)
    {
    } /* windowClosing */
  } /* class BMetaWindowListener */

  class BMetaTreeListener implements TreeModelListener
  {
    /**
     * All four TreeModelListener callbacks are empty.
     */
    public void treeNodesChanged(TreeModelEvent e)
    {
    }

    public void treeNodesInserted(TreeModelEvent e)
    {
    }

    public void treeNodesRemoved(TreeModelEvent e)
    {
    }

    public void treeStructureChanged(TreeModelEvent e)
    {
    }
  } /* class BMetaTreeListener */

  //================================================================================

  /**
   * BOnOK implements a callback for when the "OK" button is pressed.
   */
  class BOnOK implements ActionListener
  {
    /**
     * Does nothing while the trimmed model name is blank. Otherwise it builds a default file name
     * from the trimmed name plus "." and the dialect's file extension, so " Flow " becomes "Flow."
     * followed by the extension.
     */
    public void actionPerformed(ActionEvent ae)
    {
      File f;
      if (metaModel.getName().trim().length() > 0)
      {
        f =
            new File(metaModel.getName().trim() + "."
                + BDialect.getString(this, "fileextension"));
        BFileFilter bf =
            new BFileFilter(BDialect.getString(this, "fileextension"),
                filterString.toString());
        BGetFilesCE gfce;
        // The save dialog starts at the last loaded file if there is one, otherwise at the default
        // name.
        if (tmpFile != null)
        {
          gfce = new BGetFilesCE(tmpFile.getPath());
        }
        else
        {
          gfce = new BGetFilesCE(f.getPath());
        }
        gfce.setTitle(filterString.toString());
        gfce.setFileFilter(bf);
        // setLoad(false) makes this a save request, with f preselected; OnSaveFileComplete does
        // the writing.
        gfce.setLoad(false);
        gfce.setSelectedFile(f);
        gfce.setCompletionObject(new OnSaveFileComplete());
        dispatchEvent(gfce);
      }
    } /* actionPerformed */
  } /* class BOnOK */

  class OnSaveFileComplete extends BCommandComplete
  {
    /**
     * Writes metaModel to the chosen file and closes the main window. A null selection leaves the
     * window open with nothing saved, and a failure status is only logged.
     */
    public void doComplete(BCommandEvent ce, int status)
    {
      if (status == BCommandComplete.kSuccess)
      {
        BGetFilesCE gfce = (BGetFilesCE)ce;
        if (gfce.getSelectedFile() != null)
        {
          BDataFile df = new BDataFile(gfce.getSelectedFile().getPath());
          df.openFileForWrite(false);
          df.save(metaModel);
          df.close();
          // The window closes only after the file has been written and closed.
          BCloseWindowCE cwce = new BCloseWindowCE(this, mainPanel);
          dispatchEvent(cwce);
        }
      }
      else
      {
        Debug.doPrintln("Error saving file");
      }
    }
  } /* class OnSaveFileComplete */

  /**
   * BOnCancel implements a callback for when the "Cancel" button is pressed.
   */
  class BOnCancel implements ActionListener
  {
    /**
     * Closes the main window without saving; metaModel stays in memory.
     */
    public void actionPerformed(ActionEvent ae)
    {
      BCloseWindowCE cwce = new BCloseWindowCE(this, mainPanel);
      dispatchEvent(cwce);
    } /* actionPerformed */
  } /* class BOnCancel */

  /**
   * BDoInit builds the main meta model panel, setting up its components and
   * adding them to the panel.
   */
  class BDoInit implements Runnable
  {
    /**
     * Must run after doMainPanelInit, which creates mainPanel and metaTree. It uses the same cell
     * and constraints as dummyPanel and starts hidden.
     */
    public void doEditElementPanelInit()
    {
      GridBagConstraints gbc = new GridBagConstraints();

      editElementPanel = new BEditElement(BMetaGui.this, metaTree);
      editElementPanel.setBorder(new EtchedBorder());
      editElementPanel.setVisible(false);
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 6;
      gbc.weightx = 3;
      gbc.weighty = 1;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(5, 5, 5, 5);
      gbc.ipadx = 2;
      gbc.ipady = 2;
      mainPanel.add(editElementPanel, gbc);
    } /* doEditElementPanelInit */

    /**
     * Same cell and constraints as the element editor, also hidden at first; it also needs
     * metaTree to exist.
     */
    public void doEditRulePanelInit()
    {
      GridBagConstraints gbc = new GridBagConstraints();
      editRulePanel = new BRuleGui(BMetaGui.this, metaTree);
      editRulePanel.setBorder(new EtchedBorder());
      editRulePanel.setVisible(false);
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 6;
      gbc.weightx = 3;
      gbc.weighty = 1;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(5, 5, 5, 5);
      gbc.ipadx = 2;
      gbc.ipady = 2;
      mainPanel.add(editRulePanel, gbc);
    } /* doEditRulePanelInit */
    
    /**
     * Lays out three columns: the tree in column 0, the placeholder and editors in column 1, and
     * buttons with a spacer in rows 0 to 5 of column 2. One constraints object is reused, with
     * every field reset before each component is added.
     */
    public void doMainPanelInit()
    {
      GridBagConstraints gbc = new GridBagConstraints();

      // Set up the Master Panel
      mainPanel = new JPanel();
      mainPanel.setLayout(new GridBagLayout());

      rootNode = new DefaultMutableTreeNode(BDialect.getString(this,
          "metamodel"));
      nodeNode = new DefaultMutableTreeNode(BDialect.getString(this, "nodes"));
      arcNode = new DefaultMutableTreeNode(BDialect.getString(this, "arcs"));
      ruleNode = new DefaultMutableTreeNode(BDialect.getString(this, "rules"));

      rootNode.add(nodeNode);
      rootNode.add(arcNode);
      rootNode.add(ruleNode);
      // All later inserts and removals go through treeModel so that the JTree gets events.
      treeModel = new DefaultTreeModel(rootNode);

      metaTree = new JTree(treeModel);
      // Single selection, because the popup and delete code act only on
      // getLastSelectedPathComponent.
      metaTree.getSelectionModel().setSelectionMode(
          TreeSelectionModel.SINGLE_TREE_SELECTION);
      metaTree.setCellRenderer(new BMetaModelCellRenderer());
      metaTree.setShowsRootHandles(true);
      metaTree.addTreeSelectionListener(new BTreeSelectionListener());
      // Equal minimum, maximum and preferred sizes of 150 by 329, together with weightx 0, keep
      // the tree column from resizing.
      Dimension treeSize = new Dimension(150, 329);
      treeScroll = new JScrollPane(metaTree);
      treeScroll.setMinimumSize(treeSize);
      treeScroll.setMaximumSize(treeSize);
      treeScroll.setPreferredSize(treeSize);
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 6;
      gbc.weightx = 0;
      gbc.weighty = 1;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(5, 5, 5, 5);
      gbc.ipadx = 2;
      gbc.ipady = 2;
      mainPanel.add(treeScroll, gbc);

      //placeholder panel
      dummyPanel = new JPanel();
      dummyPanel.setLayout(new BorderLayout());
      dummyPanel.setBorder(new EtchedBorder());
      dummyLabel = new JLabel(BDialect.getString(this, "dummytext"));
      dummyPanel.add(dummyLabel, BorderLayout.CENTER);
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 6;
      gbc.weightx = 3;
      // weightx 3 gives column 1 the extra width the tree and button columns do not take.
      gbc.weighty = 1;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(5, 5, 5, 5);
      gbc.ipadx = 2;
      gbc.ipady = 2;
      mainPanel.add(dummyPanel, gbc);

      //add Node Button
      BSwingUtilities.setJButtonText(addNode, BDialect.getString(this,
          "addnode"));
      // Listeners are attached only here, and BDoInit runs only from setup, so each button gets
      // one listener.
      addNode.addActionListener(new BOnAddNode());
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(5, 5, 5, 5);
      gbc.ipadx = 2;
      gbc.ipady = 2;
      mainPanel.add(addNode, gbc);

      //add arc button
      BSwingUtilities.setJButtonText(addArc, BDialect.getString(this, "addarc"));
      addArc.addActionListener(new BOnAddArc());
      gbc.gridx = 2;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(5, 5, 5, 5);
      gbc.ipadx = 2;
      gbc.ipady = 2;
      mainPanel.add(addArc, gbc);

      //add rule Button
      BSwingUtilities.setJButtonText(addRule, BDialect.getString(this,
          "addrule"));
      addRule.addActionListener(new BOnAddRule());
      gbc.gridx = 2;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(5, 5, 5, 5);
      gbc.ipadx = 2;
      gbc.ipady = 2;
      mainPanel.add(addRule, gbc);

      //spacer panel
      JPanel spacer = new JPanel();
      gbc.gridx = 2;
      gbc.gridy = 3;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0;
      // weighty 1 makes the spacer take the vertical slack in column 2, keeping the add buttons at
      // the top and Save and Cancel at the bottom.
      gbc.weighty = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(5, 5, 5, 5);
      gbc.ipadx = 2;
      gbc.ipady = 2;
      mainPanel.add(spacer, gbc);

      //ok button
      BSwingUtilities.setJButtonText(okButton, BDialect.getString("save"));
      okButton.addActionListener(new BOnOK());
      gbc.gridx = 2;
      gbc.gridy = 4;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(5, 5, 5, 5);
      gbc.ipadx = 2;
      gbc.ipady = 2;
      mainPanel.add(okButton, gbc);

      //cancel button
      BSwingUtilities.setJButtonText(cancelButton, BDialect.getString("cancel"));
      cancelButton.addActionListener(new BOnCancel());
      gbc.gridx = 2;
      gbc.gridy = 5;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(5, 5, 5, 5);
      gbc.ipadx = 2;
      gbc.ipady = 2;
      mainPanel.add(cancelButton, gbc);
    } /* doMainPanelInit */

    /**
     * doMainPanelInit must come first, because the editor inits use mainPanel and metaTree.
     * PopupListener reads gui.popup and gui.metaTree when the mouse is used, not when it is
     * created.
     */
    public void run()
    {
      doMainPanelInit();
      doEditElementPanelInit();
      doEditRulePanelInit();
      
      //Add delete popup
      popup = new JPopupMenu();
      JMenuItem menuItem = new JMenuItem("Delete");
      menuItem.addActionListener(new BOnPopupDelete());
      popup.add(menuItem);

      //Add listener to components that can bring up popup menus.
      MouseListener popupListener = new PopupListener(BMetaGui.this);
      metaTree.addMouseListener(popupListener);
    }
  } /* class BDoInit */

  class BNameInit implements Runnable
  {
    /**
     * Builds the name dialog: the label and an 80 by 20 field in the centre, with OK and Cancel
     * right-aligned along the bottom.
     */
    public void run()
    {
      namePanel = new JPanel();
      namePanel.setSize(300, 120);
      namePanel.setLayout(new BorderLayout());
      JPanel nmpanel = new JPanel(new FlowLayout());
      JPanel btnpanel = new JPanel();
      btnpanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      nameLabel = new JLabel(BDialect.getString(this, "metamodelname"));
      nameField = new JTextField();
      nameField.setPreferredSize(new Dimension(80, 20));
      //ok button
      BSwingUtilities.setJButtonText(nameOkButton, BDialect.getString("ok"));
      nameOkButton.addActionListener(new BOnNameOK());
      //cancel button
      BSwingUtilities.setJButtonText(nameCancelButton, BDialect
          .getString("cancel"));
      nameCancelButton.addActionListener(new BOnNameCancel());

      nmpanel.add(nameLabel);
      nmpanel.add(nameField);
      btnpanel.add(nameOkButton);
      btnpanel.add(nameCancelButton);
      namePanel.add(nmpanel, BorderLayout.CENTER);
      namePanel.add(btnpanel, BorderLayout.SOUTH);
    }
  } /* class BNameInit */

  /**
   * BOnNameOK implements a callback for when the OK button is pressed on the
   * name panel.
   */
  class BOnNameOK implements ActionListener
  {
    /**
     * The model and all three counters are reset before the name check. An OK with an empty field
     * still discards the current model and zeroes the counters, but the dialog stays open.
     */
    public void actionPerformed(ActionEvent ae)
    {
      metaModel = new BMetaModel();
      nodeCount = 0;
      arcCount = 0;
      ruleCount = 0;
      if (!"".equals(nameField.getText()))
      {
        metaModel.setName(nameField.getText());
        BCloseWindowCE cwce = new BCloseWindowCE(this, namePanel);
        dispatchEvent(cwce);
        // The three branches are cleared directly, so nodeStructureChanged is needed next to
        // update the JTree.
        nodeNode.removeAllChildren();
        arcNode.removeAllChildren();
        ruleNode.removeAllChildren();
        treeModel.nodeStructureChanged(rootNode);
        BAddWindowCE awce =
            new BAddWindowCE(this, mainPanel, new BString(this, "modellertitle"));
        awce.addWindowListener(new BMetaWindowListener());
        dispatchEvent(awce);
      }
    }
  } /* class BOnNameOK */

  class BOnNameCancel implements ActionListener
  {
    /**
     * Closes the name dialog and leaves metaModel as it is.
     */
    public void actionPerformed(ActionEvent ae)
    {
      BCloseWindowCE cwce = new BCloseWindowCE(this, namePanel);
      dispatchEvent(cwce);
    }
  } /* class BOnNameCancel */

  class BTreeSelectionListener implements TreeSelectionListener
  {
    /**
     * Shows the editor that matches the selected leaf's category and falls back to the placeholder
     * in every other case.
     */
    public void valueChanged(TreeSelectionEvent api)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)api.getPath()
          .getLastPathComponent();
      // When the event's path is a removal, for example because the selection was cleared, the
      // placeholder is shown.
      if (!api.isAddedPath())
      {
        showBlank();
        return;
      }
      if (node != null)
      {
        Object nodeInfo = node.getUserObject();
        if (node.isLeaf() && nodeInfo != null)
        {
          DefaultMutableTreeNode cNode = (DefaultMutableTreeNode)node
              .getParent();
          if (cNode != null)
          {
            // The parent's label is compared with the current dialect strings, which doDialect
            // keeps in step with the category nodes.
            String cObject = (String)cNode.getUserObject();
            // The branch is chosen by comparing the category label with the bundle's labels for
            // nodes, arcs and rules; any other label falls through to showBlank.
            if (cObject.equals(BDialect.getString(this, "nodes")))
            {
              showNodeOrArc((BMetaElement)nodeInfo);
            }
            else if (cObject.equals(BDialect.getString(this, "arcs")))
            {
              showNodeOrArc((BMetaElement)nodeInfo);
            }
            else if (cObject.equals(BDialect.getString(this, "rules")))
            {
              showRule((BMetaElement)nodeInfo);
            }
            else
            {
              showBlank();
            }
          }
        }
        else
        {
          showBlank();
        }
      }
    } /* valueChanged */
  } /* class BTreeSelectionListener */

  /**
   * Rebuilds the three branches from metaModel, using each element's name as the leaf's user
   * object. Unlike setMetaModel, it leaves the counters unchanged.
   */
  class BLoadMetaModel implements Runnable
  {
    public void run()
    {
      nodeNode.removeAllChildren();
      arcNode.removeAllChildren();
      ruleNode.removeAllChildren();
      treeModel.nodeStructureChanged(rootNode);
      if (!"".equals(metaModel.getName()))
      {
        rootNode.setUserObject(metaModel.getName());
      }
      Vector metaNodes = metaModel.getMetaNodes();
      for (int i = 0; i < metaNodes.size(); i++)
      {
        addNode(((BMetaElement)metaNodes.get(i)).getName());
      }
      Vector metaArcs = metaModel.getMetaArcs();
      for (int i = 0; i < metaArcs.size(); i++)
      {
        addArc(((BMetaElement)metaArcs.get(i)).getName());
      }
      Vector metaRules = metaModel.getMetaRules();
      for (int i = 0; i < metaRules.size(); i++)
      {
        addRule(((BMetaElement)metaRules.get(i)).getName());
      }
    } /* run */
  } /* class BLoadMetaModel */

  /**
   * Static nested class that holds an explicit reference to the GUI whose tree and popup it uses.
   */
  static class PopupListener extends MouseAdapter
  {
    private final BMetaGui gui;

    PopupListener(BMetaGui gui)
    {
      this.gui = gui;
    }

    private void maybeShowPopup(MouseEvent e)
    {
      // Acts on the current selection, not the node under the pointer. Both press and release are
      // checked because isPopupTrigger reports true on different ones depending on the platform.
      if (e.isPopupTrigger() && !gui.metaTree.isSelectionEmpty())
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)gui.metaTree
            .getLastSelectedPathComponent();
        if (node.isLeaf())
        {
          DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)node
              .getParent();
          // The menu appears only for a leaf whose parent carries one of the three category
          // labels.
          String nodeCat = (String)tmpNode.getUserObject();
          if (nodeCat.equals(BDialect.getString(this, "nodes")) || nodeCat.equals(BDialect.getString(this, "arcs"))
              || nodeCat.equals(BDialect.getString(this, "rules")))
          {
            gui.popup.show(e.getComponent(), e.getX(), e.getY());
          }
        }
      }
    }

    public void mousePressed(MouseEvent e)
    {
      maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
      maybeShowPopup(e);
    }
  } /* class PopupListener */

  class BOnPopupDelete implements ActionListener
  {
    /**
     * Removes the selected leaf from metaModel and then from the tree, choosing the remove method
     * by the parent's category. Counters are not decremented, so after deleting Node3 out of three
     * nodes the next added node is still Node4.
     */
    public void actionPerformed(ActionEvent ae)
    {
      DefaultMutableTreeNode oldNode = (DefaultMutableTreeNode)metaTree
          .getLastSelectedPathComponent();
      Object userP;

      if (oldNode != null)
      {
        userP = oldNode.getUserObject();
        if (oldNode.isLeaf())
        {
          DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)oldNode
              .getParent();
          String nodeCat = (String)tmpNode.getUserObject();
          if (nodeCat.equals(BDialect.getString(this, "nodes")))
          {
            metaModel.removeNode((BMetaNode)userP);
            // Removing through treeModel updates the JTree. It also drops the node from the
            // selection, which reaches BTreeSelectionListener as a removed path and shows the
            // placeholder.
            treeModel.removeNodeFromParent(oldNode);
          }
          else if (nodeCat.equals(BDialect.getString(this, "arcs")))
          {
            metaModel.removeArc((BMetaArc)userP);
            treeModel.removeNodeFromParent(oldNode);
          }
          else if (nodeCat.equals(BDialect.getString(this, "rules")))
          {
            metaModel.removeRule((BMetaRule)userP);
            treeModel.removeNodeFromParent(oldNode);
          }
        }
      }
    } /* actionPerformed */
  } /* class BOnPopupDelete */
} /* class BMetaGui */
