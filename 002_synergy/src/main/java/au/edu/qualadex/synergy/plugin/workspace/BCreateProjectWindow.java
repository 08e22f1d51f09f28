/*
 * Collects a project file name and whether the project goes into the current workspace or a new
 * one. The Browse button asks the parent workspace for a file through a BGetFilesCE, and
 * OnNewProjectComplete copies the chosen path into the name field. Pressing OK, or Enter in the
 * name field, checks that the name is not blank, hands the file to parent.addProject and then
 * closes the panel. Every request, including the close and any error message, is sent through
 * parent.dispatchEvent.
 */
package au.edu.qualadex.synergy.plugin.workspace;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.lib.io.BFileFilter;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BGetFilesCE;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class BCreateProjectWindow extends JPanel
	implements ActionListener
{
  JLabel nameLabel = new JLabel();
  JTextField nameField = new JTextField();
  JRadioButton currentRadioButton;
  JRadioButton newRadioButton;
  JButton browseButton = new JButton();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  /**
   * The workspace that owns this panel: it receives every dispatched event and the final
   * addProject call.
   */
  BWorkspace parent;

  /**
   * When forceNew is true, the current-workspace option is disabled and the new-workspace option
   * is preselected, so the user cannot move the project into the current workspace.
   */
  public BCreateProjectWindow(boolean forceNew, BWorkspace parent)
  {
  	currentRadioButton = new JRadioButton();
  	newRadioButton = new JRadioButton();
    this.parent = parent;
    this.setSize(400, 200);
    this.setLayout(new GridBagLayout());
    this.add(nameLabel,  new BGridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(nameField,  new BGridBagConstraints(1, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
     this.add(browseButton,  new BGridBagConstraints(2, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    // The ButtonGroup keeps the two radio buttons exclusive, so newRadioButton.isSelected() alone
    // carries the user's choice to addProject.
    ButtonGroup group = new ButtonGroup();
    group.add(currentRadioButton);
    group.add(newRadioButton);
    if (forceNew) {
    	currentRadioButton.setEnabled(false);
    	newRadioButton.setSelected(true);
    } else {
    	currentRadioButton.setSelected(true);
    }
    this.add(currentRadioButton,  new BGridBagConstraints(0, 1, 2, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(newRadioButton,  new BGridBagConstraints(0, 2, 2, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(okButton,  new BGridBagConstraints(3, 2, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(cancelButton,  new BGridBagConstraints(3, 3, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));


    browseButton.addActionListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    // Listening on the text field makes Enter there act exactly like OK.
    nameField.addActionListener( this );

    // Button and label texts are set only after every component exists, since doDialect writes
    // into all of them.
    doDialect();
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    // Events are told apart by the identity of their source component, so each listener registered
    // above needs its own branch here.
    if( source == browseButton )
    	setProjectName();
    else if( source == nameField )
    	doCreateNewProject();
    else if( source == okButton )
    	doCreateNewProject();
    else if( source == cancelButton )
    	closeWindow();
  }

  private void closeWindow()
  {
	  // that will dispose of this window
      BCloseWindowCE ev = new BCloseWindowCE(parent, this);
      // The close request goes through the workspace, which removes this panel, rather than the
      // panel hiding itself.
      parent.dispatchEvent(ev);
  }

  /**
   * Create a new project specified by the project name field
   */
  private void doCreateNewProject()
  {
    // check if the name is valid
    if( nameField.getText().trim().length() == 0 ) {
      // A whitespace-only name such as "   " trims to length 0 and lands here; the panel stays
      // open so the user can correct it.
      BStandardOutCE error = new BStandardOutCE(this, BDialect.getString("fileNameErrorMessage"));
      error.setUserResponseOption( 0 );
      error.setMessageType( 3 );
      parent.dispatchEvent( error );
    }
    else {
      Debug.doPrintln("Project name is "+nameField.getText());
      // The untrimmed text is used, so a leading or trailing space stays in the path, and no
      // extension is added at this point.
      File projectFile = new File( nameField.getText() );
      // Passing true asks the workspace to take the project into a new workspace; false keeps it
      // in the current one.
      parent.addProject(projectFile, newRadioButton.isSelected());
      // The panel closes only after addProject has been called, so a failed validation above never
      // closes it.
      closeWindow();
    }
  }

  protected void doDialect() {
      BSwingUtilities.setJButtonText( browseButton, BDialect.getString( "browse" ) );
      BSwingUtilities.setJButtonText( okButton, BDialect.getString( "ok" ) );
      BSwingUtilities.setJButtonText( cancelButton, BDialect.getString( "cancel" ) );
      BSwingUtilities.setJButtonText( currentRadioButton, BDialect.getString( this, "toCurrentWorkspace" ) );
      BSwingUtilities.setJButtonText( newRadioButton, BDialect.getString( this, "toNewWorkspace" ) );
      BSwingUtilities.setJLabelText( nameLabel, BDialect.getString( this, "name" ) );
  }

  public void setProjectName()
  {
    // check for filetype
    BFileFilter filter = new BFileFilter(BDialect.getString(this, "projectfileextension"),
                                         BDialect.getString(this, "projectFileFilter"));
    // The chosen file is not returned by this call; it reaches nameField only through the
    // completion object attached below.
    BGetFilesCE setNameCE = new BGetFilesCE(".");
    setNameCE.setTitle(BDialect.getString(this, "createproject"));
    setNameCE.setFileFilter(filter);
    setNameCE.setCompletionObject(new OnNewProjectComplete());
    parent.dispatchEvent(setNameCE);
  }

  /**
   * Runs when the file request finishes and writes into nameField of the enclosing panel.
   */
  class OnNewProjectComplete extends BCommandComplete
  {
    public OnNewProjectComplete()
    {
    }

    public void doComplete(BCommandEvent event, int status){
      // Only a successful request that also has a selected file changes the field; any other
      // status is just logged.
      if (status == BCommandComplete.kSuccess) {
        BGetFilesCE filesChosenEv = (BGetFilesCE)event;
        if (filesChosenEv.getSelectedFile() != null) {
          Debug.doPrintln("Loading file");
          File selectedFile = filesChosenEv.getSelectedFile();
          // The full path replaces whatever was typed, but no project is created until OK is
          // pressed.
          nameField.setText(selectedFile.getPath());
        }
      }
      else {
          Debug.doPrintln("Error opening file");
      }
    }
  }

}
