/*
 * Collects a name for a new model and the package it is built from, then asks the workspace panel
 * to create it. Browse dispatches a BOpenPackageCE through the workspace, and OnNewModelComplete
 * writes the chosen package file name into the package field. OK checks that both fields are
 * non-blank, calls workspaceGUI.doCreateNewModel and closes the panel; a failed check sends one
 * error message through the workspace instead.
 */
package au.edu.qualadex.synergy.plugin.workspace;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.packager.event.BOpenPackageCE;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class BNewModelWindow extends JPanel
	implements ActionListener
{
  JLabel nameLabel = new JLabel();
  JLabel packageLabel = new JLabel();
  JTextField modelNameField = new JTextField();
  JTextField packageNameField = new JTextField();
  JButton browseButton = new JButton();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  BWorkspace parent;
  /**
   * The panel that actually creates the model; parent is used only to dispatch events.
   */
  BWorkspacePanel workspaceGUI;

  public BNewModelWindow( BWorkspace parent, BWorkspacePanel workspaceGUI )
  {
    this.parent = parent;
    this.workspaceGUI = workspaceGUI;
    this.setSize(400, 200);
    this.setLayout(new GridBagLayout());
    this.add(nameLabel,  new BGridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(modelNameField,  new BGridBagConstraints(1, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(packageLabel,  new BGridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(packageNameField,  new BGridBagConstraints(1, 1, 1, 1, 1.0, 1.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
     this.add(browseButton,  new BGridBagConstraints(2, 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(okButton,  new BGridBagConstraints(3, 2, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(cancelButton,  new BGridBagConstraints(3, 3, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));


    browseButton.addActionListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    doDialect();
  }

  /**
   * Unlike the project window, the text fields have no listener, so Enter in them does nothing.
   */
  public void actionPerformed( ActionEvent e )
  {
    Object source = e.getSource();
    if( source == okButton )
    	createModel();
	else if (source == cancelButton)
		closeWindow();
    else if( source == browseButton )
    	getPackage();
  }

  private void closeWindow()
  {
	// that will dispose of this window
	BCloseWindowCE ev = new BCloseWindowCE(parent, this);
	parent.dispatchEvent(ev);
  }

  private void createModel()
  {
    // Stays null on the success path, so the error dispatch below is skipped once the model is
    // created.
    BStandardOutCE toOutput = null;
    // The model name is checked first, so if both fields are blank only the nameError message is
    // shown.
    if( modelNameField.getText().trim().length() == 0 )
    	toOutput = new BStandardOutCE( this, BDialect.getString( this, "nameError" ) );
    else if( packageNameField.getText().trim().length() <= 0 )
    	toOutput = new BStandardOutCE( this, BDialect.getString( this, "noPackage" ) );
    else {
        // Both texts are passed untrimmed, and the model file name gets no extension here.
        workspaceGUI.doCreateNewModel( new File( modelNameField.getText() ), packageNameField.getText() );
  		closeWindow();
    }
    // At most one error message is sent per OK press; the panel stays open so the user can fix the
    // field.
    if( toOutput != null ) {
 	    toOutput.setUserResponseOption( 0 );
        toOutput.setMessageType( 1 );
        parent.dispatchEvent( toOutput );
    }
  }

        /**
         * Change the windows language
         */
        protected void doDialect()
        {
                nameLabel.setText( BDialect.getString( this, "name" ) );
                packageLabel.setText( BDialect.getString( this, "package" ) );
                browseButton.setText( BDialect.getString( "browse" ) );
                okButton.setText( BDialect.getString( "ok" ) );
                cancelButton.setText( BDialect.getString( "cancel" ) );
        }

  /**
   * Get the name of a package for a new model
   */
  private void getPackage()
  {
    // The completion object is handed straight to the event's constructor, so the package name
    // comes back through OnNewModelComplete.
    BOpenPackageCE pkgEv = new BOpenPackageCE( this, new OnNewModelComplete() );
    parent.dispatchEvent( pkgEv );
  }

  class OnNewModelComplete extends BCommandComplete
  {
    public void doComplete(BCommandEvent event, int status){
      if (status == BCommandComplete.kSuccess) {
  		// The cast holds because this callback is attached only to the BOpenPackageCE built in
  		// getPackage.
  		BOpenPackageCE filesChosenEv = (BOpenPackageCE)event;
        if (filesChosenEv.getFileName() != null) {
          // A null file name leaves the package field unchanged, so whatever was typed there
          // survives.
          BSwingUtilities.setJText(packageNameField, filesChosenEv.getFileName());
        }
      }
      else {
		Debug.doPrintln("Error opening file");
      }
    }
  }

}
