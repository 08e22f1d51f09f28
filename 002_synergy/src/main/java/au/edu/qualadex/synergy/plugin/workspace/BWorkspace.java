/*
 * Builds the workspace part of the user interface and keeps the last open workspace between runs.
 * setup must run first: it creates the toolbar buttons, then the menu items, then the panel, and
 * it announces each group by dispatching an add-toolbar, add-menu or add-panel command event. The
 * doDialect and set*ReliantItems methods touch fields assigned by those steps, so they would hit
 * null fields if called earlier. Each menu item and button gets a fresh inner ActionListener that
 * forwards to the one shared BWorkspacePanel. The current workspace name and path are written to a
 * properties file on the first shutdown event and read back when the panel is created.
 */
package au.edu.qualadex.synergy.plugin.workspace;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.kernel.event.BShutdownCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.io.BFileFilter;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.diagram.BViewport;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.help.BHelpItem;
import au.edu.qualadex.synergy.plugin.help.BHelpTreeModel;
import au.edu.qualadex.synergy.plugin.help.event.BRegisterHelpCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddPanelCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddToolBarCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BGetFilesCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BRemoveMenuItemCE;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

public class BWorkspace extends BPlugin {
    /**
     * Assigned only in createWorkspace; all listeners except onPrint use it without a null check,
     * so they rely on setup having run.
     */
    BWorkspacePanel workspacePanel;
    JMenuItem		newWorkspaceMenuItem,
		saveAsMenuItem,
		saveAllMenuItem,
		addModelMenuItem,
		createModelMenuItem,
		saveModelMenuItem,
		openWorkspaceMenuItem,
		closeWorkspaceMenuItem,
		saveWorkspaceMenuItem,
		addProjectMenuItem,
		saveProjectMenuItem,
		createProjectMenuItem,
		printMenuItem,
		exitMenuItem;
    /**
     * Starts disabled and is switched only by setProjectReliantItems, so it needs an open project.
     */
    JMenuItem		changeNotationMenuItem;
    JMenu			workspaceManagerMenu;
    JButton newWorkspaceButton,
			openWorkspaceButton,
			newProjectButton,
			newModelButton,
			saveButton,
			saveAllButton,
			openButton,
			printButton,
			addProjectButton,
			addModelButton,
			changePackageButton;
	
	// keeps track that we don't do this twice
	boolean			backedUpWorkspace;
	
	// constants for saving and restoring workspace
	protected static final String kKeyName = "name";
	protected static final String kDefaultName = "untitled";
	/**
	 * Property keys shared by saveOpenWorkspace, which writes them, and createLastWorkspace, which
	 * reads them; renaming either key makes existing settings files unreadable.
	 */
	protected static final String kKeyWorkspace = "workspace_path";
    
    /**
     * This is used to add the menu items to the workspace manager.
     */
	private void addMenu() {
        // Only this submenu is kept in a field; the projects and models submenus are locals that
        // are reachable only through the menu tree once built.
        workspaceManagerMenu = new JMenu();
        JMenu projectsMenu = new JMenu();
        JMenu modelsMenu = new JMenu();

        // create our menu
        newWorkspaceMenuItem = new JMenuItem(new BString(this,"newworkspace").toString());
        openWorkspaceMenuItem = new JMenuItem(new BString(this,"openworkspace").toString());
        closeWorkspaceMenuItem  = new JMenuItem(new BString(this,"closeworkspace").toString());
        saveWorkspaceMenuItem = new JMenuItem(new BString(this,"saveworkspace").toString());
        saveProjectMenuItem = new JMenuItem(new BString(this,"saveproject").toString());
        
        // These items get no text here and are not relabeled by doDialect; any visible label can
        // come only from the BString passed with them to addMenuItem.
        saveAsMenuItem	= new JMenuItem();
        saveAllMenuItem = new JMenuItem();
        saveModelMenuItem = new JMenuItem();
        addProjectMenuItem = new JMenuItem(new BString(this,"addproject").toString());
        addModelMenuItem = new JMenuItem(new BString(this,"addmodel").toString());
        createProjectMenuItem = new JMenuItem(new BString(this,"createproject").toString());
        createModelMenuItem  = new JMenuItem(new BString(this,"createmodel").toString());
        saveModelMenuItem = new JMenuItem(new BString(this,"savemodel").toString());
        
        // notation menu
        changeNotationMenuItem = new JMenuItem(new BString(this,"changenotation").toString());
        
        printMenuItem = new JMenuItem();
        exitMenuItem = new JMenuItem();
        
        // Add our menu
        BRemoveMenuItemCE addCE = new BAddMenuItemCE(this,new BString(this,BAddMenuItemCE.kFileMenu));
        // Each BAddMenuItemCE names its target menu through a BString key, collects items, and
        // takes effect only when dispatched; the File menu gets two separate events, print first
        // and then the save items.
        addCE.addMenuItem(printMenuItem,new BString(this,"print"));
        dispatchEvent(addCE);
        
        // Add our menu
        addCE = new BAddMenuItemCE(this,new BString(this,BAddMenuItemCE.kFileMenu));
        addCE.addMenuItem(saveAsMenuItem,new BString(this,"saveAs"));
        addCE.addMenuItem(saveAllMenuItem,new BString(this,"saveAll"));
        dispatchEvent(addCE);

        // Add our menu
        addCE = new BAddMenuItemCE(this,new BString(this,BAddMenuItemCE.kProjectMenu));        
        // The models submenu is filled after it is attached to the event but before the dispatch,
        // so it is complete when the event is handled.
        addCE.addMenuItem(modelsMenu,new BString(this, "models"));
        modelsMenu.add(createModelMenuItem);
        modelsMenu.add(saveModelMenuItem);
        modelsMenu.addSeparator();
        modelsMenu.add(changeNotationMenuItem);
        dispatchEvent(addCE);
                
        // One event carries both the workspace manager submenu and the Projects submenu, in that
        // order.
        addCE = new BAddMenuItemCE(this,new BString(this,BAddMenuItemCE.kProjectMenu));        
        addCE.addMenuItem(workspaceManagerMenu,new BString(this,"workspaceManager"));
        workspaceManagerMenu.add(newWorkspaceMenuItem);
        workspaceManagerMenu.add(saveWorkspaceMenuItem);
        workspaceManagerMenu.addSeparator();
        workspaceManagerMenu.add(openWorkspaceMenuItem);
        workspaceManagerMenu.add(closeWorkspaceMenuItem);
        workspaceManagerMenu.addSeparator();
        workspaceManagerMenu.add(addProjectMenuItem);        
        
        // projects menu item
        addCE.addMenuItem(projectsMenu,new BString(this, "Projects"));
        projectsMenu.add(createProjectMenuItem);
        projectsMenu.add(saveProjectMenuItem);
        
        projectsMenu.addSeparator();
        projectsMenu.add(addModelMenuItem);
        dispatchEvent(addCE);

        // set items initially disabled
        saveWorkspaceMenuItem.setEnabled(false);
        closeWorkspaceMenuItem.setEnabled(false);

        saveProjectMenuItem.setEnabled(false);
        createModelMenuItem.setEnabled(false);
        addProjectMenuItem.setEnabled(false);

        addModelMenuItem.setEnabled(false);
        
        saveModelMenuItem.setEnabled(false);

        saveAsMenuItem.setEnabled(false);
        saveAllMenuItem.setEnabled(false);
        printMenuItem.setEnabled(false);
        
        changeNotationMenuItem.setEnabled(false);                
        
        // New and open share onOpenWorkspace, which tells them apart by comparing the event source
        // with these fields, so the fields must keep referring to these same objects.
        newWorkspaceMenuItem.addActionListener(new onOpenWorkspace());
        openWorkspaceMenuItem.addActionListener(new onOpenWorkspace());
		closeWorkspaceMenuItem.addActionListener(new onCloseWorkspace());
        saveWorkspaceMenuItem.addActionListener(new onSaveWorkspace());
        saveProjectMenuItem.addActionListener(new onSaveProject());
        saveModelMenuItem.addActionListener(new onSaveModel());

        saveAsMenuItem.addActionListener(new onSaveAs());
        saveAllMenuItem.addActionListener(new onSaveAll());

        addModelMenuItem.addActionListener(new onAddRemoveModels());
        addProjectMenuItem.addActionListener(new onAddRemoveProjects());

        createProjectMenuItem.addActionListener(new onCreateNewProject());
        createModelMenuItem.addActionListener(new onCreateNewModel());

        changeNotationMenuItem.addActionListener(new onChangePackage());

        printMenuItem.addActionListener(new onPrint());
        exitMenuItem.addActionListener(new onExit());
        
        Debug.doPrintln("\nBWorkspace: addMenu: dispatched add menu event");
    }
	
	
	/**
	 * Passes the file and flag straight to the panel; the flag's meaning is decided there.
	 */
	public void addProject(File file, boolean flag) {
		workspacePanel.addProject(file, flag);
	}
    
	
	
	/**
	 * This adds the toolbar icons to the toolbar.
	 */
	 
	public void addToolBarItems() {
    	// Icons are found by adding each file name to this package's icons folder.
    	String path = "/au/edu/qualadex/synergy/plugin/workspace/icons/";
    	newWorkspaceButton = 	new JButton(BSwingUtilities.getImage(this,path + "new.gif"));
    	openWorkspaceButton = 	new JButton(BSwingUtilities.getImage(this,path + "open.gif"));
    	newProjectButton = 		new JButton(BSwingUtilities.getImage(this,path + "project.gif"));
    	newModelButton = 		new JButton(BSwingUtilities.getImage(this,path + "modeledit.gif"));
    	saveButton		= 	new JButton(BSwingUtilities.getImage(this,path + "save.gif"));
    	saveAllButton	= 	new JButton(BSwingUtilities.getImage(this,path + "saveall.gif"));
    	printButton		= 	new JButton(BSwingUtilities.getImage(this,path + "print.gif"));
    	changePackageButton		= 	new JButton(BSwingUtilities.getImage(this,path + "model2.gif"));
    	
    	addProjectButton		= 	new JButton(BSwingUtilities.getImage(this,path + "addremoveproject.gif"));
    	addModelButton		= 	new JButton(BSwingUtilities.getImage(this,path + "addremovemodel.gif"));
    	
    	newWorkspaceButton.setToolTipText(new BString(this,"newworkspace").toString());
		openWorkspaceButton.setToolTipText(new BString(this,"openworkspace").toString());
		newProjectButton.setToolTipText(new BString(this,"createproject").toString());
		newModelButton.setToolTipText(new BString(this,"createmodel").toString());
		
		addModelButton.setToolTipText(new BString(this,"addmodel").toString());
		addProjectButton.setToolTipText(new BString(this,"addproject").toString());
		changePackageButton.setToolTipText(new BString(this,"changenotation").toString());
		saveButton.setToolTipText(new BString(this,"saveworkspace").toString());
		saveAllButton.setToolTipText(new BString(this,"saveAll").toString());
		printButton.setToolTipText(new BString(this,"print").toString());
				
        // Two toolbar events are dispatched, each with its own number; the change-package button
        // goes alone in the second.
        BAddToolBarCE addCE = new BAddToolBarCE(this,200);
        addCE.addButton(newWorkspaceButton); // new workspace
        addCE.addButton(openWorkspaceButton); // open workspace
        addCE.addButton(newProjectButton); // create new project
        addCE.addButton(newModelButton); // create model
        
        addCE.addSeparator();
        addCE.addButton(saveButton);
        addCE.addButton(saveAllButton);        
        
        addCE.addSeparator();
        addCE.addButton(addProjectButton);
        addCE.addButton(addModelButton);
        
        addCE.addSeparator();
        addCE.addButton(printButton);        
        
        dispatchEvent(addCE);
        
        addCE = new BAddToolBarCE(this,175);
		addCE.addButton(changePackageButton);        
		
		dispatchEvent(addCE);
		
		// The save button is wired to onSaveWorkspace, the same action as the Save Workspace menu
		// item.
		newWorkspaceButton.addActionListener(new onOpenWorkspace());
		openWorkspaceButton.addActionListener(new onOpenWorkspace());
        newProjectButton.addActionListener(new onCreateNewProject());

        newModelButton.addActionListener(new onCreateNewModel());

        saveButton.addActionListener(new onSaveWorkspace());
        saveAllButton.addActionListener(new onSaveAll());

        addProjectButton.addActionListener(new onAddRemoveProjects());
        addModelButton.addActionListener(new onAddRemoveModels());

        printButton.addActionListener(new onPrint());
        changePackageButton.addActionListener(new onChangePackage());
        
        // set buttons to disabled
        newModelButton.setEnabled(false);

        saveButton.setEnabled(false);
        saveAllButton.setEnabled(false);
        
        addProjectButton.setEnabled(false);
        addModelButton.setEnabled(false);
        
        printButton.setEnabled(false);
        changePackageButton.setEnabled(false);        
    }
    
    
    /**
     * This creates the last workspace that was opened.  If there is no
     * last workspace that was opened then it doesn't do anything.
     */
	private void createLastWorkspace() {
		// The settings file name comes from the dialect string workspaceSettingsFile; the stream
		// is closed in the finally block even if load throws.
		try {
			// open a file stream for the file with the open workspace name
			FileInputStream fs = new FileInputStream(BDialect.getString(this,"workspaceSettingsFile"));
			Properties properties = new Properties();
			try {
				properties.load(fs);
			}
			finally {
				fs.close();
			}
			// A file with no name key leaves the panel empty; a missing file raises
			// FileNotFoundException, which the catch below turns into a debug line, so a first run
			// without settings opens nothing.
			String workspaceName = (String)properties.get(kKeyName);
			// if a workspace name was saved, load the workspace's properties
			if (workspaceName != null) {
				String path = (String)properties.get(kKeyWorkspace);
				// Both values must be non-empty; the blank pair that saveOpenWorkspace writes when
				// there was no panel ends here and opens nothing.
				if (path.length() > 0 && workspaceName.length() > 0 ) {
					Debug.doPrintln(new StringBuffer("name: ").append(workspaceName).toString());
					Debug.doPrintln(new StringBuffer("path: ").append(path).toString());
					workspacePanel.setup(workspaceName,path);
				}
			}
		}
		// workspace could not be found
		catch (IOException e) {
			Debug.doPrintln("error loading previous workspace...");
		}
	}
	
	
	private void createWorkspace() {
		// The panel must exist before createLastWorkspace runs, because that method calls setup on
		// it.
		workspacePanel = new BWorkspacePanel(this);
		BAddPanelCE addCE = new BAddPanelCE(this, workspacePanel,new BString(this,"workspacetitle"),0,false);
        Debug.doPrintln("\nBWorkspace: addWorkspacePanel: Adding the workspace window");
        dispatchEvent(addCE);
        createLastWorkspace();
    }
	
	
	/**
	 * Reapplies dialect strings after a language change, but only to the menu items built with a
	 * dialect key; toolbar tooltips and the unlabeled items keep their text, and the panel then
	 * relabels itself.
	 */
	protected void doDialect() {
        newWorkspaceMenuItem.setText(BDialect.getString(this,"newworkspace"));
        openWorkspaceMenuItem.setText(BDialect.getString(this,"openworkspace"));
        closeWorkspaceMenuItem.setText(BDialect.getString(this,"closeworkspace"));

        saveWorkspaceMenuItem.setText(BDialect.getString(this,"saveworkspace"));
        saveProjectMenuItem.setText(BDialect.getString(this,"saveproject"));

        addProjectMenuItem.setText(BDialect.getString(this,"addproject"));
        addModelMenuItem.setText(BDialect.getString(this,"addmodel"));

        createProjectMenuItem.setText(BDialect.getString(this,"createproject"));
        createModelMenuItem.setText(BDialect.getString(this,"createmodel"));

        saveModelMenuItem.setText(BDialect.getString(this,"savemodel"));
        
        changeNotationMenuItem.setText(BDialect.getString(this,"changenotation"));
        
        workspacePanel.doDialect();
    }
	
	
	/**
	 * Returns the fully qualified class names of the plugins this one depends on.
	 */
	public BStringList getDependancies() {
		BStringList plugins = new BStringList();
        plugins.add("au.edu.qualadex.synergy.plugin.mod13.BWindowManager");
        plugins.add("au.edu.qualadex.synergy.plugin.alias.BCohesionAlias");
        return plugins;
    }
	
	
	/**
	 * The first shutdown event marks itself complete with code 1, saves the open workspace, then
	 * asks the kernel to shut down; after that the flag makes later shutdown events do nothing
	 * here.
	 */
	public void onBCommandEvent(Object source, BCommandEvent ce) {
        if (ce instanceof BShutdownCE) {
            if (!backedUpWorkspace) {
                ce.doComplete(1);
                saveOpenWorkspace();
                getKernel().doShutdown();
                // prevents handling the shutdown event a second time
                backedUpWorkspace = true; 
			}
   		}
        else if (ce instanceof BDialectChangeCE) {
            doDialect();
        }
        
        // Tested as its own if rather than as an else-if branch, so registering help on boot does
        // not depend on the checks above.
        if (ce instanceof BBootCE)
        	registerHelp();
	}
	
	
	/**
	 * Builds a help tree with one top-level page and three branches (Project, Workspace, Model),
	 * each holding five pages, and dispatches it for registration; any exception is only printed,
	 * so help is then missing but startup goes on.
	 */
	public void registerHelp() {
		try {
			// Create the tree model
			BHelpTreeModel root = new BHelpTreeModel("Workspaces & Projects");
			
			// Create the help items
			String prefix = "/au/edu/qualadex/synergy/plugin/workspace/help/";
			BHelpItem workItem = new BHelpItem("Workspaces & Projects",prefix + "worknproj.html");
			
			BHelpItem projectItem = new BHelpItem("Project",prefix + "project.html");
			BHelpItem newProjItem = new BHelpItem("New Project",prefix + "newproj.html");
			BHelpItem openProjItem = new BHelpItem("Open Project",prefix + "openproj.html");
			BHelpItem closeProjItem = new BHelpItem("Close Project",prefix + "closeproj.html");
			BHelpItem saveProjItem = new BHelpItem("Save Project",prefix + "saveproj.html");
			
			BHelpItem workspaceItem = new BHelpItem("Workspace",prefix + "workspace.html");
			BHelpItem newWorkspaceItem = new BHelpItem("New Workspace",prefix + "newwksp.html");
			BHelpItem openWorkspaceItem = new BHelpItem("Open Workspace",prefix + "openwksp.html");
			BHelpItem saveWorkspaceItem = new BHelpItem("Save Workspace",prefix + "savewksp.html");
			BHelpItem closeWorkspaceItem = new BHelpItem("Close Workspace",prefix + "closewksp.html");	
			
			BHelpItem modelItem = new BHelpItem("Model",prefix + "model.html");		
			BHelpItem newModelItem = new BHelpItem("New Model",prefix + "newmodel.html");
			BHelpItem openModelItem = new BHelpItem("Open Model",prefix + "openmodel.html");
			BHelpItem closeModelItem = new BHelpItem("Close Model",prefix + "closemodel.html");
			BHelpItem saveModelItem = new BHelpItem("Save Model",prefix + "savemodel.html");
			
			// Add items to tree model
			root.addHelpItem(null,workItem);
			
			DefaultMutableTreeNode projects1 = root.addBranch(null,"Project");	// One sub branch
			root.addHelpItem(projects1,projectItem);
			root.addHelpItem(projects1,newProjItem);
			root.addHelpItem(projects1,openProjItem);
			root.addHelpItem(projects1,closeProjItem);
			root.addHelpItem(projects1,saveProjItem);
			
			DefaultMutableTreeNode workspace1 = root.addBranch(null,"Workspace"); // One sub branch
			root.addHelpItem(workspace1,workspaceItem);
			root.addHelpItem(workspace1,newWorkspaceItem);
			root.addHelpItem(workspace1,openWorkspaceItem);
			root.addHelpItem(workspace1,saveWorkspaceItem);
			root.addHelpItem(workspace1,closeWorkspaceItem);
			
			DefaultMutableTreeNode model1 = root.addBranch(null,"Model");	// One sub branch
			root.addHelpItem(model1,modelItem);
			root.addHelpItem(model1,newModelItem);
			root.addHelpItem(model1,openModelItem);
			root.addHelpItem(model1,closeModelItem);
			root.addHelpItem(model1,saveModelItem);
			
			// Register help
			dispatchEvent(new BRegisterHelpCE(this,root));	
		}
		
		catch(Exception e) {
			e.printStackTrace();
		}		
	}
		
		
    /**
     * Opens a file chooser restricted to workspace files, starting in the current directory.
     */
    class onOpenWorkspace implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// restrict the chooser to workspace files
			BFileFilter filter = new BFileFilter(BDialect.getString(this,"workspacefileextension"),
										BDialect.getString(this,"workspaceFileFilter"));
			BGetFilesCE getCE = null;
			// A new workspace and an open workspace differ only in the chooser's boolean flag and
			// its title.
			if (e.getSource() == newWorkspaceMenuItem || e.getSource() == newWorkspaceButton) {
				getCE = new BGetFilesCE(this,".",false);
				getCE.setTitle(BDialect.getString(this,"newworkspace"));
			}
			else {
				getCE = new BGetFilesCE(this,".",true);
				getCE.setTitle(BDialect.getString(this,"openworkspace"));
			}
			getCE.setFileFilter(filter);
			// The completion object is attached before dispatch so that it is called with the
			// result whenever the chooser finishes.
			getCE.setCompletionObject(new OnOpenWorkspaceComplete());
			dispatchEvent(getCE);
		}
	}
    
    
    /**
     * When a file for the workspace is selected, the workspace is set up from it.
     */
	class OnOpenWorkspaceComplete extends BCommandComplete {
        /**
         * Acts only on kSuccess with a selected file; for example choosing projects/demo.wsp sets
         * up the panel with name demo.wsp and path projects/demo.wsp.
         */
        public void doComplete(BCommandEvent event, int returnCode) {
            if (returnCode == BCommandComplete.kSuccess) {
                BGetFilesCE ce = (BGetFilesCE)event;
                // check that a file was selected
                if (ce.getSelectedFile() != null) {
                	Debug.doPrintln("Loading file");
                	File file = ce.getSelectedFile();
                	workspacePanel.setup(file.getName(),file.getPath());
                }
            }
            else {   
            		Debug.doPrintln("Error opening file");
            }
		}
	}
    
    
    
    /**
     * After the panel is cleared, only these menu items are disabled; the toolbar buttons keep the
     * state the set*ReliantItems methods last gave them.
     */
    class onCloseWorkspace implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		// this clears out the workspace panel
    		workspacePanel.close();
    		// set close workspace button items disabled
    		addProjectMenuItem.setEnabled(false);
    		closeWorkspaceMenuItem.setEnabled(false);
    		saveWorkspaceMenuItem.setEnabled(false);
    		saveProjectMenuItem.setEnabled(false);
    		createModelMenuItem.setEnabled(false);
    		addModelMenuItem.setEnabled(false);
    	}
    }
    
	
	class onSaveWorkspace implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		workspacePanel.saveWorkspace();
    	}
    	
    }
    
    
    class onSaveProject implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		workspacePanel.saveCurrentProject();
    	}
    	
    }
    
    
    // NYI
    class onSaveModel implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		Debug.doPrintln("saveModel: NYI");
    		workspacePanel.saveCurrentModel();
    	}
    }
    
    
    class onAddRemoveModels implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		// passing '1' tells the panel to update models flags
    		workspacePanel.updateWorkspace(1);
    	}
    	
    }
    
    
    class onCreateNewProject implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		workspacePanel.createNewProject();
        }
    }
    
    
    /**
     * Shows the new-model form as a dialog window, giving it the plugin and the shared panel.
     */
    class onCreateNewModel implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		BString title = new BString(this,"createmodel");
    		BAddWindowCE addCE = new BAddWindowCE(this,new BNewModelWindow(BWorkspace.this, workspacePanel),title.toString());
    		addCE.setDialog(true);
    		Debug.doPrintln("\nBWorkspace: addCreateModelWindow: Adding new model window");
    		dispatchEvent(addCE);
    	}
    }
    
    
    class onAddRemoveProjects implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		// passing '0' tells the panel to update projects flags
    		workspacePanel.updateWorkspace(0);
    	}
    }
    
    
    class onSaveAs implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		workspacePanel.saveAs();
    	}
    	
    }
    
    
    class onSave implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		workspacePanel.save();
    	}
    	
    }
    
    
    class onSaveAll implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
			Debug.doPrintln("saveAll: NYI");
			workspacePanel.saveAll();
    	}
    }
    
    
    /**
     * Called when the user selects file --> Print
     */
	class onPrint implements ActionListener {
		/**
		 * Needs both a panel and a current model editor; with no editor the user gets a message on
		 * standard out instead.
		 */
		public void actionPerformed(ActionEvent e) {
			if (workspacePanel != null)
				// check that we have an open model
				if (workspacePanel.getCurrentModelEditor() != null)
					new Thread(new DoPrint(workspacePanel.getCurrentModelEditor().getViewport())).start();
				else
					dispatchEvent(new BStandardOutCE(this,"No model to print"));
		}
	}
	
	        
        
    /**
     * This launches a PrinterJob in a separate thread and prints the contents of the viewport.
     */
	class DoPrint implements Runnable {
		/**
		 * Runs on its own thread, so the blocking print dialog and the print job do not hold up
		 * the listener that started it.
		 */
		BViewport viewport = null;
		
		public DoPrint(BViewport viewport) {
			this.viewport = viewport;
		}
		
		public void run() {
			if (viewport != null) {
				PrinterJob printJob = PrinterJob.getPrinterJob();
				// The dialog result decides everything: if the user cancels, nothing is printed
				// and no message is sent.
				printJob.validatePage(printJob.defaultPage());
				boolean doPrint = printJob.printDialog();
				if (doPrint) {
					// The viewport itself is handed over as the Printable, so the printer job
					// draws pages straight from it.
					printJob.setPrintable(viewport);
					try {
						printJob.print();
						Debug.doPrintln("Done printing");
						dispatchEvent(new BStandardOutCE(this,"Printing complete"));
					} 
					catch (Exception e) {
						Debug.doPrintln("printing",e);
						dispatchEvent(new BStandardOutCE(this,"An error occured while printing the viewport"));
					}
				}
			}
			else
				dispatchEvent(new BStandardOutCE(this,"No viewport to print"));
		}
	}
    
    
    /**
     * The panel is closed before the shutdown event goes out, so saveOpenWorkspace records
     * whatever name and path the panel reports after it is closed.
     */
    class onExit implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		// this clears out the workspace panel
    		workspacePanel.close();
    		// Dispatch a shutdown c/e
    		BShutdownCE ce = new BShutdownCE(this);
    		dispatchEvent(ce);
    	}
    }
    
    
    class onChangePackage implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		workspacePanel.changeCurrentModel();
    	}
    }


	/**
	 * we want these items enabled or disabled depending on what is
	 * open in the ide.
	 */

	public void setEditorReliantItems(boolean flag) {
		// Print is enabled only while an editor is open; the menu item and the button are always
		// switched together.
		printMenuItem.setEnabled(flag);
	    printButton.setEnabled(flag);
	}
	
	
	public void setModelReliantItems(boolean flag) {
		// saveModelMenuItem is also set by setProjectReliantItems, so whichever of the two methods
		// is called last decides its state.
		saveModelMenuItem.setEnabled(flag);
	    changePackageButton.setEnabled(flag);
	}
	
	
	/**
	 * Enables or disables everything that needs an open project, including the model items, the
	 * notation item and the new-model button.
	 */
	public void setProjectReliantItems(boolean flag) {
		addModelMenuItem.setEnabled(flag);
	    createModelMenuItem.setEnabled(flag);
	    saveModelMenuItem.setEnabled(flag);
	    changeNotationMenuItem.setEnabled(flag);
	    saveProjectMenuItem.setEnabled(flag);

	    addModelButton.setEnabled(flag);
	    newModelButton.setEnabled(flag);
	}
	
	
	/**
	 * Enables or disables everything that needs an open workspace: the save and close items, the
	 * project items and their buttons.
	 */
	public void setWorkspaceReliantItems(boolean flag) {
		saveWorkspaceMenuItem.setEnabled(flag);
	    saveAsMenuItem.setEnabled(flag);
	    saveAllMenuItem.setEnabled(flag);
	    closeWorkspaceMenuItem.setEnabled(flag);
	    createProjectMenuItem.setEnabled(flag);
	    addProjectMenuItem.setEnabled(flag);
	    saveButton.setEnabled(flag);
	    saveAllButton.setEnabled(flag);
	    addProjectButton.setEnabled(flag);
	}
	
	
	/** 
     * Sets up the default panel, menu's and toolbar buttons
     */
    public void setup(BStringList args) {		
    	// Buttons and menu items are created before the panel, so the set*ReliantItems methods
    	// find both assigned whenever they are called after the panel exists.
    	addToolBarItems();
        addMenu();
        createWorkspace();
    }
	
	
	/**
     * saves the open workspace settings to the settings file
     */
	private void saveOpenWorkspace() {
		try {
			// Opening the output stream empties the settings file at once, so if anything below
			// fails, the previous workspace record is lost.
			FileOutputStream fs = new FileOutputStream(BDialect.getString(this,"workspaceSettingsFile"));
			try {
			// use a properties stream for easy reading and writing of properties
			Properties properties = new Properties();
			
			// With no panel, blank values are stored, and createLastWorkspace reads those as
			// nothing to reopen.
			if (workspacePanel != null) {
				properties.setProperty(kKeyName,workspacePanel.getName());
				properties.setProperty(kKeyWorkspace,workspacePanel.getPath());				
			}
			else {
				properties.setProperty(kKeyName,new String(""));
				properties.setProperty(kKeyWorkspace,new String(""));
			}
			// Properties.store writes the dialect header as a comment line before the key and
			// value pairs.
			properties.store(fs,BDialect.getString(this,"settingsHeader"));			
			}
			finally {
				fs.close();
			}
		}
		catch (IOException e) {
			// A failed save is only logged; shutdown goes on, and the next start may find no
			// workspace to reopen.
			Debug.doPrintln("Workspace backup save error",e);
		}
	}
}
