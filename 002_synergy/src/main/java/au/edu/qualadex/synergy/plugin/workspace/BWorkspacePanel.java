/*
 * Builds and runs the workspace side panel: a split pane with the workspace tree above and a
 * property bag below, plus two status panels that are handed to the host through command events.
 * Tree clicks, editor window events and viewport selection events all write to shared fields such
 * as currentProject, currentModel, currentElement and the openedModels list of editors, and later
 * menu actions read those fields. Nearly every outward effect goes through parent.dispatchEvent as
 * a command event, including opening windows, focusing editors, status messages and file dialogs,
 * and completion objects handle what comes back. setup() must run before any tree-dependent
 * method, because it creates the tree model and the tree that most other methods use without a
 * null check. Saving writes the workspace, projects and models through BDataFile to the paths each
 * of them carries.
 */
package au.edu.qualadex.synergy.plugin.workspace;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.lib.BComboBoxModel;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.lib.BTreeNode;
import au.edu.qualadex.synergy.lib.BTreeUtil;
import au.edu.qualadex.synergy.lib.io.BDataFile;
import au.edu.qualadex.synergy.lib.io.BFileFilter;
import au.edu.qualadex.synergy.lib.io.BSaveable;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.diagram.BDiagram;
import au.edu.qualadex.synergy.plugin.diagram.BDrawable;
import au.edu.qualadex.synergy.plugin.diagram.BViewport;
import au.edu.qualadex.synergy.plugin.diagram.event.BRegisterViewportCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.editmanager.event.BRegisterUndoCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowAdapter;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddStatusCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BGetFilesCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BSelectWindowCE;
import au.edu.qualadex.synergy.plugin.modeller.BModel;
import au.edu.qualadex.synergy.plugin.modeller.BModelEditor;
import au.edu.qualadex.synergy.plugin.modeller.BModelElement;
import au.edu.qualadex.synergy.plugin.modeller.BModelNode;
import au.edu.qualadex.synergy.plugin.modeller.event.BSelectionEvent;
import au.edu.qualadex.synergy.plugin.modeller.event.BSelectionListener;
import au.edu.qualadex.synergy.plugin.packager.BPackageModel;
import au.edu.qualadex.synergy.plugin.packager.event.BOpenPackageCE;
import au.edu.qualadex.synergy.plugin.workspace.propertybag.BPropertyBag;
import au.edu.qualadex.synergy.shapes.BTextArea;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.TreePath;

/**
 * Acts as the ActionListener for the tree, as the selection listener on every viewport that
 * showModel() creates, and as the ItemListener for the project combo.
 */
class BWorkspacePanel extends JPanel implements ActionListener, BSelectionListener, ItemListener
{
	/**
	 * Top half of the split pane; setup() puts the workspace tree into its viewport and close()
	 * takes it out again.
	 */
	JScrollPane	treeScrollPane = new JScrollPane();
	/**
	 * Root of the tree, with one branch per project; it is null until setup() runs and null again
	 * after close().
	 */
	BWorkspaceTreeModel workspaceTreeModel;
	/**
	 * Project that project-level actions work on; setCurrentProject() changes it, and that method
	 * is reached from tree clicks, double clicks and addProject().
	 */
	BProject currentProject;
	BWorkspaceTree	workspaceTree;
	JPanel 			projectPanel = new JPanel();
	JPanel 			projectButtonsPanel = new JPanel();
	BComboBoxModel 	projectComboModel;
	JComboBox 		projectCombo;
	JButton 		projectsButton = new JButton();
	GridBagLayout 	gridBagLayout1 = new GridBagLayout();
	File			workspaceFile;
	/**
	 * Host plugin: every command event is dispatched through it, and its set...ReliantItems
	 * methods are told when a workspace, project, model or editor becomes available or goes away.
	 */
	BWorkspace		parent;
	/**
	 * Context menus that onSingleClick() shows, one for each kind of tree node; each keeps a back
	 * reference to this panel.
	 */
	WorkspacePopup 	workspacePopup = new WorkspacePopup(this); 
	ProjectPopup 	projectPopup = new ProjectPopup(this);
	ModelPopup 		modelPopup = new ModelPopup(this);
	ModelElementPopup elementPopup = new ModelElementPopup(this);

	JPanel			errorPanel = new JPanel();
	JLabel			errorLabel = new JLabel();
	JPanel			currentProjectPanel = new JPanel();
	JLabel			currentProjectLabel = new JLabel();
	/**
	 * One listener shared by every editor window that showModel() opens; it keeps the tree
	 * selection and openedModels in step with those windows.
	 */
	EditWindowListener windowListener = new EditWindowListener();
	
	/**
	 * Model last reached through an element click or an editor activation;
	 * isElementOfCurrentModel() tests against it, while getCurrentModel() derives a model from the
	 * tree selection instead, so the two can differ.
	 */
	BModel 			currentModel;
	BPropertyBag	propertyEditor;

	/**
	 * True only while onSingleClick() or onDoubleClick() is running.
	 */
	boolean initiatedByTree;
	/**
	 * Workspace file path; setup() sets it with the workspace extension applied, and
	 * saveWorkspace() writes to it.
	 */
	String path = null;
	/**
	 * Lets paint() place the split divider once, on the first paint.
	 */
	boolean isInitialised = false;	
	/**
	 * Element whose rule status the error label reports; onSelection() sets it and clears it when
	 * the selected entry is not an element.
	 */
	BModelElement 	currentElement = null;
	/**
	 * BModelEditor objects for the open editor windows; showModel() adds them and
	 * removeModelEditor(BModelEditor) removes them, and editors are matched to models by identity
	 * of the viewport's diagram.
	 */
	Vector 			openedModels = new Vector();

	private int kProjectDepth = 1 , kModelDepth = 2 , kModelElementDepth = 3;
	
	JSplitPane splitPane;
	
	/**
	 * Lays out the split pane and the status panels, then applies the dialect text; the tree does
	 * not exist yet, because setup() creates it.
	 */
	public BWorkspacePanel(BWorkspace parent)
	{
		this.parent = parent;

		setLayout(gridBagLayout1);
		
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		JScrollPane pane = new JScrollPane();
		// workspaceTree is still null at this point; setup() later adds the real tree to this same
		// viewport.
		treeScrollPane.getViewport().add(workspaceTree, null);
		propertyEditor = new BPropertyBag(); pane.getViewport().add(propertyEditor);
		// Keeps the property scroll pane repainting when its size changes.
		pane.addComponentListener(new BPropertyResizeComponentListener(pane));

		splitPane.setBottomComponent(pane);
		splitPane.setTopComponent(treeScrollPane);
		
		// The split pane fills the panel's single grid cell, two columns wide, with weights 1.0 in
		// both directions and a 5-pixel inset on every side.
		add(splitPane, new BGridBagConstraints(0, 0, 2, 1, 1.0, 1.0
						,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
	
		errorLabel.setForeground(Color.gray);
		((FlowLayout)errorPanel.getLayout()).setHgap(1);
		((FlowLayout)errorPanel.getLayout()).setVgap(1);
		((FlowLayout)errorPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		errorPanel.add(errorLabel);
		((FlowLayout)currentProjectPanel.getLayout()).setHgap(1);
		((FlowLayout)currentProjectPanel.getLayout()).setVgap(1);
		((FlowLayout)currentProjectPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		currentProjectPanel.add(currentProjectLabel);
		// Both panels go to the host's status area through BAddStatusCE, not into this panel's own
		// layout.
		BAddStatusCE ce = new BAddStatusCE(this, errorPanel, 10);
		this.parent.dispatchEvent(ce);
		BAddStatusCE ce1 = new BAddStatusCE(this, currentProjectPanel, 105);
		this.parent.dispatchEvent(ce1);
		// Runs last so that the labels and popups it sets text on already exist.
		doDialect();
	}

	/**
	 * Repaints the property scroll pane when it is resized or shown, so the property bag redraws
	 * at the new size.
	 */
	protected class BPropertyResizeComponentListener
		implements ComponentListener
	{
		protected JScrollPane pane;
		
		protected BPropertyResizeComponentListener(JScrollPane pane)
		{
			this.pane = pane;
		}
		
		public void componentHidden(ComponentEvent event)
		{
		}
		
		public void componentMoved(ComponentEvent event)
		{
		}
		
		public void componentResized(ComponentEvent event)
		{
			Debug.doPrintln("PropertyEditor resize");
			pane.repaint();
		}

		public void componentShown(ComponentEvent event)
		{
			pane.repaint();
		}
	}

	/**
	 * Only logs tree actions; tree clicks are handled by the MouseListener below.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == workspaceTree)
		{
			Debug.doPrintln("tree action");
		}
	}

	/**
	 * Adds the project file to the workspace, loading it when the file exists and creating an
	 * empty project otherwise, then makes it the current project. contextSetup true means no
	 * workspace is set up yet, so one is first built from the project's path.
	 */
	public void addProject (File file, boolean contextSetup)
	{
		String projectName;
		boolean newProject = false;

		// Appends the project extension when it is missing, so a chosen path "alpha" becomes
		// "alpha." followed by that extension.
		if (!file.getPath().endsWith("." + BDialect.getString(this, "projectfileextension")))
		{
			String filename = file.getPath();
			file = new File(filename + "." + BDialect.getString(this, "projectfileextension"));
		}
		projectName = file.getName();
		Debug.doPrintln("adding project: " + projectName);
		// Drops the last four characters of the file name to get the project name; for
		// "alpha.abc", which is 9 characters, substring(0, 5) gives "alpha".
		projectName = projectName.substring(0,(projectName.length()-4));

		// With contextSetup, setup() builds the workspace from this project's path first, the
		// duplicate check then runs against what it loaded, and the project itself is added below.
		if (!contextSetup)
		{
			Debug.doPrintln("existing workspace");
			
			// newProject becomes true when any project branch already has this name, and that
			// sends control to the already-exists message instead of adding a branch.
			Vector projects = this.workspaceTreeModel.getProjectBranches();
			for (int counter = 0; counter < projects.size(); counter++)
			{
				BProject project = (BProject)projects.elementAt(counter);

				if (project.getName().equals(projectName))
					newProject = true;
			}
		}
		else
		{
			Debug.doPrintln("New workspace");
			setup(projectName, new String(file.getPath()));
			Vector projects = this.workspaceTreeModel.getProjectBranches();
			for (int counter = 0; counter < projects.size(); counter++)
			{
				if (((BProject)projects.elementAt(counter)).getName().equals(projectName))
					newProject = true;
			}
		}
		if (newProject)
		{
			BStandardOutCE ce = new BStandardOutCE(this, BDialect.getString(this, "projectAlreadyExists"));
			parent.dispatchEvent(ce);
		}		
		else
		{
			Debug.doPrintln("not a duplicate");
			BProject project = null;
		    // An existing file is read with autoLoad(); a path with no file becomes a fresh
		    // project under this tree model.
		    if (file.exists())
			{
			 	Debug.doPrintln("project exists");
				BDataFile datafile = new BDataFile(file.getPath());
				datafile.openFileForRead();
				project = (BProject)datafile.autoLoad();
				// A file that fails to load is reported, then replaced by an empty project with
				// the same name and path, so a branch is still added.
				if (project == null)
				{
					BStandardOutCE ce = new BStandardOutCE(this, BDialect.getString(this, "projectLoadError"));						
					parent.dispatchEvent(ce);
					Debug.doPrintln("Error loading file");
					project = new BProject(workspaceTreeModel, 
											projectName, 
											file.getPath());
				}
				else
				{
					// A loaded project is given this tree model as its parent, the same link a
					// newly constructed project receives.
					project.setParent(this.workspaceTreeModel);
				}
				datafile.close();
			}
			else
			{
				project = new BProject(workspaceTreeModel, 
										projectName, 
										file.getPath());
			}
			workspaceTreeModel.addBranch(project);
			setNewProjectDetails(project);	 
			// Only the first project enables the project-reliant items; later projects leave them
			// as they are.
			if ((workspaceTreeModel.getBranches().size()) == 1)
			{
				parent.setProjectReliantItems(true);	
			}
		}
	}
	
	/**
	 * Asks the host to bring the window that holds comp to the front.
	 */
	public void applyForFocus (JComponent comp)
	{
		BSelectWindowCE ce = new BSelectWindowCE(this, comp);
		parent.dispatchEvent(ce);
	}

	/**
	 * Asks the host to pick a package file for the model found through the tree selection;
	 * OnGetNewPackage applies the package when the choice completes. Without a selected model it
	 * shows a message and nothing else happens.
	 */
	public void changeCurrentModel()
	{
		if (this.workspaceTree != null)
		{
			BModel model = this.getCurrentModel();
			if (model != null)
			{
			 	Debug.doPrintln("Lets kick some ass!");
			 	BOpenPackageCE ce = new BOpenPackageCE(this, new OnGetNewPackage(model));
		
				this.parent.dispatchEvent(ce);
			}
			else
		 	{
			 	Debug.doPrintln("No model selected");
			 	BStandardOutCE out = new BStandardOutCE(this, BDialect.getString("noselectedmodel"));
			 	this.parent.dispatchEvent(out);
			}
		}
	}

	/**
	 * Saves or asks about unsaved work, closes every editor, then tears down the tree and disables
	 * every group of reliant items; it does nothing when no workspace is set up.
	 */
	public void close()
	{
		if ( this.workspaceTreeModel != null)
		{
		 	Vector projects = this.workspaceTreeModel.getBranches();
			
			for (int counter = 0; counter < projects.size(); counter++)
			{
				BProject project = (BProject)projects.elementAt(counter);

				// Each project handles its own modified models before the workspace save question
				// is asked.
				project.saveModifiedModels(this.parent);
			}
			if (this.workspaceTreeModel.hasBeenModified())
			{
				// A user response of 0, handled in BSaveWorkspaceCC, calls saveWorkspace().
				BStandardOutCE ce = new BStandardOutCE(this, BDialect.getString(this, "saveWorkspaceRequest"), true, new BSaveWorkspaceCC());
				ce.setUserResponseOption(1);
				ce.setMessageType(3);
				this.parent.dispatchEvent(ce);
			}			
			// Sends a close request for every open editor window.
			for (int counter = 0; counter < this.openedModels.size(); counter++)
			{
				BCloseWindowCE ce = new BCloseWindowCE(this, (BModelEditor)this.openedModels.elementAt(counter));
				
				this.parent.dispatchEvent(ce);
				Debug.doPrintln("closing window " + counter);
			}			
			// After this the tree and its model are both null, so tree-dependent methods must not
			// run until setup() creates them again.
			workspaceTreeModel.removeAllChildren();
			treeScrollPane.getViewport().remove(workspaceTree);
			workspaceTree = null;
			workspaceTreeModel = null;
			
			this.parent.setWorkspaceReliantItems(false);
			this.parent.setProjectReliantItems(false);
			this.parent.setModelReliantItems(false);
			this.parent.setEditorReliantItems(false);
			repaint();
		}
	}
	
	/**
	 * Opens the create-project dialog; modelSpace is true when no workspace exists yet, and it is
	 * passed to the dialog.
	 */
	public void createNewProject()
	{
		boolean modelSpace = false;
		
		if (this.workspaceTreeModel == null)
			modelSpace = true;
		BCreateProjectWindow cp = new BCreateProjectWindow(modelSpace, this.parent);
		
		BAddWindowCE ce = new BAddWindowCE (this, cp, new BString(this, "createproject"));
		ce.setDialog(true);
		Debug.doPrintln("\nBWorkspace: createProjectAction: Adding a new project window");
		parent.dispatchEvent(ce);
	}

	public void deleteSelectedModelElements()
	{
 		Debug.doPrintln("deleteSelected: NYI");
		
		TreePath[] tps = workspaceTree.getSelectionPaths();


		for (int counter = 0; counter < tps.length; counter++)
		{
			// Every selected model element is treated as a drawable of the current model and
			// deleted from it. Other selected nodes are skipped.
			if (!(tps[counter].getLastPathComponent() instanceof BModelElement))
				continue;
			BDrawable drawable = (BDrawable)tps[counter].getLastPathComponent();

			// The model is looked up again on each pass, from the tree's last selected node.
			this.getCurrentModel().delete(drawable);
		}
	}

	/**
	 * Adds a model to the current project, which must not be null, and opens an editor for it; a
	 * null result from addModel() produces an error message instead.
	 */
	public void doCreateNewModel(File file, String name)
	{
		BModel model = currentProject.addModel(file,name);
		
		if (model == null)	
		{
			BStandardOutCE ce = new BStandardOutCE(this, BDialect.getString(this, "ModelLoadError"));
			ce.setMessageType(2);
			parent.dispatchEvent(ce);
		}
		else
		{
			showModel(model);
		}
	}

	/**
	 * Reapplies the dialect text to the button, the two status labels and the popup menus.
	 */
	protected void doDialect()
	{
		BSwingUtilities.setJButtonText(projectsButton, BDialect.getString(this,"updateWorkspaceButton"));
		if (this.errorLabel != null)
		{
			errorLabel.setText(BDialect.getString(this, "noviolation"));
	 		// Recomputes the label from currentElement, which overwrites the default text just set
	 		// whenever an element is current.
	 		this.setErrorLabel(currentElement);
		}
		if (this.currentProjectLabel != null)
			currentProjectLabel.setText(BDialect.getString(this, "currentproject"));
		if (this.workspacePopup != null)
			workspacePopup.doDialect();
		if (this.projectPopup != null)
			projectPopup.doDialect();
		if (this.modelPopup != null)
			modelPopup.doDialect();
	}

	/**
	 * Returns the selected model, or the parent model of a selected element, or null for any other
	 * selection; it requires the tree to exist.
	 */
	public BModel getCurrentModel()
	{
		Object selection = this.workspaceTree.getLastSelectedPathComponent();
		
		if (selection instanceof BModel)
		{
			BModel model = (BModel)selection;
		
			return model;
		}
		else
		if (selection instanceof BModelElement)
		{
			BModelElement me = (BModelElement)selection;

			BModel model = (BModel)me.getParent();
			
			return model;
		}
		
		Debug.doPrintln("selectedModel: " + selection);
		return null;
	}

	/**
	 * Finds the open editor whose viewport diagram is, by identity, the model getCurrentModel()
	 * returns; it returns null when no editor matches.
	 */
	public BModelEditor getCurrentModelEditor()
	{
		BModel model = this.getCurrentModel();
		
		Debug.doPrintln("currentModel: " + model);
		for (int counter = 0; counter < this.openedModels.size(); counter++)
		{
			BModelEditor modelV = (BModelEditor)this.openedModels.elementAt(counter);
			Debug.doPrintln("modelV: " + modelV);
			
			BViewport viewP = modelV.getViewport();
			Debug.doPrintln("viewP: " + viewP);
			BModel aModel = (BModel)viewP.getDiagram();
			Debug.doPrintln("aModel: " + aModel);
			if (aModel == model)
			{
				return modelV;
			}
		}

		return null;
	}

	public BProject getCurrentProject()
	{
		return this.currentProject;
	}

	/**
	 * Requires a current project.
	 */
	public Vector getModels()
	{
		return this.currentProject.getModels();
	}
	
	/**
	 * Returns an empty string when no workspace is set up, so callers need no null check.
	 */
	public String getName()
	{
		if (this.workspaceTreeModel != null)
			return this.workspaceTreeModel.getName();
		else
			return new String("");
	}
	
	/**
	 * Returns the stored path only while a workspace tree model exists.
	 */
	public String getPath()
	{
		if (this.workspaceTreeModel != null)
			return this.path;
		else
			return new String("");
	}

	public Vector getProjects()
	{
		return this.workspaceTreeModel.getProjectBranches();
	}
	
	/**
	 * True only for a BModelElement that currentModel contains, that is, one whose index is not
	 * -1; it is always false while currentModel is null.
	 */
	private boolean isElementOfCurrentModel(Object element)
	{
		Debug.doPrintln("element: " + element);
		Debug.doPrintln("cur model: " + currentModel);
		if (currentModel != null)
		{
			if (!(element instanceof BModelElement))
			{
				return false;
			}
	   		else	
			if ((currentModel.getIndexOf(element) == -1))
			{
				return false;
			}
			else	
				return true;
		}

		return false;
	}
	
	/**
	 * Compares the last path components by identity against every selected path; the tree must
	 * have a selection.
	 */
	public boolean isSelected(TreePath path)
	{
		TreePath[] tps = this.workspaceTree.getSelectionPaths();

		for (int counter = 0; counter < tps.length; counter++)
		{
			if (tps[counter].getLastPathComponent() == path.getLastPathComponent())
			{
				Debug.doPrintln("found path..");
				return true;
			}
		}
		Debug.doPrintln("path not found..");
		return false;
	}

	/**
	 * A change in the project combo reselects the current project's node in the tree.
	 */
	public void itemStateChanged(ItemEvent event)
	{
		if (event.getSource() == projectCombo)
		{
			if (this.currentProject != null)
			{
				Debug.doPrintln("itemStateChanged: currentProject =" + this.currentProject.getName(), 1);
				TreePath path = new TreePath(BTreeUtil.getPathToRoot(this.currentProject, 0));
				this.workspaceTree.setSelectionPath(path);
			}
		}
	}

	/**
	 * Sends clicks on the tree to the panel; the path is null when the click falls outside every
	 * row, and both handlers ignore a null path.
	 */
	static class MouseListener extends MouseAdapter
	{

		private final BWorkspacePanel workspacePanel;

		MouseListener(BWorkspacePanel panel)
		{
			workspacePanel = panel;
		}

		public void mouseClicked(MouseEvent event)
		{
			TreePath selectedPath = workspacePanel.workspaceTree.getPathForLocation(event.getX(), event.getY());
			Debug.doPrintln("Mouse click count = " + event.getClickCount());

			// AWT reports a click count of 1 before it reports 2, so onSingleClick() has already
			// run for the same row; counts above 2 are ignored.
			if(event.getClickCount() == 2) //double click
			{
				workspacePanel.onDoubleClick(selectedPath);
			}
			else if(event.getClickCount() == 1)
			{
				workspacePanel.onSingleClick(selectedPath, event);			
			}
		}
	}
	
	/**
	 * A double click opens or focuses an editor only for a model node, and makes that model's
	 * project current.
	 */
	void onDoubleClick(TreePath path)
	{
		if (path != null)
		{
			Object selection = path.getLastPathComponent();
			
			if (selection != null)
			{
				this.initiatedByTree = true;
			
				if (selection instanceof BModel)
				{
					Debug.doPrintln("Showing model");
					BModel model = (BModel)selection;
					showModel(model);
					
					//set the current project to the model's project too
					this.setCurrentProject((BProject)model.getParent());
				}
				
				this.initiatedByTree = false;
			}
		}
	}
	
	/**
	 * Mirrors a viewport selection into the tree, the error label and the property bag.
	 */
	public void onSelection(BSelectionEvent event)
	{
		Vector selection = event.getSelected();
		BModelElement element = null;
		
		if (selection.size() > 0)
		{
			// Slots for entries that are not elements stay null in paths.
			TreePath paths[] = new TreePath [selection.size()];

			for (int counter = 0; counter < selection.size(); counter++)
			{
				Debug.doPrintln("entered for loop");
				if (selection.elementAt(counter) instanceof BModelElement)
				{
					// Properties are added only for index 0, and this clear runs for every element
					// entry, so the bag keeps them only when no later entry is an element.
					this.propertyEditor.removeAllProperties();
					Debug.doPrintln("getting tree path to model " + counter);
					element = (BModelElement) selection.elementAt(counter);
					this.currentElement = element;
					paths[counter] = new TreePath(BTreeUtil.getPathToRoot(element, 0));
					// A single selected element gets its rule status shown; with several entries
					// the gray no-violation text is shown.
					if ((selection.size() == 1) && (counter == 0))
					{
		     			this.setErrorLabel(element);
					}
	   				else
					{
						errorLabel.setForeground(Color.gray);
						errorLabel.setText(BDialect.getString(this, "noviolation"));
					}
				}
				else
				{
					this.currentElement = null;
				}
				// The same choice is made again for every entry, element or not; for a lone entry
				// that is not an element, element is null and currentElement has just been
				// cleared, so setErrorLabel() falls back to the gray text.
				if ((selection.size() == 1) && (counter == 0))
	   			{
					this.setErrorLabel(element);
				}
	   			else
	   			{
					errorLabel.setForeground(Color.gray);
					errorLabel.setText(BDialect.getString(this, "noviolation"));
	   			}
				errorPanel.revalidate();
				if ((counter == 0) && (element != null))
				{
 					Debug.doPrintln("displaying properties");
					Vector properties = element.getProperties();

					// Model nodes add their own properties to the bag first; then each entry of
					// getProperties(), cast to BTextArea, is added as a string property under its
					// name.
					if (element instanceof BModelNode)
					{
						element.addProperties(propertyEditor); 
					}
  					for (int counter2 = 0; (properties != null) && counter2 < properties.size(); counter2++)
  					{
						BTextArea ta = (BTextArea)properties.elementAt(counter2);
						
  						this.propertyEditor.addStringProperty(ta.getName(), ta);
						Debug.doPrintln("property " + counter2 + ": " + ta.getName() + " is of class: " + ta.getClass().getName());
  					}	
				}				
			}
			
  			Debug.doPrintln("selecting paths");
			// Replaces the tree selection with the paths of the viewport's selection.
			this.workspaceTree.setSelectionPaths(paths);
			Debug.doPrintln("done");
		}
		else
		{
			// An empty selection clears the bag and the current element.
			this.propertyEditor.removeAllProperties();
			this.currentElement = null;
		}
	}
	
	/**
	 * Selects the clicked node, updates the current project and model state for its type, and
	 * shows that type's popup on a qualifying button.
	 */
	void onSingleClick(TreePath path, MouseEvent event)
	{
		if (path != null)
		{
			Object selection = path.getLastPathComponent(); 
			
			if (selection != null)
			{
				this.initiatedByTree = true;
			
				if (selection instanceof BModel)
				{
					workspaceTree.setSelectionPath(path);					
					BModel model = (BModel)selection;
					
					// A model click enables the model-reliant items and focuses any open editor of
					// that model.
					parent.setModelReliantItems(true);
					setModelFocus(model);
					
					//set the current project to the model's project too
					this.setCurrentProject((BProject)model.getParent());
					
					// The popup opens only when the modifiers equal BUTTON3_MASK exactly, so a
					// right click with a modifier key held opens none; model and workspace nodes
					// accept only button 3, while elements and projects also accept button 2.
					if (event.getModifiers() == InputEvent.BUTTON3_MASK)
					{
 						Debug.doPrintln("displaying popup");
  						modelPopup.show(workspaceTree,event.getX(), event.getY());
					}
				}
				else
				if (selection instanceof BModelElement)
				{
					BModelElement element = (BModelElement)selection;
					
					// Records the element's model as currentModel, which selectModelElements()
					// filters against.
					currentModel = (BModel)element.getParent();
					parent.setModelReliantItems(true);
					
					if ((event.getModifiers() == InputEvent.BUTTON3_MASK) ||
					    (event.getModifiers() == InputEvent.BUTTON2_MASK))
					{
						//select the element and show popup menu
  						TreePath tps[] = this.workspaceTree.getSelectionPaths();
  						
  						// When the clicked element is already part of a non-empty selection, the
  						// selection is kept; otherwise the clicked path is added to it, so the
  						// popup acts on every selected element.
  						if ((tps != null) && (tps.length != 0) && (this.isSelected(path)))
  						{
							if (!this.isSelected(path))
							{
								this.workspaceTree.setSelectionPath(path);
							}
						}
						else
						{
  							this.workspaceTree.addSelectionPath(path);
						}
  						Debug.doPrintln("displaying popup");
						currentModel = (BModel)element.getParent();
  						elementPopup.show(workspaceTree,event.getX(), event.getY());
					}
					else
					{
	  					Debug.doPrintln("selecting elements");
						// A plain click narrows the tree selection to elements of currentModel, or
						// passes it to the viewport of an open editor.
						selectModelElements(); 
					}
					// Then any open editor of the element's model is focused.
					setModelFocus((BModel)element.getParent());
				}
				else
				if (selection instanceof BProject)
				{
					//set the current project to the project
					this.workspaceTree.setSelectionPath(path);
  					Debug.doPrintln("onSingleClick: setting current project");
					this.setCurrentProject((BProject)selection);
					// A project or workspace click disables the model-reliant items, since no
					// model is selected.
					parent.setModelReliantItems(false);

					if (
						(event.getModifiers() == InputEvent.BUTTON3_MASK)
					||	(event.getModifiers() == InputEvent.BUTTON2_MASK)
					)
					{
   						Debug.doPrintln("displaying popup");
 						projectPopup.show(workspaceTree,event.getX(), event.getY());
					}
				}
				else
				if (selection instanceof BWorkspaceTreeModel)
				{
					this.workspaceTree.setSelectionPath(path);
					parent.setModelReliantItems(false);

					if (event.getModifiers() == InputEvent.BUTTON3_MASK)
					{
 						Debug.doPrintln("displaying popup");
						workspacePopup.show(workspaceTree,event.getX(), event.getY());
					}
				}
				else
				{
					// Any other node type also disables the model-reliant items.
					parent.setModelReliantItems(false);
				}
				
				this.initiatedByTree = false;
			} 
		}
	}

	public void paint(Graphics graphics)
	{
		if (isInitialised == false)
		{
			// The proportional divider is set on the first paint, because the split pane needs a
			// size before a fraction of it means anything.
			this.splitPane.setDividerLocation(0.5);
			isInitialised = true;
		}
		super.paint(graphics);
	}

	/**
	 * Every open viewport is repainted, but only the one showing this model gets its palette
	 * refreshed.
	 */
	public void refreshModel(BModel model)
	{
		for (int counter = 0; counter < this.openedModels.size(); counter++)
		{
			BModelEditor v = (BModelEditor)this.openedModels.elementAt(counter);
			BViewport vp = v.getViewport();

			if (vp.getDiagram() == model)
			{
				vp.refreshPalette();
			}
			vp.repaint();
		}
	}
	
	/**
	 * Sends a close request for each open editor showing the model; the list entry itself is
	 * removed later through removeModelEditor(BModelEditor).
	 */
	public void removeModelEditor(BModel model)
	{
		BModelEditor editor = null;
		
		for (int counter = 0; counter < this.openedModels.size(); counter++)
		{
			editor = (BModelEditor)this.openedModels.elementAt(counter);
			if (editor.getViewport().getDiagram() == model)
			{
				BCloseWindowCE ce = new BCloseWindowCE(this, editor);
		
				this.parent.dispatchEvent(ce);					
				Debug.doPrintln("closing window ");
			}
		}
	}

	/**
	 * Drops the editor from openedModels and clears the property bag; closing the last editor
	 * disables the editor-reliant items.
	 */
	public void removeModelEditor(BModelEditor modelEditor)
	{
		this.openedModels.removeElement(modelEditor);
		this.propertyEditor.removeAllProperties();
		if (this.openedModels.size() == 0)
		{
			parent.setEditorReliantItems(false);
		}
		Debug.doPrintln("Edit Window has been closed");
	}

	/**
	 * Listens on every editor window that showModel() opens.
	 */
	class EditWindowListener extends BWindowAdapter
	{
      	/**
       	* This method is invoked when the frame is activated.
       	* 
       	* @param event Window event triggered when Window is activated.
       	*/
	  	public void windowActivated (BWindowEvent event)
	  	{
 			Debug.doPrintln("Edit Window has been activated");	 
 			
			BModelEditor editor = (BModelEditor)event.getWindowContent();
			
			BModel model = (BModel)editor.getViewport().getDiagram();
		
			// Activating an editor selects its model in the tree and makes that model
			// currentModel.
			workspaceTree.setSelectionPath(new TreePath(BTreeUtil.getPathToRoot(model, 0)));
			currentModel = model;
	  	}
	  	
	  	public void windowClosed(BWindowEvent event)
	  	{
	  	}
	  	
	  	public void windowClosing(BWindowEvent event)
	  	{
			Debug.doPrintln("Edit Window closing");				
			// openedModels is updated before the close request is dispatched.
			removeModelEditor((BModelEditor)event.getWindowContent());
			// The close box only asks; the window closes when it is told to.
			parent.dispatchEvent(new BCloseWindowCE(BWorkspacePanel.this, event.getWindowContent()));
			Debug.doPrintln("window close complete...");
	  	}
	  	
	  	public void windowDeactivated(BWindowEvent event)
	  	{
 			Debug.doPrintln("edit window has been deactivated");	 
	 	}
	}
	
	/**
	 * Removes the project's branch, disables the project-reliant items when no branch is left, and
	 * closes every editor that shows one of the project's models.
	 */
	public void removeProject(BProject project)
	{
		workspaceTreeModel.removeBranch(project);

		BCloseWindowCE ce = null;
		BModelEditor modelEditor = null;
		
		if (workspaceTreeModel.getChildCount() == 0)
		{
			parent.setProjectReliantItems(false);
		}
		Vector models = project.getModels();

		for (int counter = 0; counter < models.size(); counter++)
		{
			for (int counter2 = 0; counter2 < openedModels.size(); counter2++)
			{
				modelEditor = (BModelEditor)openedModels.elementAt(counter2); 
				// Editors are matched to models by identity, comparing each model against every
				// open editor.
				if (modelEditor.getViewport().getDiagram() == (BDiagram)models.elementAt(counter) )
				{
					ce = new BCloseWindowCE (this, modelEditor);
					parent.dispatchEvent(ce);
				
					Debug.doPrintln("closing window " + counter);
				}
			}
		}
		// The label goes back to the bare prefix, while currentProject still refers to the removed
		// project.
		currentProjectLabel.setText(BDialect.getString(this, "currentproject"));
	}

	/**
	 * Saves whatever kind of node is last selected in the tree: the workspace, the project, or the
	 * model, which for an element means its parent model.
	 */
	public void save()
	{
		Object selection = this.workspaceTree.getLastSelectedPathComponent();
		
		if (selection != null)
		{
			BSaveable saveable = (BSaveable)selection;
			
			if (selection instanceof BWorkspaceTreeModel)
			{
				saveWorkspace();
			}
			else
			if (selection instanceof BProject)
			{
				saveCurrentProject();
			}
			else
			if ((selection instanceof BModel) || (selection instanceof BModelElement))
			{
				saveCurrentModel();
			}
		}
	}

	/**
	 * Writes the workspace file, then each project to its own path.
	 */
	public void saveAll()
	{
		saveWorkspace();
  		Vector projects = this.workspaceTreeModel.getBranches();
		
  		// The workspace flag is cleared here as well as inside saveWorkspace().
  		this.workspaceTreeModel.setModified(false);
  		for (int counter = 0; counter < projects.size(); counter++)
		{
  			BProject project = (BProject)projects.elementAt(counter);
  			BDataFile file = new BDataFile(project.getPath());
  			Debug.doPrintln("saving project = " + project.getName());
  			file.openFileForWrite(false);
  			// The project is written once, through the data file.
  			file.save(project);
  			file.close();
		}
	}

	/**
	 * Asks the host for a target file, with the extension filter and title chosen by the type of
	 * the selection; OnSaveAsComplete does the writing.
	 */
	public void saveAs()
	{
		Object selection = this.workspaceTree.getLastSelectedPathComponent();
		
		if (selection != null)
		{
			BFileFilter filter = null;
			// The file dialog starts in the current directory "." and is set for saving, not
			// loading.
			BGetFilesCE ce = new BGetFilesCE(this, ".");
			ce.setLoad(false);
			BSaveable saveable = (BSaveable)selection;
			
			if (selection instanceof BWorkspaceTreeModel)
			{
				filter = new BFileFilter(BDialect.getString(this, "workspacefileextension"), 
											BDialect.getString(this, "workspaceFileFilter"));
				ce.setTitle(BDialect.getString(this, "saveworkspace"));
			}
			else
			if (selection instanceof BProject)
			{
				filter = new BFileFilter(BDialect.getString(this, "projectfileextension"), 
											BDialect.getString(this, "projectFileFilter"));
				ce.setTitle(BDialect.getString(this, "saveProject"));
			}
			else
			if ((selection instanceof BModel) || (selection instanceof BModelElement))
			{
				filter = new BFileFilter(BDialect.getString(this, "modelfileextension"), 
											BDialect.getString(this, "modelFileFilter"));
				ce.setTitle(BDialect.getString(this, "saveModel"));
				if (selection instanceof BModelElement)
				{
					// For an element, the object saved is its parent model.
					saveable = (BSaveable)((BModelElement)selection).getParent();
				}
			}
			// A selection of any other type leaves filter null.
			ce.setFileFilter(filter);
			ce.setCompletionObject(new OnSaveAsComplete(saveable));
			this.parent.dispatchEvent(ce);
		}
		else
		{
			//error
			BStandardOutCE oce = new BStandardOutCE(this, BDialect.getString(this, "nullSaveError"));
			oce.setMessageType(2);
			this.parent.dispatchEvent(oce);
		}		
	}

	/**
	 * Writes the model found through the tree selection to its own path and clears its modified
	 * flag; without a model it shows an error message.
	 */
	public void saveCurrentModel()
	{
		// This local variable hides the currentModel field; the field is not changed here.
		BModel currentModel = this.getCurrentModel();
		
		if (currentModel != null)
		 {
			String filename = currentModel.getPath();
		
	 		Debug.doPrintln("Saving the model");
		
	 		BDataFile datafile = new BDataFile(filename);
	
 			datafile.openFileForWrite(false);
 			datafile.save(currentModel);				
 			datafile.close();

			currentModel.setModified(false);
		}
		else
		{
			//error
			BStandardOutCE ce = new BStandardOutCE(this, BDialect.getString(this, "ModelSelectionSaveError"));
			ce.setMessageType(2);
			this.parent.dispatchEvent(ce);
		}
	}

	/**
	 * Requires a current project, which is written to its own path.
	 */
	public void saveCurrentProject()
	{
		BDataFile file = new BDataFile(currentProject.getPath());
		Debug.doPrintln("current project = " + currentProject.getName());
		file.openFileForWrite(false);
		file.save(currentProject);
		file.close();
	}

	/**
	 * Needs a prior setup(), which sets this.path and the tree model.
	 */
	public void saveWorkspace()
	{
		// The file is written to the path the workspace was set up with.
		BDataFile file = new BDataFile(this.path);
		file.openFileForWrite(false);
		file.save(workspaceTreeModel);
		file.close();
		workspaceTreeModel.setModified(false);
	}

	/**
	 * Selects every child of the current model, in its open editor if one exists and in the tree
	 * otherwise.
	 */
	public void selectAllModelElements()
	{
 		Debug.doPrintln("selectAll: NYI");
		// The editor and the model are both looked up before clearSelection(), because both are
		// found through the tree selection; after the clear, getCurrentModel() would return null.
		BModelEditor me = this.getCurrentModelEditor();
		BViewport vp = null;
		
		if (me != null)
		{
			vp = me.getViewport();
			vp.unselectAll();
		}
		BModel m = this.getCurrentModel();

		this.workspaceTree.clearSelection();
		for (int counter = 0; counter < m.getChildCount(); counter++)
		{
			if (me != null)
			{
				// Flag 2 is the same flag that selectModelElements() passes to select().
				vp.select((BDrawable)m.getChildAt(counter), 2);
				vp.repaint();
			}
			else
			{
				TreePath path = new TreePath(BTreeUtil.getPathToRoot((BTreeNode)m.getChildAt(counter), 0));
				
				this.workspaceTree.addSelectionPath(path);
			}
		}
	}

 	/**
 	 * Moves the tree selection to the current model's viewport when an editor is open; otherwise
 	 * it keeps in the tree only the paths whose node is an element of currentModel.
 	 */
 	public void selectModelElements()
	{
	 	TreePath tps[] = null;
		Debug.doPrintln("getting selection paths");

		tps = this.workspaceTree.getSelectionPaths();	
  		Debug.doPrintln("CM 1: " + currentModel);
  		// The editor lookup must come before removeSelectionPaths(), because it goes through the
  		// tree selection that is about to be cleared.
  		BModelEditor modelView = this.getCurrentModelEditor();
  		this.workspaceTree.removeSelectionPaths(tps);
  		Debug.doPrintln("Selection paths: " + tps);
  		if (modelView != null)
  		{
  			BViewport vport = modelView.getViewport();
 			vport.unselectAll();
 			Debug.doPrintln("viewport: " + vport);

            for (int counter = 0; counter < tps.length; counter++)
  			{
  				Object item = (tps[counter].getLastPathComponent());
  				Debug.doPrintln("selecting element in path: " + item);
  				if (isElementOfCurrentModel(item))
  				{
  					Debug.doPrintln("selecting the current element");

  					vport.select((BModelElement)item, 2);		
  				}
  			}
  			vport.repaint();
		}		
		else
		{
	  		for (int counter = 0; counter < tps.length; counter++)
	  		{
		 		Object item = (tps[counter].getLastPathComponent());
		 		Debug.doPrintln("selecting element in path: " + item);
		 		if (isElementOfCurrentModel(item))
		 		{
					Debug.doPrintln("selecting the current element");
					
					this.workspaceTree.addSelectionPath(tps [counter]);
				}
	 		}
 		}
	}

	/**
	 * Makes the project current and shows its name after the label prefix, for example the prefix
	 * followed by "alpha"; a null project throws here.
	 */
	public void setCurrentProject(BProject project)
	{
		this.currentProject = project;
		
 		this.currentProjectLabel.setText(BDialect.getString(this, "currentproject") + this.currentProject.getName());
		this.currentProjectPanel.revalidate();
		repaint();
	}

	/**
	 * Red text names the rule status of element: 1 is max-in, 2 is max-out, 3 is connection and 4
	 * is circular reference; any other status, or no currentElement, gives the gray no-violation
	 * text.
	 */
	protected void setErrorLabel(BModelElement element)
	{
	  	if (this.currentElement != null)
	  	{
			errorLabel.setForeground(Color.red);
       		switch (element.getRuleStatus())
   			{
   				case 1 :
	 				errorLabel.setText(BDialect.getString(this, "maxinviolation"));
	 				break;
				case 2 :
					errorLabel.setText(BDialect.getString(this, "maxoutviolation"));
					break;
				case 3 :
					errorLabel.setText(BDialect.getString(this, "connectionviolation"));
					break;
				case 4 :
					errorLabel.setText(BDialect.getString(this, "circrefviolation"));
					break;
				default :
					errorLabel.setForeground(Color.gray);
					errorLabel.setText(BDialect.getString(this, "noviolation"));
   			}
		}
		else
		{
			errorLabel.setForeground(Color.gray);
			errorLabel.setText(BDialect.getString(this, "noviolation"));
		}
	}

	/**
	 * Focuses the first open editor whose diagram is this model.
	 */
	public boolean setModelFocus(BModel model)
	{
		// The result is true only when an open editor of the model was given focus.
		for (int counter = 0; counter < this.openedModels.size(); counter++)
		{
			BModelEditor me = (BModelEditor)this.openedModels.elementAt(counter);
			if (me.getViewport().getDiagram() == model)
			{
				this.applyForFocus(me);
				return true;
			}
		}
		
		return false;
	}

	public void setNewProjectDetails (BProject project)
	{
		this.setCurrentProject(project);
	}

	/**
	* Sets up the workspace with the given name and path, loading it and
	* its projects from file if the workspace file exists.
	*/
	public void setup(String name, String path)
	{
		// With project extension P and workspace extension W, the path "work/alpha.P" becomes
		// "work/alpha" and then "work/alpha.W", while "work/alpha.W" stays as it is.
		String projectExt = "." + BDialect.getString(this, "projectfileextension");
		String workspaceExt = "." + BDialect.getString(this, "workspacefileextension");
		
		if (path.endsWith(projectExt))
		{
			path = path.substring(0, path.length() - projectExt.length());
		}
		if (!path.endsWith(workspaceExt))
		{
			path += workspaceExt;
		}
		if (name.endsWith(workspaceExt))
		{
			name = name.substring(0, name.length() - workspaceExt.length());
		}
		else
		if (name.endsWith(projectExt))
		{
			name = name.substring(0, name.length() - projectExt.length());
		}
		this.path = path;
		File file = new File(path);
		// The first setup() creates the tree model; later calls empty the existing model and
		// rename it.
		if (workspaceTreeModel == null)

		{
			Debug.doPrintln("Created new workspace");
			workspaceTreeModel = new BWorkspaceTreeModel(name);
		}
		else
		{
			workspaceTreeModel.removeAllChildren();
			workspaceTreeModel.setName(name);
			Debug.doPrintln("Reset worksapce... all tree nodes removed...");
		}
		if (file.exists())
		{
			BDataFile datafile = new BDataFile(file.getPath());
			datafile.openFileForRead();			
			// When the file loads, the model from the file replaces the one just created or
			// reset. Its load list then drives addProject() for each project.
			BWorkspaceTreeModel loaded = (BWorkspaceTreeModel)datafile.autoLoad();
			datafile.close();

			if (loaded != null)
			{
				workspaceTreeModel = loaded;
				BStringList projects = workspaceTreeModel.getLoadList();
				// Each entry in the load list is a project file path, added with the duplicate
				// check against the projects already added.
				for (int counter = 0; counter < projects.getCount(); counter++)
				{
					Debug.doPrintln("Adding project " + projects.get(counter));
					this.addProject(new File(projects.get(counter )), false);
				}
			}
		}
   		// The tree and its mouse listener are created only once. A later setup() keeps the
   		// existing tree and shows the model in it.
   		if (workspaceTree == null)
  		{
			workspaceTree = new BWorkspaceTree(workspaceTreeModel);

 			treeScrollPane.getViewport().add(workspaceTree, null);
	 		workspaceTree.addMouseListener(new MouseListener(this));
			parent.setWorkspaceReliantItems(true);
  		}
		else
		{
			workspaceTree.setModel(workspaceTreeModel);
		}
	}

	/**
	 * Focuses an open editor of the model if one exists; otherwise it builds a viewport and
	 * editor, registers them with the host, opens the window, and records the editor in
	 * openedModels.
	 */
	public void showModel(BModel model)
	{
		BModelEditor modelEditor = null;
		
		BString titleString = new BString(this, "modelheader");

		// The window title is the dialect header text directly followed by the model name.
		String title = titleString.toString() + model.getName();
		BViewport moduleViewport = null;

		//no open editor could be focused, so open a new one
		if (!this.setModelFocus(model))
		{
			Debug.doPrintln("adding a new editor");
		
			moduleViewport = new BViewport(this.parent);
			modelEditor =  new BModelEditor(moduleViewport);

			moduleViewport.addSelectionListener(this);
			
			// Undo registration for the viewport completes through the editor's own completion
			// object.
			BCommandEvent ce = new BRegisterUndoCE(moduleViewport);
			ce.setCompletionObject(modelEditor.getRegisterUndoCC());
			parent.dispatchEvent(ce);

			moduleViewport.setDiagram(model);
			BRegisterViewportCE ce1 = new BRegisterViewportCE(this.parent, moduleViewport);
			BAddWindowCE ce2 = new BAddWindowCE (this.parent, modelEditor, title);

			// The editor and the panel's shared listener both receive the new window's events.
			ce2.addWindowListener(modelEditor);
			ce2.addWindowListener(this.windowListener);
			
			this.parent.dispatchEvent(ce1);
			this.parent.dispatchEvent(ce2);
			this.openedModels.addElement(modelEditor);
			
			// The first open editor enables the editor-reliant items.
			if (this.openedModels.size() == 1)
			{
				this.parent.setEditorReliantItems(true);
			}
		}
	}
	
	/**
	 * Completion for the save-workspace question that close() asks; a response of 0 saves the
	 * workspace and any other response does nothing.
	 */
	class BSaveWorkspaceCC
		extends BCommandComplete
	{
		public void doComplete(BCommandEvent event, int status)
  		{
			Debug.doPrintln("got list of users");

			BStandardOutCE oce = (BStandardOutCE)event;
			int response = oce.getUserResponse();
			if (response == 0)
			{
 				saveWorkspace();
			}
  		}
	}	
 	
	/**
	 * Context menu for model nodes, offering edit, change package, save and delete.
	 */
	static class ModelPopup extends JPopupMenu implements ActionListener
    {
    	private final BWorkspacePanel workspacePanel;
		JMenuItem editMenuItem, deleteMenuItem, saveMenuItem, changeMenuItem;
       	
		public ModelPopup(BWorkspacePanel panel)
       	{
			workspacePanel = panel;
			editMenuItem = new JMenuItem(new BString(this, "edit").toString());
			deleteMenuItem = new JMenuItem(new BString(this, "delete").toString());
			saveMenuItem = new JMenuItem(new BString(this, "save").toString());
			changeMenuItem = new JMenuItem(new BString(this, "changemodel").toString());

   			editMenuItem.addActionListener(this);
   			deleteMenuItem.addActionListener(this);
   			saveMenuItem.addActionListener(this);
			changeMenuItem.addActionListener(this);
 			
 			add(editMenuItem);
   			add(changeMenuItem);
   			add(saveMenuItem);
   			add(deleteMenuItem);
       	}
       	
       	public void actionPerformed(ActionEvent event)
       	{
			if (event.getSource() == deleteMenuItem)
      		{
				BProject project = workspacePanel.getCurrentProject();

				BModel currentModel = workspacePanel.getCurrentModel(); 
        		
				// The model is removed from the current project, which onSingleClick() has set to
				// this model's project, and then its editors are closed.
				project.removeModel(currentModel);
				workspacePanel.removeModelEditor(currentModel);
      		}
      		else
      		if (event.getSource() == editMenuItem)
      		{
				workspacePanel.showModel(workspacePanel.getCurrentModel());
      		}
			else
			if (event.getSource() == saveMenuItem)
			{
				workspacePanel.saveCurrentModel();
			}  				
			else
			if (event.getSource() == changeMenuItem)
			{
				workspacePanel.changeCurrentModel();
			}
       	}

		protected void doDialect()
		{
			this.editMenuItem.setText(BDialect.getString(this, "edit"));
			this.deleteMenuItem.setText(BDialect.getString(this, "delete"));
			this.saveMenuItem.setText(BDialect.getString(this, "save"));
			this.changeMenuItem.setText(BDialect.getString(this, "changemodel"));
		}
    }
    	
	/**
	 * Context menu for element nodes, offering select all and delete.
	 */
	static class ModelElementPopup extends JPopupMenu implements ActionListener
  	{
    	private final BWorkspacePanel workspacePanel;
		JMenuItem deleteMenuItem, selectAllMenuItem;
		
       	public ModelElementPopup(BWorkspacePanel panel)
      	{
			workspacePanel = panel;
  			deleteMenuItem = new JMenuItem(new BString(this, "delete").toString());
  			selectAllMenuItem = new JMenuItem(new BString(this, "selectAll").toString());
  			add(selectAllMenuItem);
  			add(deleteMenuItem);
			selectAllMenuItem.addActionListener(this);
  			deleteMenuItem.addActionListener(this);
      	}

		public void actionPerformed(ActionEvent event)
       	{
			if (event.getSource() == deleteMenuItem)
      		{
				workspacePanel.deleteSelectedModelElements();
      		}
      		else
			if (event.getSource() == selectAllMenuItem)
			{
				workspacePanel.selectAllModelElements();
			}
       	}

		protected void doDialect()
		{
			this.deleteMenuItem.setText(BDialect.getString(this, "delete"));
			this.selectAllMenuItem.setText(BDialect.getString(this, "selectAll"));
		}
    }	
    
	/**
	 * Context menu for project nodes, offering add models, save and delete.
	 */
	static class ProjectPopup extends JPopupMenu implements ActionListener
    {
    	private final BWorkspacePanel workspacePanel;
		JMenuItem addModelsMenuItem, deleteMenuItem, saveMenuItem;
		
       	public ProjectPopup(BWorkspacePanel panel)
      	{
			workspacePanel = panel;
  			addModelsMenuItem = new JMenuItem(new BString(this, "addmodel").toString());
  			deleteMenuItem = new JMenuItem(new BString(this, "delete").toString());
  			saveMenuItem = new JMenuItem(new BString(this, "save").toString());
  			addModelsMenuItem.addActionListener(this);
  			deleteMenuItem.addActionListener(this);
  			saveMenuItem.addActionListener(this);
  			add(addModelsMenuItem);
  			add(saveMenuItem);
  			add(deleteMenuItem);
      	}

    	public void actionPerformed(ActionEvent event)
    	{
    		if (event.getSource() == saveMenuItem)
      		{
     			workspacePanel.saveCurrentProject();
      		}
      		else
      		if (event.getSource() == deleteMenuItem)
      		{
				workspacePanel.removeProject(workspacePanel.getCurrentProject());
      		}
      		else
      		if (event.getSource() == addModelsMenuItem)
      		{
				// Type 1 opens the update window for the current project's models.
				workspacePanel.updateWorkspace(1);
      		}
    	}
    	
		protected void doDialect()
		{
			this.addModelsMenuItem.setText(BDialect.getString(this, "addmodel"));
			this.deleteMenuItem.setText(BDialect.getString(this, "delete"));
			this.saveMenuItem.setText(BDialect.getString(this, "save"));
		}
    } 
    
    /**
     * Completion for the package choice that changeCurrentModel() starts; it applies the chosen
     * package to the captured model.
     */
    class OnGetNewPackage
    	extends BCommandComplete
    {
    	BModel model = null;
    	
    	public OnGetNewPackage(BModel model)
    	{
    		this.model = model;
		}
		
 		public void doComplete(BCommandEvent event, int success)
 		{
 			if (success == BCommandComplete.kSuccess)
 			{
			 	//load the chosen package and apply it to the model
			 	BOpenPackageCE openCE = (BOpenPackageCE)event;
			 	String fileN = openCE.getFileName();
			 	if (fileN != null)
			 	{		 	
				 	BPackageModel packageModel = BPackageModel.loadFromFile(fileN);
				 	if ( (packageModel != null) && (this.model != null))
				 	{
	 					// A result of 1 produces the incompatibility message, any other non-zero
	 					// result produces no message, and the model's editors are refreshed in
	 					// every case once a package has been applied.
	 					int result = this.model.doChangePackage(packageModel);
	 					//now popup the result
	 					if (result != 0)
	 					{
	 						if (result == 1)
	 						{
	 							BStandardOutCE ce = new BStandardOutCE(this,
																	BDialect.getString(this, "packagenotcompatible"),
																	false,
																	1,
																	null);
	 							BWorkspacePanel.this.parent.dispatchEvent(ce);
	 						}
	 					}
	 					BWorkspacePanel.this.refreshModel(this.model);
					}
			 	}
 			}
 			else
			{
 				Debug.doPrintln("Error getting package");
 			}
 		}
    }	
    
	/**
	 * Completion for saveAs(); it writes the captured object to the chosen file and renames its
	 * tree node to the file's base name.
	 */
	class OnSaveAsComplete
		extends BCommandComplete
	{
		BSaveable saveObject;
		
		public OnSaveAsComplete(BSaveable object)
		{
			this.saveObject = object;
		}
		
     	public void doComplete(BCommandEvent event, int success)
      	{
     	 	if (success == BCommandComplete.kSuccess)
        	{
        	 	BGetFilesCE gce = (BGetFilesCE)event;
			
    		 	if (gce.getSelectedFile() != null)
    		 	{
					Debug.doPrintln("Saving as new file");
					File file1 = gce.getSelectedFile();
			
					// This local path hides the panel's path field, which is left unchanged, so a
					// later saveWorkspace() still writes to the old workspace file.
					String path = new String(file1.getPath());
			
					String name =  file1.getName();
			
					String extension = new String();

					if (this.saveObject instanceof BWorkspaceTreeModel)
					{
						extension = BDialect.getString(this, "workspacefileextension");
					}
					else
					if (this.saveObject instanceof BProject)
					{
						extension = BDialect.getString(this, "projectfileextension");
					} 
					else
					if (this.saveObject instanceof BModel)
					{
						// Models use the fixed extension "cmo".
						extension = "cmo";
					}
			
					// For a model, choosing "plan" gives path "plan.cmo" and name "plan"; choosing
					// "plan.cmo" keeps the path, and the name becomes "plan", since 8 minus 3
					// minus 1 leaves 4 characters.
					if (!path.endsWith("." + extension))
					{					
						path += "." + extension;
					}
					else
					{
						//strip the extension and its dot
						name = name.substring(0, name.length() - extension.length() - 1);
					} 
			
					BDataFile file  = new BDataFile(path);

					file.openFileForWrite(false);
					((BTreeNode)this.saveObject).setName(name);
					// The node's name is set just before writing, so the file holds the new name.
					file.save(this.saveObject);
					file.close();
    			}
       		}
    	    else
    	    {
    	    	//error
    	    	Debug.doPrintln("Error saving file");
    	    }
  		}
  	}
	 	
   	/**
   	 * Context menu for the workspace node, offering add projects, save, save all and close.
   	 */
   	static class WorkspacePopup extends JPopupMenu implements ActionListener
    {
    	private final BWorkspacePanel workspacePanel;
		JMenuItem addProjectsMenuItem, closeMenuItem, saveMenuItem,
				saveAllMenuItem;
				
    	public WorkspacePopup(BWorkspacePanel panel)
    	{
			workspacePanel = panel;
  			addProjectsMenuItem = new JMenuItem(new BString(this, "addproject").toString());
  			saveMenuItem = new JMenuItem(new BString(this, "save").toString());
  			saveAllMenuItem = new JMenuItem(new BString(this, "saveAll").toString());
  			closeMenuItem = new JMenuItem(new BString(this, "close").toString());

  			addProjectsMenuItem.addActionListener(this);
  			saveAllMenuItem.addActionListener(this);
  			saveMenuItem.addActionListener(this);
  			closeMenuItem.addActionListener(this);
  			
  			add(addProjectsMenuItem);
  			add(saveMenuItem);
  			add(saveAllMenuItem);
  			add(closeMenuItem);
    	}
       	
    	public void actionPerformed(ActionEvent event)
    	{
    		if (event.getSource() == saveMenuItem)
      		{
      			workspacePanel.saveWorkspace();
      		}
      		else
      		if (event.getSource() == saveAllMenuItem)
      		{
     			workspacePanel.saveAll();
      		} 
      		else
      		if (event.getSource() == addProjectsMenuItem)
      		{
				// Type 0 opens the update window for the workspace's projects.
				workspacePanel.updateWorkspace(0);
      		}
			else 
			if (event.getSource() == closeMenuItem)
			{
				workspacePanel.close();
			}
    	}
    	
		protected void doDialect()
		{
			this.addProjectsMenuItem.setText(BDialect.getString(this, "addproject"));
			this.saveMenuItem.setText(BDialect.getString(this, "save"));
			this.saveAllMenuItem.setText(BDialect.getString(this, "saveAll"));
			this.closeMenuItem.setText(BDialect.getString(this, "close"));
		}
    } 
	
	/**
	 * Opens the update dialog; type 1 titles it with the current project's name, and any other
	 * type titles it with the workspace name.
	 */
	public void updateWorkspace(int type)
	{
		BUpdateWorkspaceWindow uw = new BUpdateWorkspaceWindow(this.parent, this, this.currentProject, type);
		BAddWindowCE ce;
		String windowTitle;
		
		if (type == 1)
		{
			windowTitle = BDialect.getString(this, "UpdateModels") + this.currentProject.getName();
		}
		else
		{
			windowTitle = BDialect.getString(this, "UpdateProjects") + this.workspaceTreeModel.getName();
		}
		ce = new BAddWindowCE (this.parent, uw, windowTitle);
		ce.setDialog(true);

		Debug.doPrintln("\nBWorkspace: addUpdateWindow: Adding an update window");
		this.parent.dispatchEvent(ce);
	} 
}
