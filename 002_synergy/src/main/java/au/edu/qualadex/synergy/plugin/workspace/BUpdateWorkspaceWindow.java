/*
 * Shows a list of either the workspace's projects or the current project's models, chosen by
 * displayType, and lets the user add, remove or accept entries. Add builds a file request with a
 * mode-specific filter and title and dispatches it through parent. The answer comes back later in
 * OnUpdateComplete, which adds the file to workspaceGUI or currentProject. Every change reloads
 * the list model from that source rather than editing the list directly. Done records the choice
 * in okSelected and dispatches a close event for this panel.
 */
package au.edu.qualadex.synergy.plugin.workspace;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.lib.BListModel;
import au.edu.qualadex.synergy.lib.io.BFileFilter;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BGetFilesCE;
import au.edu.qualadex.synergy.plugin.modeller.BModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Used to select the models and projects associated with the workspace.
 *
 */
public class BUpdateWorkspaceWindow extends JPanel implements ActionListener {
    /**
     * The list model is the data behind the list; after each change it is refilled from the
     * workspace or project rather than edited in place.
     */
    JLabel          titleLabel          = new JLabel();
    BListModel      currentListModel    = new BListModel();
    JList           currentList         = new JList(currentListModel);
    JButton         addButton           = new JButton();
    JButton         newButton           = new JButton();
    JButton         removeButton        = new JButton();
    JButton         okButton            = new JButton();
    GridBagLayout gridBaglayout1        = new GridBagLayout();

    JFileChooser        fileBrowser;
    BFileFilter         fileFilter;

    /**
     * parent carries the file and close events; workspaceGUI holds the projects; currentProject is
     * read only outside kProjects mode and may be null in kProjects mode on the paths shown.
     */
    BWorkspace          parent;
    BWorkspacePanel     workspaceGUI;
    BProject            currentProject;
    /**
     * Set only when Done is pressed and never cleared afterwards; read through confirmedUpdate.
     */
    boolean             okSelected;

    /**
     * Holds kProjects or kModels; any other value leaves the list empty, and addElement and
     * doDialect then follow their models branch.
     */
    private int     displayType;

    /** If this displays projects in the workspace */
    public static final int kProjects = 0;

    /** If this option displays models in the current project */
    public static final int kModels = 1;

    /**
     * Create the class.
     */
    public BUpdateWorkspaceWindow(  BWorkspace parent, BWorkspacePanel workspaceGUI,  BProject  currentProject,  int displayType ) {
        this.parent = parent;
        this.workspaceGUI  = workspaceGUI;
        this.currentProject  = currentProject;
        this.displayType = displayType;
        setLayout(gridBaglayout1);
        if (displayType == kProjects) {
            // Seeds the list from the source this mode edits; in kModels mode currentProject must
            // be non-null here.
            currentListModel.setContents(  workspaceGUI.getProjects() ) ;
        } else if (displayType == kModels) {
            currentListModel.setContents(  currentProject.getModels() ) ;
        }
        // Rebinds the field to a new list on the same model; this instance is the one placed in
        // the layout and queried by removeElement.
        currentList = new JList(currentListModel);
        // The title spans row 0. The list fills column 0 across rows 1 to 3 and takes all spare
        // space. The three buttons stack in column 1 at fixed height.
        add(  titleLabel, new BGridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(  currentList, new BGridBagConstraints(0, 1, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        add(  addButton, new BGridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(  removeButton, new BGridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(  okButton,new BGridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // Only these three buttons report to actionPerformed.
        addButton.addActionListener( this ) ;
        removeButton.addActionListener( this ) ;
        okButton.addActionListener( this ) ;
        // Runs after the components are built so the texts it sets land on them; it reads
        // currentProject in every mode but kProjects.
        doDialect();
    }

    /**
     * Implementation of the ActionListener method.
     * @param e the event that initiated this method
     */
    public void actionPerformed( ActionEvent e ) {
        Object source = e.getSource();
        // Sources are matched by identity against the button fields.
        if (source == addButton) {
            addElement();
        } else if (source == removeButton) {
            removeElement();
        } else if (source == okButton) {
            okSelected = true;
            closeWindow();
        }
    }

    /**
     * Called when we want to add something to the list.
     */
    private void addElement() {
        // The file request starts in the working directory ".".
        BGetFilesCE ce = new BGetFilesCE( "." ) ;
        BFileFilter filter;
        if (displayType == kProjects) {
            filter = new BFileFilter(   BDialect.getString(this,"projectfileextension"),  BDialect.getString(this,"projectFileFilter") ) ;
            ce.setTitle( BDialect.getString(this,"projectFileTitle") ) ;
        } else {
            filter = new BFileFilter(    BDialect.getString(this,"modelfileextension"),  BDialect.getString(this,"modelFileFilter") ) ;
            ce.setTitle(  BDialect.getString(this,"modelFileTitle") ) ;
        }
        ce.setFileFilter( filter ) ;

        // Adding is asynchronous: this method returns at once, and the list changes only when
        // OnUpdateComplete runs after a file is chosen.
        ce.setCompletionObject( new OnUpdateComplete( ) ) ;
        parent.dispatchEvent( ce ) ;
    }

    /**
     * Close the window.
     */
    void closeWindow(){
         BCloseWindowCE ce = new BCloseWindowCE(   parent, this ) ;
        parent.dispatchEvent( ce ) ;
    }

    /**
     * Returns true if the user elected to update the list.
     */
    public boolean confirmedUpdate() {
        return okSelected;
    }

    /**
     * Implement dialect objects.
     */
    protected void doDialect() {
        if (displayType == kProjects) {
            BSwingUtilities.setJLabelText(titleLabel, BDialect.getString(this, "currentProjects"));
        } else {
            // The project name is the single argument merged into the localized modelsIn text.
            Object[] args = new Object[1];
            args[0] = currentProject.getName();
           BSwingUtilities.setJLabelText(titleLabel,  BDialect.formatText(  BDialect.getString(this, "modelsIn"), args)  );
        }
       BSwingUtilities.setJButtonText(addButton,  BDialect.getString(this, "add"));
       BSwingUtilities.setJButtonText(removeButton,  BDialect.getString(this, "remove"));
       BSwingUtilities.setJButtonText(okButton,  BDialect.getString(this, "done"));
    }

    /**
     * Remove the contents of the currently selected element.
     */
    private void removeElement() {
        int selection = currentList.getSelectedIndex();
        // -1 means no row is selected, and nothing is removed.
        if (selection != -1) {
            if (displayType == kProjects) {
                // The selected element is cast to BProject, so in this mode the list must hold
                // only projects.
                workspaceGUI.removeProject(
                        (BProject)currentListModel.getElementAt( selection ));
                currentListModel.setContents(  workspaceGUI.getProjects() ) ;
            } else if (displayType == kModels) {
                if (currentProject.getModels().size() > 0) {
                    BModel model = (BModel)currentListModel.getElementAt(selection);
                    if (model != null) {
                        Debug.doPrintln("removing...");
                        // The model's editor is removed from the workspace view before the model
                        // leaves the project, and the list is then refilled from the project.
                        workspaceGUI.removeModelEditor(model);
                        currentProject.removeModel(model);
                    }
                    currentListModel.setContents(currentProject.getModels()) ;
                }
            }
        }
    }

    /**
     * When the file get is complete, read the new element into the list.
     */
    class OnUpdateComplete extends BCommandComplete {

        public void doComplete(BCommandEvent ce, int status) {
            // Any status other than kSuccess only logs a message.
            if (status == kSuccess) {
                BGetFilesCE  getFileCe = (BGetFilesCE)ce;
                // A null file means no file was chosen, and the list is left unchanged.
                if (getFileCe.getSelectedFile() == null) {
                    return;
                }
                Debug.doPrintln("Loading file");
                File  loadFile = getFileCe.getSelectedFile();
                String name = loadFile.getName().trim();
                // A name that is empty after trimming, such as "  ", is logged with the localized
                // nameError text and not added.
                if (name.length() > 0) {
                    if (displayType == kProjects) {
                        workspaceGUI.addProject(  loadFile, false);
                        // The list is refilled from its source, so it shows the added item in the
                        // order the source keeps.
                        currentListModel.setContents(  workspaceGUI.getProjects() ) ;
                    } else if (displayType == kModels) {
                        currentProject.addModel( loadFile, null);
                        currentListModel.setContents(  currentProject.getModels() ) ;
                    }
                } else {
                    Debug.doPrintln(  BDialect.getString(this,"nameError"));
                }
            } else {
                Debug.doPrintln("Error opening file");
            }
        }
    }
}
