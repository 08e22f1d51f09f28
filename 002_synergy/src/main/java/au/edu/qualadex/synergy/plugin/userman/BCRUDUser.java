/*
 * Builds a Swing form for creating or editing one BUser, and all window open and close requests go
 * out through the BUserMan as events. The dialog opener calls setBUser to fill the fields and
 * group list, then applies per-field enabling from the admin flag and whether the shown user is
 * the current user. OK copies the fields back into the same BUser object and sets isOk, then
 * closes the form. Add opens a member-selection dialog whose chosen groups are merged in when it
 * closes, and Change Password opens a child dialog. Closing the form also closes any child dialogs
 * it opened.
 */
package au.edu.qualadex.synergy.plugin.userman;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.lib.BSelectionListener;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowAdapter;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.userdb.BInvalidPropertyException;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Swing form holding the user's fields, a group list backed by groupListModel, and the OK, Cancel,
 * Add, Remove and Change Password buttons, all laid out on one GridBagLayout.
 */
public class BCRUDUser extends JPanel {
	JLabel userNameLabel = new JLabel();
	JLabel fullNameLabel = new JLabel();
	JLabel aliasLabel = new JLabel();
	JLabel groupsLabel = new JLabel();
	JLabel privilegeLabel = new JLabel();
	JLabel commentsLabel = new JLabel();
	JTextField userNameField = new JTextField();
	JTextField fullNameField = new JTextField();
	JTextField aliasField = new JTextField();
	JScrollPane groupsScrollPane = new JScrollPane();
	JScrollPane commentsScrollPane = new JScrollPane();
	JComboBox privilegeCombo = new JComboBox();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JTextArea commentsTextArea = new JTextArea();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * One listener serves every button and dispatches on the event source.
	 */
	private BButtonListener buttonListener = new BButtonListener();
	private String adminDisplay = "Administrator";
	private String userDisplay = "User";
	private String invalidPrivilege = "Invalid Privilege";
	/**
	 * The BUser passed to setBUser; doOK writes the field values into this same object.
	 */
	private BUser user = null;
	private DefaultListModel groupListModel = new DefaultListModel();
	private JList groupList = new JList();
	private Vector availableGroups = null;
	/**
	 * True only after doOK has stored every field without an exception; setBUser resets it to
	 * false.
	 */
	private boolean isOk = false;
	private BUserMan userManager;
	BMemberSelect memberSelect = null;
	JButton changePasswordButton = new JButton();
	JButton selectGroupButton = new JButton();
	JButton removeButton = new JButton();
	private JTextField emailField = new JTextField();
	private JLabel emailLabel = new JLabel();
	/**
	 * False when creating a user: jbInit then adds a password row, and doOK sets the password from
	 * it. True when editing: the password is changed only through BChangePassword.
	 */
	private boolean editting = false;
	private boolean administrator = false;
	private JLabel passwordLabel = null;
	private JPasswordField passwordField = null;
	/**
	 * Child dialogs are kept here so that doClose can close them together with this form.
	 */
	BChangePassword changePassword = null;

	/**
	 * Builds the layout without a user manager, so doClose, selectGroup and setBUser would fail on
	 * the null userManager if they were called.
	 */
	public BCRUDUser() {
		try {
			jbInit();
		} catch (Exception ex) {
		}
	}

	/**
	 * The flags must be set before jbInit runs, because jbInit reads editting to decide whether to
	 * add the password row.
	 */
	public BCRUDUser(BUserMan userManager, boolean editting, boolean admin) {
		this.userManager = userManager;
		this.editting = editting;
		administrator = admin;
		jbInit();
	}

	private void doCancel() {
		doClose();
	}

	protected void doClose() {
		// Closing is requested by dispatching an event to the manager rather than closing a window
		// directly, and the child dialogs are closed after that.
		BCloseWindowCE ce = new BCloseWindowCE(this, this);
		userManager.dispatchEvent(ce);

		//Close any children windows.
		if (changePassword != null)
			changePassword.doClose();

		if (memberSelect != null)
			memberSelect.doClose();
	}

	protected void doDialect() {
		// The display strings are reassigned here first, so the combo items added below are these
		// exact objects, which the getPrivilege overloads compare against.
		adminDisplay = BDialect.getString((BCRUDUser) this, "admindisplay");
		userDisplay = BDialect.getString((BCRUDUser) this, "userdisplay");
		invalidPrivilege = BDialect.getString((BCRUDUser) this, "invalidpriv");

		BSwingUtilities.setJLabelText(userNameLabel, BDialect.getString((BCRUDUser) this, "username"));
		BSwingUtilities.setJLabelText(fullNameLabel, BDialect.getString((BCRUDUser) this, "fullname"));
		BSwingUtilities.setJLabelText(emailLabel, BDialect.getString((BCRUDUser) this, "email"));
		BSwingUtilities.setJLabelText(aliasLabel, BDialect.getString((BCRUDUser) this, "alias"));
		BSwingUtilities.setJLabelText(groupsLabel, BDialect.getString((BCRUDUser) this, "groups"));
		BSwingUtilities.setJLabelText(privilegeLabel, BDialect.getString((BCRUDUser) this, "privilege"));
		BSwingUtilities.setJLabelText(commentsLabel, BDialect.getString((BCRUDUser) this, "comments"));

		// passwordLabel exists only when creating a user, which is why doDialect is called only
		// after it is built.
		if (passwordLabel != null)
			BSwingUtilities.setJLabelText(passwordLabel, BDialect.getString(this, "passwd"));

		BSwingUtilities.setJButtonText(okButton, BDialect.getString("ok"));
		BSwingUtilities.setJButtonText(cancelButton, BDialect.getString("cancel"));
		BSwingUtilities.setJButtonText(removeButton, BDialect.getString((BCRUDUser) this, "remove"));
		BSwingUtilities.setJButtonText(selectGroupButton, BDialect.getString((BCRUDUser) this, "add"));
		BSwingUtilities.setJButtonText(changePasswordButton, BDialect.getString((BCRUDUser) this, "changepw"));

		// Existing items are cleared first, so a repeated call does not add duplicate entries.
		if (privilegeCombo.getItemCount() > 0)
			BSwingUtilities.doJComboRemoveAllItems(privilegeCombo);

		// The add order makes index 0 the user entry and index 1 the admin entry, matching
		// privilege codes 0 and 1.
		BSwingUtilities.doJComboAddItem(privilegeCombo, userDisplay);
		BSwingUtilities.doJComboAddItem(privilegeCombo, adminDisplay);
	}

	/**
	 * Runnable that applies the final enabled state of each field, given the admin flag and
	 * whether the shown user is the current one.
	 */
	protected static class BButtonEnabler implements Runnable {
		private final BCRUDUser owner;

		protected BButtonEnabler(BCRUDUser theOwner) {
			owner = theOwner;
		}

		public void run() {
			// Runs on the caller's thread from setBUser, after the enabling that setBUser applied
			// from its isEnabled argument, and overrides it.
			boolean currentUser = owner.userManager.getCurrentUser().equals(owner.user);

			// Admin-only fields: user name, groups, Add and privilege. Personal details, comments
			// and OK are also open to the user editing their own record.
			owner.userNameField.setEnabled(owner.administrator);
			owner.groupList.setEnabled(owner.administrator);
			owner.selectGroupButton.setEnabled(owner.administrator);
			owner.privilegeCombo.setEnabled(owner.administrator);
			owner.fullNameField.setEnabled(owner.administrator || currentUser);

			//The email field should be editable by an admin or current user
			owner.emailField.setEnabled(owner.administrator || currentUser);
			owner.aliasField.setEnabled(owner.administrator || currentUser);
			// Change Password also needs editting, so it stays disabled while a new user is being
			// created, even for an admin.
			owner.changePasswordButton.setEnabled(owner.editting && (owner.administrator || currentUser));
			owner.commentsTextArea.setEnabled(owner.administrator || currentUser);
			owner.okButton.setEnabled(owner.administrator || currentUser);
		}
	}

	/**
	 * Runs the enabler directly on the calling thread; it is not posted to another thread.
	 */
	private void doFieldEnabling() {
		new BButtonEnabler(this).run();
	}

	private void doOK() {
		Debug.doPrintln("OK Pressed.");

		// Starts with capacity for the current group count; it is filled from groupListModel
		// below.
		Vector properties = new Vector(groupListModel.getSize());
		BStandardOutCE standardOut = null;

		// Nothing is written to the user unless the full name field is enabled, and isOk then
		// stays false.
		if (fullNameField.isEnabled()) {
			try {
				user.setName(userNameField.getText());
				user.setFullName(fullNameField.getText());
				user.setAlias(aliasField.getText());
				user.setEmailAddress(emailField.getText());
				user.setComments(commentsTextArea.getText());

				// Only creation reads the password field; leading and trailing spaces are trimmed
				// before the password is stored.
				if (!editting) {
					String pass = new String(passwordField.getPassword()).trim();
					user.setPassword(pass);
				}

				// The user's members are replaced with exactly the entries now in the list.
				for (int i = 0; i < groupListModel.getSize(); i++)
					properties.addElement(groupListModel.getElementAt(i));

				user.setMembers(properties);
				// The selected combo item maps to 1 or 0 by reference, or to -1 for anything else.
				user.setPrivilege(getPrivilege(privilegeCombo.getSelectedItem()));

				isOk = true;
			} catch (BInvalidPropertyException ipe) {
				// State 2: invalid privilege, state 1: empty name
				if (ipe.getState() == 2)
					standardOut = new BStandardOutCE(this, "The privilege selected is not valid");
				else if (ipe.getState() == 1)
					standardOut = new BStandardOutCE(this, "The user name is empty");

				if (standardOut != null)
					userManager.dispatchEvent(standardOut);
			}
		}

		// The form closes whether or not the save succeeded, so an error is reported only through
		// the output event.
		doClose();
	}

	private void doPasswordChange() {
		// A new dialog is created on each press, and the field keeps only the most recent one for
		// doClose.
		changePassword = new BChangePassword(userManager, user, administrator);

		// Opened as a modal dialog parented to this form, with a localized title key.
		BAddWindowCE ce = new BAddWindowCE(this, changePassword, new BString(this, "changepw"));
		ce.setDialog(true);
		ce.setParentDialog(this);

		userManager.dispatchEvent(ce);
	}

	// Privilege codes: 1 = administrator, 0 = user
	private String getPrivilege(int priv) {
		// Maps a stored code to its display string; for example 0 gives userDisplay, and 5 gives
		// invalidPrivilege.
		if (priv == 1)
			return adminDisplay;
		else if (priv == 0)
			return userDisplay;
		else
			return invalidPrivilege;
	}

	private int getPrivilege(Object priv) {
		// Uses reference equality, so it matches only when priv is the same String object held in
		// adminDisplay or userDisplay. An equal but distinct string gives -1.
		if (priv == adminDisplay)
			return 1;
		else if (priv == userDisplay)
			return 0;
		else
			return -1;
	}

	/**
	 * Lets the opener check, after the form closes, whether the edits were written to the user.
	 */
	public boolean isOk() {
		return isOk;
	}

	void jbInit() {
		// Disables Remove at the start, and enables Change Password only when editing.
		this.setSize(500, 400);
		commentsTextArea.setLineWrap(true);
		commentsTextArea.setWrapStyleWord(true);
		removeButton.setEnabled(false);
		changePasswordButton.setEnabled(editting);

		// Single-interval selection keeps every selection contiguous, so removeGroups can delete
		// it as one min-to-max range.
		groupList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		groupList.setModel(groupListModel);

		this.setLayout(gridBagLayout1);
		// Rows run user name 0, full name 1, email 2, alias 3, password 4 (created users only),
		// privilege 5, group and comment labels 6, lists 7 and buttons 8.
		this.add(userNameLabel, new BGridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(fullNameLabel, new BGridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(commentsLabel, new BGridBagConstraints(2, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(privilegeLabel, new BGridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                                                 GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(groupsLabel, new BGridBagConstraints(0, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                                              GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(emailLabel, new BGridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                                             GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(emailField, new BGridBagConstraints(2, 2, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
		                                             GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		this.add(aliasLabel, new BGridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                                             GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(userNameField, new BGridBagConstraints(2, 0, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
		                                                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		this.add(aliasField, new BGridBagConstraints(2, 3, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
		                                             GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		this.add(fullNameField, new BGridBagConstraints(2, 1, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
		                                                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		this.add(groupsScrollPane, new BGridBagConstraints(0, 7, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		                                                   GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		this.add(commentsScrollPane, new BGridBagConstraints(2, 7, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
		                                                     GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		this.add(privilegeCombo, new BGridBagConstraints(2, 5, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
		                                                 GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		this.add(okButton, new BGridBagConstraints(4, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
		                                           GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(cancelButton, new BGridBagConstraints(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
		                                               GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(changePasswordButton, new BGridBagConstraints(2, 8, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
		                                                       GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(selectGroupButton, new BGridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
		                                                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(removeButton, new BGridBagConstraints(0, 8, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
		                                               GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		groupsScrollPane.getViewport().add(groupList);
		commentsScrollPane.getViewport().add(commentsTextArea);

		okButton.addActionListener(buttonListener);
		cancelButton.addActionListener(buttonListener);
		selectGroupButton.addActionListener(buttonListener);
		removeButton.addActionListener(buttonListener);
		changePasswordButton.addActionListener(buttonListener);
		groupList.addListSelectionListener(new BSelectionListener(groupList.getSelectionModel(), removeButton));

		// The password row is added only when creating a user.
		if (editting == false) {
			passwordLabel = new JLabel();
			passwordField = new JPasswordField();
			this.add(passwordLabel, new BGridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
			                                                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			this.add(passwordField, new BGridBagConstraints(2, 4, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
			                                                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		}

		// Called last, so that the labels, buttons and optional password label it sets all exist.
		doDialect();
	}

	private void removeGroups() {
		// Because selection is one interval, min and max bound it; for example, selecting rows 2
		// to 4 removes all three rows.
		int start = groupList.getMinSelectionIndex();
		int end = groupList.getMaxSelectionIndex();

		Debug.doPrintln("The list model: " + groupListModel);

		groupListModel.removeRange(start, end);
	}

	private void selectGroup() {
		// A fresh selector is created each time, with the available groups handed to it before the
		// open event is dispatched.
		memberSelect = new BMemberSelect(userManager);

		BAddWindowCE ce = new BAddWindowCE(this, memberSelect, new BString(this, "MemberSelect"));
		// BMemberListener merges the chosen groups into the list when this dialog closes.
		ce.addWindowListener(new BMemberListener());
		ce.setDialog(true);
		ce.setParentDialog(this);
		memberSelect.setMembers(availableGroups);

		userManager.dispatchEvent(ce);
	}

	/**
	 * Stores the candidate groups that selectGroup passes to the member-selection dialog.
	 */
	public void setAvailableGroups(Vector avail) {
		availableGroups = avail;
	}

	/**
	 * Loads editUser into the form and clears isOk. isEnabled sets a first enabled state, which
	 * doFieldEnabling then recomputes at the end.
	 */
	public void setBUser(BUser editUser, boolean isEnabled) {
		Vector members = null;
		String name = editUser.getName();
		String fullname = editUser.getFullName();
		String alias = editUser.getAlias();
		String emailaddress = editUser.getEmailAddress();
		String comments = editUser.getComments();
		int priv = editUser.getPrivilege();

		user = editUser;
		isOk = false;

		userNameField.setEnabled(isEnabled);
		fullNameField.setEnabled(isEnabled);
		aliasField.setEnabled(isEnabled);
		emailField.setEnabled(isEnabled);
		groupList.setEnabled(isEnabled);
		privilegeCombo.setEnabled(isEnabled);
		commentsTextArea.setEnabled(isEnabled);

		// A null value leaves that field's current text unchanged.
		if (name != null)
			userNameField.setText(name);

		if (fullname != null)
			fullNameField.setText(fullname);

		if (alias != null)
			aliasField.setText(alias);

		if (emailaddress != null)
			emailField.setText(emailaddress);

		if (comments != null)
			commentsTextArea.setText(comments);

		members = user.getMembers();

		// The list is emptied before the user's members are copied in, so groups from an earlier
		// call do not remain.
		groupListModel.removeAllElements();

		if (members != null) {
			for (int i = 0; i < members.size(); i++)
				groupListModel.addElement(members.elementAt(i));
		}

		Debug.doPrintln("Privilege in set is: " + getPrivilege(priv));
		Debug.doPrintln("The number of items in the combo are: " + privilegeCombo.getItemCount());

		// A negative code leaves the combo's current selection unchanged.
		if (priv >= 0)
			BSwingUtilities.doJComboSetItem(privilegeCombo, getPrivilege(priv));

		doFieldEnabling();
	}

	/**
	 * Routes each press by comparing the event source with the button fields; an unmatched source
	 * is ignored.
	 */
	private class BButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			Object source = ae.getSource();

			Debug.doPrintln("Button Pressed.");

			if (source == okButton)
				doOK();
			else if (source == cancelButton)
				doCancel();
			else if (source == selectGroupButton)
				selectGroup();
			else if (source == removeButton)
				removeGroups();
			else if (source == changePasswordButton)
				doPasswordChange();
		}
	}

	private class BMemberListener extends BWindowAdapter {
		public void windowClosed(BWindowEvent bwe) {
			// Reads the closed window's content as the BMemberSelect that selectGroup opened.
			BMemberSelect ms = (BMemberSelect) bwe.getWindowContent();
			Vector selectedMembers = null;

			// A cancelled selection leaves the group list as it was.
			if (ms.isOk()) {
				selectedMembers = ms.getSelectedMembers();

				// Each selected group is added only if it is not already listed; for example,
				// choosing A and B when A is present appends only B.
				for (int i = 0; i < selectedMembers.size(); i++)
					if (groupListModel.contains(selectedMembers.elementAt(i)) == false)
						groupListModel.addElement(selectedMembers.elementAt(i));
			}
		}
	}
}
