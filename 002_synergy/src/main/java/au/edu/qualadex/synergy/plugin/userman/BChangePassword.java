/*
 * Shows a form for changing a user's password and leaves out the old-password row when built for
 * an administrator. OK trims the fields and checks them locally: non-administrators must type an
 * old password, and the two new entries must match. Failures are shown through BStandardOutCE
 * messages. Otherwise a BChangePasswordCE goes to the server with a BPasswordChangeComplete, which
 * closes the window on success or shows the matching message. isAdmin must be set before jbInit,
 * because the layout depends on it.
 */
package au.edu.qualadex.synergy.plugin.userman;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.userdb.BUser;
import au.edu.qualadex.synergy.plugin.userdb.event.BChangePasswordCE;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class BChangePassword extends JPanel {

	JLabel originalLabel = new JLabel();
	JLabel newLabel = new JLabel();
	JLabel reenterLabel = new JLabel();
	JPasswordField originalField = new JPasswordField();
	JPasswordField newField = new JPasswordField();
	JPasswordField reenterField = new JPasswordField();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	/**
	 * Carries the window-close and message events locally and the change request to the server.
	 */
	private BPlugin eventDispatcher = null;
	private BUser user = null;
	private BActionListener actionListener = new BActionListener();
	boolean isAdmin = false;
	
	public BChangePassword(BPlugin eventDispatcher, BUser user, boolean admin) {
		super();
		// Assigned before jbInit because jbInit reads it to decide whether to add the old-password
		// row; eventDispatcher and user are set afterwards, since jbInit does not use them.
		isAdmin = admin;
		jbInit();
		this.eventDispatcher = eventDispatcher; 
		this.user = user;
	}
	
	/**
		Closes the window.
	*/
	protected void doClose()
	{
		BCloseWindowCE closeWindow = new BCloseWindowCE(this, this);
		eventDispatcher.dispatchEvent(closeWindow);
	}
	
	public void doDialect()
	{
		BSwingUtilities.setJLabelText(originalLabel, BDialect.getString(this, "passwdo"));
		BSwingUtilities.setJLabelText(reenterLabel, BDialect.getString(this, "passwdr"));
		BSwingUtilities.setJLabelText(newLabel, BDialect.getString(this, "passwdn"));
		BSwingUtilities.setJButtonText(okButton, BDialect.getString("ok"));
		BSwingUtilities.setJButtonText(cancelButton, BDialect.getString("cancel"));
	}
	
	/**
	 * Wraps the text in a BStandardOutCE with the given type and dispatches it locally; every
	 * caller here passes type 1.
	 */
	protected void doMessage(String message, int messageType)
	{
		BStandardOutCE error = new BStandardOutCE(this, message);
		error.setMessageType(messageType);
		eventDispatcher.dispatchEvent(error);
	}
	
	private void doOK()
	{
		String newPassword = null;
		String reenteredPassword = null;
			String originalPassword = null;
			// Trimming means "  abc " is read as "abc", and an old password of only spaces becomes
			// empty and fails the non-administrator check.
			originalPassword = new String(originalField.getPassword()).trim(); //Strip any surrounding blanks
			newPassword = new String(newField.getPassword()).trim();
			reenteredPassword = new String(reenterField.getPassword()).trim();
		// Administrators skip the old-password check; their form does not contain the old-password
		// field.
		if (!isAdmin)
			if (!(originalPassword.length() > 0))
			{
				doMessage(BDialect.getString(this,"wrongOldPassword"), 1);
				return;
			}
		// Compared after trimming, so "abc" and "abc " count as matching.
		if (!newPassword.equals(reenteredPassword))
		{
			doMessage(BDialect.getString(this, "wrongNewPassword"), 1);
			return;
		}
		// The old password is sent even for administrators; the server's reply comes back through
		// BPasswordChangeComplete.doComplete.
		BChangePasswordCE cce = new BChangePasswordCE(this, user, originalPassword, newPassword, new BPasswordChangeComplete());
		eventDispatcher.dispatchEventServer(cce);
	}

	//Component initialization
	void jbInit() {
		this.setSize(300, 200);
		this.setLayout(gridBagLayout1);
		if (!isAdmin)
		{
			this.add(originalLabel, new BGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			this.add(originalField, new BGridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}
		this.add(newLabel, new BGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(reenterLabel, new BGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(newField, new BGridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(reenterField, new BGridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// OK sits in column 2 and Cancel in column 1; Cancel's weight of 1.0 and east anchor push
		// both buttons to the right.
		this.add(okButton, new BGridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(cancelButton, new BGridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		okButton.addActionListener(actionListener);
		cancelButton.addActionListener(actionListener);
		doDialect();
	}
	
	private class BActionListener implements ActionListener
	{
		BActionListener() 
		{}
		
		public void actionPerformed(ActionEvent e)
		{
			Object source = e.getSource();
			if (source == okButton)
			{
				doOK();
			} else if (source == cancelButton)
			{
				doClose();
			}
		}
	}
	
	public class BPasswordChangeComplete extends BCommandComplete
	{
		public BPasswordChangeComplete()
		{}
		/**
		 * The status parameter is unused. The command's status is checked for kLowPrivilege first;
		 * otherwise the state decides: 0 closes the window, 1 reports user not found, 2 reports a
		 * wrong old password, and any other value is logged and shown as an unknown error.
		 */
		public void doComplete(BCommandEvent command, int status)
		{
			Debug.doPrintln("Do complete was called.");
			// Get the return status of the password change
			int returnStatus = ((BChangePasswordCE) command).getState();
			if (((BChangePasswordCE) command).getStatus() == BChangePasswordCE.kLowPrivilege)
			{
				// Refused before the password was looked at: the server sets the status, not the state
				doMessage(BDialect.getString(this, "lowPrivilege"), 1);
			} else if (returnStatus == 2)
			{
				Debug.doPrintln("Error");
				doMessage(BDialect.getString(this,"wrongOldPassword"), 1);
			} else if (returnStatus == 0)
			{
				Debug.doPrintln("Success. Closing window.");
				// Close my panel
				doClose();
			} else if (returnStatus == 1)
			{
				Debug.doPrintln("Error: No user");
				doMessage(BDialect.getString(this, "usernf"), 1);
			} else
			{
				Debug.doPrintln("Invalid return status from change password: " + returnStatus, 2);
				doMessage(BDialect.getString(this, "unknownError"), 1);
			}
		}
	}
	
}
