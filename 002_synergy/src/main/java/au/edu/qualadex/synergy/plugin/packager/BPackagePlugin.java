/*
 * Lets a user create, open, edit and save package models built on a meta model, shown as a tree
 * beside a tabbed editor. setup registers three text commands, builds the menu and loads dialect
 * strings; those commands, the menu and open requests lead to doCreateNewPackage, doEditPackage
 * and doAddPNode. Loading a package sets pModel, then doDisplay builds the GUI once through
 * doGUIInitialisation and adds the tree panel and editor window by dispatching events. Tree
 * selections reach BTreeListener, which routes them to the select methods that switch the tab and
 * point an editor at the chosen element. Closing the editor window calls doHide, which clears
 * isShowing so the next display adds the panels again.
 */
package au.edu.qualadex.synergy.plugin.packager;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BBlockingComplete;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.lib.BTreeUtil;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BFileFilter;
import au.edu.qualadex.synergy.math.BScalarPoint;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.diagram.BViewWindow;
import au.edu.qualadex.synergy.plugin.diagram.BViewport;
import au.edu.qualadex.synergy.plugin.diagram.event.BRegisterViewportCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.editmanager.event.BRegisterUndoCE;
import au.edu.qualadex.synergy.plugin.metamodeller.BMetaModel;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowAdapter;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddPanelCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BGetFilesCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BRemovePanelCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BSelectPanelCE;
import au.edu.qualadex.synergy.plugin.packager.event.BOpenPackageCE;
import au.edu.qualadex.synergy.shapes.BTextArea;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import javax.swing.JMenuItem;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 *  Concrete implementation of a BPlugin.
 *
 */
public class BPackagePlugin extends BPlugin
{
  /**
   * Name of nodes tab.
   */
  public static final String kNodeTab = "Nodes";
  /**
   *  Name of arcs tab.
   */
  public static final String kArcTab = "Arcs";
  /**
   *  Name of terminator tab.
   */
  public static final String kTerminatorTab = "Terminators";

  /**
   * Created in setup and switched on or off by BMainWindowListener as the editor window gains or
   * loses focus, so setup must run before the window is shown.
   */
  private BPackageMenu menu = null;

  /**
   * Package being edited; null until doEditPackage loads one, and while it is null
   * doGUIInitialisation builds nothing.
   */
  private BPackageModel pModel = null;


  /**
   * Tabbed container holding the node window, arc editor and terminator window, added in that
   * order under kNodeTab, kArcTab and kTerminatorTab.
   */
  private BPackagePanel packagePanel = null;

  /**
   * The node diagram is drawn through this viewport, which sits inside nodeWindow; all three are
   * created once in doGUIInitialisation.
   */
  private BViewport nodeEditor = null;
  private BViewWindow nodeWindow = null;
  private BPackageNodeDiagram nodeDiagram = null;

  private BPackageArcEditor arcEditor = null;

  /**
   * Terminator diagram, viewport and window, built and wired the same way as the node trio.
   */
  private BPackageTerminatorDiagram terminatorDiagram = null;
  private BViewport terminatorEditor = null;
  private BViewWindow terminatorWindow = null;

  /**
   * Shows pModel; its selection events drive which editor tab is active.
   */
  private BPackageTree packageTree = null;

  private JMenuItem newPackageMenuItem = null;

  /**
   * These names are registered as commands in setup, and kNewPackageStr is also the dialect key
   * for the new-package dialog title.
   */
  private static final String kNewPackageStr = "newpackage";
  private static final String kEditPackageStr = "editpackage";
  private static final String kAddPNodeStr = "pkgaddnode";

  /**
   * Dialect text used as the file chooser's title and filter description; set in setup and
   * refreshed by doDialect.
   */
  private BString filterString = null;

  private BNewTerminatorPanel newTerminatorPanel = null;

  private BMetaModel baseMetaModel = null;

  /**
   * Dialect text appended after a dot to the package name to form the save file name, so changing
   * the dialect changes the extension used.
   */
  public BString kPkgExtension;
  /**
   * Set once the GUI has been built and never cleared, so the same components are reused across
   * hide and show.
   */
  private boolean isInitialised = false;
  /**
   * True while the tree panel and editor window are added; doHide clears it.
   */
  private boolean isShowing = false;

  private BTreeListener treeListener = null;

  /**
   *  Adds a package node of the given meta node type to the node diagram.
   *
   *@param  nodeName  the name of the meta node
   *@param  point     the location of the new node
   */
  public void doAddPNode(String nodeName, BScalarPoint point)
  {
    Debug.doPrintln("adding pnode"+nodeName);
    // Before the GUI exists the request is dropped without any message beyond the debug line.
    if ( this.nodeDiagram != null)
    {
      this.nodeDiagram.createDrawable(nodeName,point);
    }
  }

  public void doAddTerminator(String name)
  {
    Debug.doPrintln("About to add a new terminator :)");
    BPackageTerminator terminator = new BPackageTerminator(name);

    // Requires a loaded package, since the terminator goes straight into pModel.
    pModel.addPackageTerminator(terminator);
  }


  private void doArcBranchSelect()
  {
    // A property index of -1 means no single property is selected; the arc tab is shown with no
    // arc set.
    arcEditor.setPropIndex(-1);
    packagePanel.setSelectedComponent(arcEditor);
    arcEditor.setPackageArc(null);
  }

  private void doArcPropertySelect(BTextArea area)
  {
    Debug.doPrintln("BPackagePlugin::doPackageArcSelect() -- NYI! BUT IT IS NOW",1);

    // The property index is the text area's position among its parent's children, e.g. the third
    // property gives 2; the caller has already checked that the parent is a BPackageArc.
    int propIndex = ((BTreeNode)area.getParent()).getIndexOf(area);
    doArcSelect((BPackageArc)area.getParent(),propIndex);
  }

  private void doArcSelect(BPackageArc arc, int propIndex)
  {
    Debug.doPrintln("SETTING INDEX IN PACKAGE ARC to "+propIndex);
    // The index is set and the arc tab selected before the arc is handed to the editor.
    arcEditor.setPropIndex(propIndex);
    packagePanel.setSelectedComponent(arcEditor);
    arcEditor.setPackageArc(arc);
  }

  private void doArcSelect(String label)
  {
    Object o = pModel.getPackageArcByName(label);
    // A name that finds no arc clears the arc editor but leaves the current tab as it is.
    if (o instanceof BPackageArc)
      doArcSelect((BPackageArc)o,-1);
    else
      arcEditor.setPackageArc(null);
  }

  /**
   *  Creates a new package.
   *
   *@param  name         name of the new package
   *@param  metaModelFilename  the file name of the current meta model.
   *@return the new package, or null if the meta model couldn't be loaded
   */
  public BPackageModel doCreateNewPackage(String name, String metaModelFilename)
  {
    // Stays null, and is returned as null, when the meta model cannot be loaded.
    BPackageModel model = null;

    BMetaModel metaModel = null;
    BDataFile metaFile = null;
    try
    {
      metaFile = new BDataFile(metaModelFilename);
      metaFile.openFileForRead();
      // The inner try closes the file once it is open, whether or not loading succeeds; failures
      // to open or load are swallowed and show up only as a null metaModel below.
      try
      {

        metaModel = (BMetaModel)metaFile.autoLoad();

      } catch (Exception ex)
      {
      }
      finally
      {
        metaFile.close();
      }
    }
    catch (Exception fileLoadExcept)
    {
    }
    if (metaModel == null)
    {
      Debug.doPrintln("Error loading metamodel - "+metaModelFilename,1);
      showError("fileopenerror");
    }
    else
    {
      // The new package is saved at once, e.g. name "orders" with extension "pkg" writes
      // "orders.pkg"; on a save failure the error is shown but the model is still returned.
      model = new BPackageModel(metaModel,name);
      if (!model.saveToFile( name + "." + this.kPkgExtension ))
        showError("filesaveerror");
    }

    return model;
  }


  public void doDialect()
  {
    // Re-reads both dialect strings so names and filters follow a dialect change.
    filterString = new BString(this,"filterdesc");
    kPkgExtension = new BString(this,"fileextension");
  }


  /**
   *  Shows the package tree and editor window, then selects the first
   *  element of the current package.
   */
  protected void doDisplay()
  {

    BAddPanelCE panelEvent = null;
    BAddWindowCE windowEvent = null;
    BSelectPanelCE selectPanelEvent = null;


    // doGUIInitialisation runs first on every call; the panels are added only if the GUI exists
    // and is not already showing, so repeated displays do not add them twice.
    if (this.doGUIInitialisation() && !this.isShowing)
    {
      Debug.doPrintln("Re-creating all the panels and stuff...",1);

      BMainWindowListener mainWindowListener = new BMainWindowListener();

      panelEvent = new BAddPanelCE(this, packageTree,
                  new BString(this,"PackageTree"), 0);
      windowEvent = new BAddWindowCE(this, packagePanel,
            new BString(this,"packagetitle"));
      windowEvent.addWindowListener(mainWindowListener);
      // The window is not closed directly; BMainWindowListener sees the closing event and calls
      // doHide.
      windowEvent.setCloseAction(BAddWindowCE.kDoNothingOnClose);

      dispatchEvent(panelEvent);
      dispatchEvent(windowEvent);
      this.isShowing = true;
    }

    // The tree panel is selected on every display, including when it was already showing.
    selectPanelEvent = new BSelectPanelCE(this, packageTree, 0);
    dispatchEvent(selectPanelEvent);

    // The tree is pointed at the current model each time, since doEditPackage may have replaced
    // pModel.
    packageTree.setModel(pModel);
    TreePath path = new TreePath( BTreeUtil.getPathToRoot( (BTreeNode)pModel.getChildAt(0), 0));
    // Selecting the path to the model's first child fires BTreeListener, which switches the tabbed
    // panel to the matching editor.
    packageTree.setSelectionPath(path);
    nodeEditor.setDiagram(nodeDiagram);
    terminatorEditor.setDiagram(terminatorDiagram);
  }


  /**
   *  Asks for a package file on a separate thread and opens it.
   */
  public void doEditPackage()
  {
    // Runs on its own thread because getOpenPackageFile blocks in dispatchEventAndWait until the
    // file dialog completes.
    Thread thread = new Thread(new DoEditPackage());
    thread.start();
  }

  /**
   *  Shows the plugin GUI and sets the model to the package loaded
   *  from filename.
   *
   *@param  filename  the filename of the package model to load.
   */
  public void doEditPackage(String filename)
  {
    Debug.doPrintln("Loading package - "+filename);
    // The field is assigned before the check, so a failed load leaves pModel null and no display
    // happens.
    this.pModel = BPackageModel.loadFromFile(filename);
    if (pModel == null) Debug.doPrintln("Package couldn't get loaded!",1);
    else this.doDisplay();
  }

  private boolean doGUIInitialisation()
  {
    if (!this.isInitialised)
    {
      // Building needs a model because the tree is created from pModel.
      if (pModel != null)
      {
        packagePanel = new BPackagePanel();
        nodeDiagram = new BPackageNodeDiagram();
        nodeEditor = new BViewport(this);
        nodeWindow = new BViewWindow(nodeEditor);

        terminatorDiagram = new BPackageTerminatorDiagram();
        terminatorEditor = new BViewport(this);
        terminatorWindow = new BViewWindow(terminatorEditor);

        packagePanel.add(kNodeTab,nodeWindow);
        arcEditor = new BPackageArcEditor(this);
        packagePanel.add(kArcTab, arcEditor);
        packagePanel.add(kTerminatorTab,terminatorWindow);

        packageTree = new BPackageTree(pModel);
        this.treeListener = new BTreeListener();
        packageTree.addTreeSelectionListener(treeListener);
        this.isInitialised = true;
        this.dispatchEvent(new BRegisterViewportCE(this,nodeEditor));
        this.dispatchEvent(new BRegisterViewportCE(this,terminatorEditor));
        // Each viewport registers for undo; the completion object receives the undo support once
        // registration completes and attaches it to the viewport under its tab name.
        BCommandEvent registerUndoEvent = new BRegisterUndoCE(nodeEditor);
        registerUndoEvent.setCompletionObject(new BUndoCompletion(
                nodeEditor, kNodeTab));
        dispatchEvent(registerUndoEvent);
        registerUndoEvent = new BRegisterUndoCE(terminatorEditor);
        registerUndoEvent.setCompletionObject(new BUndoCompletion(
                terminatorEditor, kTerminatorTab));
        dispatchEvent(registerUndoEvent);
      }
    }
    return this.isInitialised;
  }

  /**
   * Unregisters the undo managers, removes the package tree panel and
   * marks the plugin as hidden.
   *
   */
  protected void doHide()
  {
    BRemovePanelCE removePanelEvent = null;
    BCloseWindowCE closeEvent = null;

    // Undo managers are unregistered before the panel and window go away.
    packagePanel.unregisterUndomanagers();

    removePanelEvent = new BRemovePanelCE(this, packageTree, 0);
    closeEvent = new BCloseWindowCE(this, packagePanel);
    // The tree panel is removed before the editor window is closed.
    dispatchEvent(removePanelEvent);

    removePanelEvent = new BRemovePanelCE(this, packageTree, 0);
    closeEvent = new BCloseWindowCE(this, packagePanel);
    dispatchEvent(closeEvent);
    // Cleared so that the next doDisplay adds the panel and window again.
    this.isShowing = false;
  }


  /**
   *  Shows the new package dialog.
   */
  public void doNewPackage()
  {
    BAddWindowCE addWindowEvent = null;
    BNewPackageDialog newDialog = new BNewPackageDialog(this);
    addWindowEvent = new BAddWindowCE(this, newDialog, new BString(this,this.kNewPackageStr));
    // Marked as a dialog, with its title taken from the dialect under the newpackage key.
    addWindowEvent.setDialog(true);
    dispatchEvent(addWindowEvent);
  }

  private void doNodeBranchSelect()
  {
    // -1 selects no property; the node tab is shown with the current diagram unchanged.
    nodeDiagram.setPropIndex(-1);
    packagePanel.setSelectedComponent(nodeWindow);
  }

  private void doNodePropertySelect(BTextArea area)
  {
    int propIndex = ((BTreeNode)area.getParent()).getIndexOf(area);
    doNodeSelect((BPackageNode)area.getParent(),propIndex);
  }

  private void doNodeSelect(BPackageModelElement modelElement)
  {
    // The drawable is cast to BPackageNode only inside the type check below.
    BDrawable drawable = modelElement.getBDrawable();
    // only package node elements are shown in the node editor
    if (modelElement.getNodeType() == 1)
    {
      nodeDiagram.setPackageNode( (BPackageNode)drawable);
      nodeEditor.setDiagram(nodeDiagram);
    }
  }

  private void doNodeSelect(BPackageNode node, int propIndex)
  {
    // The property index is set before the node so the diagram receives both together, then the
    // viewport is given the diagram again.
    nodeDiagram.setPropIndex(propIndex);
    packagePanel.setSelectedComponent(nodeWindow);
    nodeDiagram.setPackageNode(node);
    nodeEditor.setDiagram(nodeDiagram);
  }

  private void doNodeSelect(String label)
  {
    Object o = pModel.getPackageNodeByName(label);
    if (o instanceof BPackageNode)
      doNodeSelect((BPackageNode)o,-1);
  }

  /**
   *  Saves the current package to a file named after the package.
   */
  public void doSavePackage()
  {
    // Does nothing when no package is loaded.
    if (pModel != null)
    {
      Debug.doPrintln("Saving package - ".concat(pModel.getName()+"."+this.kPkgExtension));
      if (!pModel.saveToFile(pModel.getName()+"."+this.kPkgExtension))
        showError("filesaveerror");
    }
  }

  /**
   *  Shows the user the error message under the given key.
   */
  private void showError(String key)
  {
    // The message text is looked up in the dialect by key and sent to standard output as an event.
    BStandardOutCE outEvent = new BStandardOutCE(this,BDialect.getString(this,key));
    outEvent.setMessageType(1);
    dispatchEvent(outEvent);
  }

  private void doTerminatorBranchSelect()
  {
    packagePanel.setSelectedComponent(terminatorWindow);
  }

  private void doTerminatorSelect(BPackageTerminator terminator)
  {
    packagePanel.setSelectedComponent(terminatorWindow);
    terminatorDiagram.setTerminator( terminator );
    terminatorEditor.setDiagram(terminatorDiagram);
  }

  private void doTerminatorSelect(String label)
  {
    Object o = pModel.getPackageTerminatorByName(label);
    if (o instanceof BPackageTerminator)
      doTerminatorSelect((BPackageTerminator)o);
  }

  /**
   *  Return a list of the plugins that this object is depends on.
   *
   *@return    The dependancies value
   */
  public BStringList getDependancies()
  {
    BStringList list = new BStringList();
    list.add("au.edu.qualadex.synergy.plugin.mod13.BWindowManager");
    return list;
  }

  private File getOpenPackageFile()
  {
	  // The filter uses the dialect extension and description; the chooser starts in the current
	  // directory.
	  BFileFilter filter = new BFileFilter(BDialect.getString(this,
          "fileextension"), this.filterString.toString());
	  BGetFilesCE filesEvent = new BGetFilesCE(".");
	  filesEvent.setTitle(this.filterString.toString());
	  filesEvent.setFileFilter(filter);
	  // Blocks until the file event completes; any status other than kSuccess yields null.
	  BBlockingComplete bc = this.dispatchEventAndWait(filesEvent);
	  if (bc.getStatus() == BCommandComplete.kSuccess)
	  {
	  	File file = ((BGetFilesCE)bc.getEvent()).getSelectedFile();
	    return file;
	  }
	  return null;
  }

  public void onBCommandEvent(Object source, BCommandEvent event)
  {
	  // A dialect change reloads the strings; an open-package request asks the user for a file.
	  if (event instanceof BDialectChangeCE)
	  {
	  	this.doDialect();
	  }
	  else if ( (event instanceof BOpenPackageCE) )
	  {
		  BOpenPackageCE openEvent = (BOpenPackageCE)event;
		  File file = this.getOpenPackageFile();

			if (file != null)
			{
				openEvent.setFileName(file.getPath());
			}
			// The event is always completed with success, so a requester must check whether a file
			// name was set.
			event.doComplete(BCommandComplete.kSuccess);
	  }
  }



  /**
   *  Creates the menu, registers the package commands and loads the
   *  dialect strings.
   */
  public void setup(BStringList commandLine)
  {
    menu = new BPackageMenu(this);

    // The command name is the first argument of each command; the remaining arguments are read by
    // the handlers below.
    this.dispatchEvent(new BRegisterCmdCE(this, kNewPackageStr, new BOnNewPackageCommand()));
    this.dispatchEvent(new BRegisterCmdCE(this, kEditPackageStr, new BOnEditPackageCommand()));
    this.dispatchEvent(new BRegisterCmdCE(this, kAddPNodeStr, new BOnAddPNodeCommand()));


    filterString = new BString(this, "filterdesc");
    kPkgExtension = new BString(this,"fileextension");
  }

  /**
   * Completion handler for an undo registration, remembering which viewport and tab the undo
   * support belongs to.
   */
  class BUndoCompletion extends BCommandComplete {
  	private BViewport viewport;
  	private String tab;
  	public BUndoCompletion(BViewport viewport, String tab) {
  		this.viewport = viewport;
  		this.tab = tab;
  	}

  	public void doComplete(BCommandEvent event, int status) {
  		// The cast holds because this handler is attached only to BRegisterUndoCE events.
  		BRegisterUndoCE ce = (BRegisterUndoCE)event;
  		viewport.setEditSupport(tab, ce.getUndoSupport(),
        ce.getUndoListener());
  	}
  }

  /**
   *  Enables the package menu while the package window is active and
   *  hides the plugin when the window closes.
   */
  private class BMainWindowListener extends BWindowAdapter
  {
    BMainWindowListener()
    {
    }

    public void windowActivated(BWindowEvent evt)
    {
      // The node palette is refreshed each time the window is activated, then the package menu is
      // enabled.
      nodeEditor.refreshPalette();
      menu.doMenuEnabling(true);
    }

    public void windowClosed(BWindowEvent evt)
    {
      menu.doMenuEnabling(false);
    }

    /**
     *  Hides the plugin when the package window is closing.
     *
     *@param  evt  the window event
     */
    public void windowClosing(BWindowEvent evt)
    {
      // Only the package editor window triggers doHide.
      if (evt.getWindowContent() == packagePanel) doHide();
    }

    public void windowDeactivated(BWindowEvent evt)
    {
      menu.doMenuEnabling(false);
    }
  }

  class DoEditPackage implements Runnable
  {

    public void run() {
      // Called on the worker thread started by doEditPackage, so the blocking file request does
      // not hold up the caller.
      File file = getOpenPackageFile();
      if (file != null) {
        doEditPackage(file.getPath());
      }
    }
  }


  private class BOnNewPackageCommand implements BOnCommand
  {
    BOnNewPackageCommand()
    {
    }
    public String getHelp(BStringList args)
    {
      return "Creates a new package.\nUsage: newpackage <packagename> <metamodelfile>";
    }
    public int onCommand(BStringList args, InputStream i, PrintStream out)
    {
      // Needs the command name plus two arguments, e.g. "newpackage orders meta.mm" gives a count
      // of 3; fewer arguments do nothing and 0 is returned either way.
      if (args.getCount()>2)
        doCreateNewPackage(args.get(1),args.get(2));
      return 0;
    }
  }

  private class BOnEditPackageCommand implements BOnCommand
  {
    BOnEditPackageCommand()
    {
    }
    public String getHelp(BStringList args)
    {
      return "Edits a package.\nUsage: editpackage <packagefile>";
    }
    public int onCommand(BStringList args, InputStream i, PrintStream out)
    {
      // Needs the command name plus a package file path; otherwise nothing happens.
      if (args.getCount()>1)
        doEditPackage(args.get(1));
      return 0;
    }
  }

  private class BOnAddPNodeCommand implements BOnCommand
  {
    /**
     * One point object is reused by every call to this command.
     */
    private BScalarPoint tmpPt = new BScalarPoint();
    BOnAddPNodeCommand()
    {
    }
    public String getHelp(BStringList args)
    {
      return "Adds a package node to the current package.\nUsage: pkgaddnode <metanodename> <x coord> <y coord>";
    }
    public int onCommand(BStringList args, InputStream i, PrintStream out)
    {
      if (args.getCount()>3)
      {
        // Coordinates are parsed as integers; a non-numeric argument throws NumberFormatException
        // here, which is not caught.
        tmpPt.setLocation(Integer.parseInt(args.get(2)), Integer.parseInt(args.get(3)));
        doAddPNode(args.get(1),tmpPt);
      }
      return 0;
    }
  }

  private class BTreeListener implements TreeSelectionListener
  {
    BTreeListener()
    {
    }

    public void valueChanged(TreeSelectionEvent evt)
    {

      TreePath path = evt.getPath();
      // The checks run in order and the first matching type wins, so an object of more than one
      // listed type goes to the earliest branch.
      Object selected = path.getLastPathComponent();
        if (selected instanceof BPackageModelElement)
        {
          doNodeSelect((BPackageModelElement) selected);
        }
        else if (selected instanceof BPackageNode)
        {
          doNodeSelect( (BPackageNode) selected, -1);
        }
        else if (selected instanceof BPackageArc)
        {
          doArcSelect((BPackageArc)selected, -1);
        }
        else if (selected instanceof BPackageTerminator)
        {
          doTerminatorSelect( (BPackageTerminator) selected);
        }
        else if (selected instanceof BPackageModelBranch)
        {
          // The branch's position under the model root picks the tab: 0 nodes, 1 arcs, 2
          // terminators; any other index does nothing.
          switch (pModel.getIndexOf(selected))
          {
            case 0: doNodeBranchSelect(); break;
            case 1: doArcBranchSelect(); break;
            case 2: doTerminatorBranchSelect(); break;
          }
        }
        else if (selected instanceof BTextArea)
        {
    	  // A property text area is routed by the type of its parent; other parents are only
    	  // logged.
    	  if (( (BTextArea) selected).getParent() instanceof BPackageNode)
          {
            doNodePropertySelect( (BTextArea)selected);
          }
          else if (( (BTextArea) selected).getParent() instanceof BPackageArc)
          {
            Debug.doPrintln("PROPERTY HIT! JUST SO HAPPENS TO BELONG TO AN ARC");
            doArcPropertySelect( (BTextArea)selected);
          }
          else {
			Debug.doPrintln("Parent of BTextArea is "+
            	((BTextArea) selected).getParent());
          }
        }
        else
        {
          // Any other selected type is only reported to the debug output.
          Debug.doPrintln("selected node is of type "
              .concat(selected.getClass().getName()), 1);
        }
    }
  }


}
