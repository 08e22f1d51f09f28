/*
 * A Swing panel for viewing and editing one BGroup: its name, privilege, comment text and member
 * list. setBGroup copies the group into the fields and into the list model. OK writes the fields
 * back into the same BGroup object, and Cancel leaves it alone; both then ask the user manager to
 * close the window by dispatching a BCloseWindowCE. The Add button opens a BMemberSelect window,
 * and its close listener merges the chosen members into the list. Which fields can be edited
 * depends on the administrator flag given at construction and on the editable flag passed to
 * setBGroup. Callers read isOk after the panel closes.
 */
package au.edu.qualadex.synergy.plugin.userman;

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
import au.edu.qualadex.synergy.plugin.userdb.BGroup;
import au.edu.qualadex.synergy.plugin.userdb.BInvalidPropertyException;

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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class BCRUDGroup extends JPanel {
  JLabel groupLabel = new JLabel();
  JLabel privilegeLabel = new JLabel();
  JPanel usersPanel = new JPanel();
  JLabel usersLabel = new JLabel();
  JLabel commentsLabel = new JLabel();
  JButton removeButton = new JButton();
  JButton selectButton = new JButton();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  JTextField nameField = new JTextField();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane usersScrollPane = new JScrollPane();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JComboBox privilegeCombo = new JComboBox();
  JList userList = new JList();
  JTextArea commentsTextArea = new JTextArea();

  /**
   * These defaults are replaced by localised text in doDialect, and the same String objects become
   * the combo items that getPrivilege(Object) matches by reference.
   */
  private String adminDisplay = "Administrator";
  private String userDisplay = "User";
  private String invalidPrivilege = "Invalid Privilege";

  /**
   * Handed to each new member selector; stays null until setAvailableUsers is called.
   */
  private Vector availableUsers = null;
  private BGroup group = null;
  /**
   * True only after doOK has applied every setter without an exception; setBGroup and doCancel
   * reset it.
   */
  private boolean isOk = false;
  private DefaultListModel userListModel = new DefaultListModel();
  private BButtonListener buttonListener = new BButtonListener();

  private BUserMan userManager;

  private boolean editting = false;
  private boolean administrator = false;

  /**
   * The selector opened most recently, or null before Add is first pressed; doClose closes it as
   * well.
   */
  BMemberSelect memberSelect = null;

  /**
   * Default constructor
   */
  public BCRUDGroup() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Constructor passing user manager, editting and administrator capabilities
   * @param manager the user manager
   * @param editting editting capability
   * @param administrator administrator capability
   */
  public BCRUDGroup(BUserMan manager, boolean editting, boolean administrator) {
    // Set before jbInit because jbInit reads administrator, both for field enabling and for the
    // list's selection listener.
    userManager = manager;
    this.editting = editting;
    this.administrator = administrator;
    jbInit();
  }

  /**
   * Cancel the dialog
   */
  private void doCancel() {
    isOk = false;
    doClose();
  }

  protected void doClose() {
    // Closing is requested as an event sent through the user manager rather than by closing a
    // window directly.
    BCloseWindowCE wce = new BCloseWindowCE(this, this);
    userManager.dispatchEvent(wce);

    if (memberSelect != null) {
      memberSelect.doClose();
    }
  }

  /**
   * Set the localised strings
   */
  protected void doDialect() {
    // These are reassigned before the combo items are added below, so the items are exactly these
    // objects, which the == checks in getPrivilege(Object) depend on.
    adminDisplay = BDialect.getString(this, "admindisplay");
    userDisplay = BDialect.getString(this, "userdisplay");
    invalidPrivilege = BDialect.getString(this, "invalidpriv");

    BSwingUtilities.setJLabelText(groupLabel, BDialect.getString(this, "name"));
    BSwingUtilities.setJLabelText(privilegeLabel, BDialect.getString(this, "privilege"));
    BSwingUtilities.setJLabelText(commentsLabel, BDialect.getString(this, "comments"));
    BSwingUtilities.setJLabelText(usersLabel, BDialect.getString(this, "users"));

    BSwingUtilities.setJButtonText(removeButton, BDialect.getString(this, "remove"));
    BSwingUtilities.setJButtonText(selectButton, BDialect.getString(this, "add"));

    // OK and Cancel use the single-argument lookup, while the other labels use keys scoped to this
    // panel.
    BSwingUtilities.setJButtonText(okButton, BDialect.getString("ok"));
    BSwingUtilities.setJButtonText(cancelButton, BDialect.getString("cancel"));

    // Clears the combo first so that calling this more than once does not duplicate the entries.
    if (privilegeCombo.getItemCount() > 0) {
      BSwingUtilities.doJComboRemoveAllItems(privilegeCombo);
    }

    synchronized (privilegeCombo) {
      BSwingUtilities.doJComboAddItem(privilegeCombo, adminDisplay);
      BSwingUtilities.doJComboAddItem(privilegeCombo, userDisplay);
    }
  }

  /**
   * Enabled the fields of the dialog according to user privileges
   */
  private void doFieldEnabling() {
    // The remove button is not set here; it starts disabled in jbInit and the selection listener
    // controls it after that.
    nameField.setEnabled(administrator);
    privilegeCombo.setEnabled(administrator);
    selectButton.setEnabled(administrator);
    commentsTextArea.setEnabled(administrator); 
    okButton.setEnabled(administrator);
  }

  /**
   * Update the group when dialog closes
   */
  private void doOK() {
    // Update the group.
    Vector members = new Vector(userListModel.getSize());
    BStandardOutCE ce = null;

    // nameField being enabled serves as the edit gate: setBGroup disables it unless the group is
    // editable and the user is an administrator, so a read-only view closes without changing the
    // group.
    if (nameField.isEnabled()) {
      try {
        // The setters run in order and are not rolled back. For example, if setPrivilege throws,
        // the name, comments and members have already been changed on the group, and isOk stays
        // false.
        group.setName(nameField.getText());
        group.setComments(commentsTextArea.getText());

        for (int i = 0; i < userListModel.getSize(); i++) {
          members.addElement(userListModel.getElementAt(i));
        }

        group.setMembers(members);
        // A combo item that is not one of the two display objects maps to -1 here.
        group.setPrivilege(getPrivilege(privilegeCombo.getSelectedItem()));

        isOk = true;
      } catch (BInvalidPropertyException bipe) {
        // state 2: invalid privilege, state 1: missing group name
        if (bipe.getState() == 2) {
          ce = new BStandardOutCE(this, BDialect.getString(this, "invalPriv"));
        } else if (bipe.getState() == 1) {
          ce = new BStandardOutCE(this, BDialect.getString(this, "nogroup"));
        }

        // An exception state other than 1 or 2 produces no message.
        if (ce != null) userManager.dispatchEvent(ce);
      }
    }

    // Reached on success, on a rejected property and in read-only mode alike, so a failed save
    // still closes the panel, with isOk false.
    doClose();
  }

  /**
   * Get a string representation of a privilege
   * @param privilege the privilege ordinal (1 administrator, 0 user)
   * @return privilege in string format
   */
  private String getPrivilege(int privilege) {
    // Reverse of getPrivilege(Object): 1 gives the admin string, 0 the user string, and any other
    // value gives invalidPrivilege, which is not a combo item.
    if (privilege == 1) {
      return adminDisplay;
    } else if (privilege == 0) {
      return userDisplay;
    }

    return invalidPrivilege;
  }

  /**
   * Get the privilege ordinal from it string representation
   * @param privilege the privilege in string format 
   * @return the privilege ordinal (1 administrator, 0 user, -1 unknown)
   */
  private int getPrivilege(Object privilege) {
    // Uses == rather than equals, so only the exact String instances placed in the combo match; an
    // equal string from anywhere else returns -1.
    if (privilege == adminDisplay) {
      return 1;
    } else if (privilege == userDisplay) {
      return 0;
    }

    return -1;
  }

  /**
   * Is the ok button pressed
   * @return true if ok button pressed
   */
  public boolean isOk() {
    return isOk;
  }

  /**
   * Initialisation
   */
  void jbInit() {

    usersPanel.setLayout(gridBagLayout2);

    userList.setModel(userListModel);
    commentsTextArea.setLineWrap(true);
    commentsTextArea.setWrapStyleWord(true);
    // Stays disabled until the selection listener registered below changes it.
    removeButton.setEnabled(false);
    
    this.setLayout(gridBagLayout1);
    this.add(groupLabel, new BGridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,10, 0, new Insets(5, 5, 5, 5), 0, 0));
    this.add(privilegeLabel, new BGridBagConstraints(0, 1, 1, 1, 0.0, 0.0 ,10, 0, new Insets(5, 5, 5, 5), 0, 0));
    this.add(usersPanel, new BGridBagConstraints(0, 3, 2, 3, 1.0, 1.0 ,10, 1, new Insets(0, 0, 0, 0), 0, 0));
    this.usersPanel.add(usersScrollPane, new BGridBagConstraints(0, 1, 2, 1, 1.0, 1.0 ,10, 1, new Insets(5, 5, 5, 5), 0, 0));
    usersScrollPane.getViewport().add(userList, null);
    this.usersPanel.add(usersLabel, new BGridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,17, 0, new Insets(5, 16, 0, 0), 0, 0));
    this.usersPanel.add(selectButton, new BGridBagConstraints(1, 2, 1, 1, 0.0, 0.0 ,10, 0, new Insets(5, 5, 5, 5), 0, 0));
    this.usersPanel.add(removeButton, new BGridBagConstraints(0, 2, 1, 1, 1.0, 0.0 ,13, 0, new Insets(5, 5, 5, 5), 0, 0));
    this.add(commentsLabel, new BGridBagConstraints(2, 3, 1, 1, 0.0, 0.0 ,10, 0, new Insets(5, 5, 5, 5), 0, 0));
    this.add(okButton, new BGridBagConstraints(3, 5, 1, 1, 0.0, 0.0 ,10, 0, new Insets(5, 5, 5, 5), 0, 0));
    this.add(cancelButton, new BGridBagConstraints(2, 5, 1, 1, 1.0, 0.0 ,13, 0, new Insets(5, 5, 5, 5), 0, 0));
    this.add(nameField, new BGridBagConstraints(1, 0, 3, 1, 1.0, 0.0 ,10, 2, new Insets(5, 5, 5, 5), 0, 0));
    this.add(jScrollPane1, new BGridBagConstraints(2, 4, 2, 1, 1.0, 1.0 ,10, 1, new Insets(5, 5, 5, 5), 0, 0));
    jScrollPane1.getViewport().add(commentsTextArea, null);
    this.add(privilegeCombo, new BGridBagConstraints(1, 1, 3, 1, 1.0, 0.0 ,10, 2, new Insets(5, 5, 5, 5), 0, 0));

    okButton.addActionListener(buttonListener);
    cancelButton.addActionListener(buttonListener);
    selectButton.addActionListener(buttonListener);
    removeButton.addActionListener(buttonListener);

    // Selection changes in the user list go to BSelectionListener together with removeButton and
    // the administrator flag.
    userList.addListSelectionListener(
    		new BSelectionListener(userList.getSelectionModel(),
    				removeButton, administrator));

    // Enabling runs first; doDialect then sets the labels and fills the privilege combo.
    doFieldEnabling();
    doDialect();
  }

  /**
   * Remove selected users
   */
  private void removeUsers() {
    // Get the selected items.
    int[] selected = userList.getSelectedIndices();

    // Removes only the selected rows, from the highest index down so earlier indices stay valid.
    for (int i = selected.length - 1; i >= 0; i--) {
      // Example: with list A,B,C,D and B and D selected, the indices are {1,3}. Removing 3 and
      // then 1 leaves A,C. Going forward would remove 1 first, leaving three items, and remove(3)
      // would then be out of range.
      userListModel.remove(selected[i]);
    }
  }

  /**
   * Select users
   */
  private void selectUsers() {
    // A new selector is created on each Add, replacing the reference kept for doClose.
    memberSelect = new BMemberSelect(userManager);
    BAddWindowCE awe = new BAddWindowCE(this, memberSelect, new BString(this, "memselect"));
    // The listener merges the selection into the list when the selector window closes.
    awe.addWindowListener(new BMemberListener());
    awe.setDialog(true);
    awe.setParentDialog(this);

    // The available users are set before dispatch, so the selector already has them when its
    // window is added.
    memberSelect.setMembers(availableUsers);

    userManager.dispatchEvent(awe);
  }

/**
 * Set the available users
 * @param users the available users
 */
  public void setAvailableUsers(Vector users) {
    availableUsers = users;
  }

  /**
   * Set the group
   * @param group the group
   * @param isEditable is the group editable
   */
  public void setBGroup(BGroup group, boolean isEditable) {
    String name = null;
    String comments = null;
    Vector members = null;
    int privilege = -1;

    // group must not be null, because its getters are called directly.
    name = group.getName();
    comments = group.getComments();
    privilege = group.getPrivilege();
    this.group = group;

    // Reset so that an OK from an earlier edit does not carry over to this group.
    isOk = false;

    // okButton and selectButton are left as doFieldEnabling set them, so an administrator viewing
    // a read-only group still has OK enabled, but doOK skips writing because nameField is
    // disabled.
    nameField.setEnabled(isEditable && administrator);
    privilegeCombo.setEnabled(isEditable && administrator);
    commentsTextArea.setEnabled(isEditable && administrator);

    if (name != null) {
      nameField.setText(name);
    }

    if (comments != null) {
      commentsTextArea.setText(comments);
    }

    members = this.group.getMembers();
    // Cleared before refilling so that members of a previously shown group do not remain.
    userListModel.removeAllElements();

    if (members != null) {
      for (int i = 0; i < members.size(); i++) {
        userListModel.addElement(members.elementAt(i));
      }
    }

    // A negative privilege leaves the current combo selection as it is; 1 or 0 selects the
    // matching display string.
    if (privilege >= 0) {
      privilegeCombo.setSelectedItem(getPrivilege(privilege));
    }
  }

  /**
   * Inner class for action listening
   */
  private class BButtonListener implements ActionListener {

    BButtonListener() {}

    public void actionPerformed(ActionEvent ae) {
      // Each button is identified by reference to its field, since one listener instance serves
      // all four buttons.
      Object actor = ae.getSource();

      if (actor == okButton) {
        doOK();
      } else if (actor == cancelButton) {
        doCancel();
      } else if (actor == selectButton) {
        selectUsers();
      } else if (actor == removeButton) {
        removeUsers();
      }
    }
  }

  /**
   * Inner class for window listening
   */
  private class BMemberListener extends BWindowAdapter {

	BMemberListener() {}

	public void windowClosed(BWindowEvent we) {
		// Only member selector windows get this listener, so the cast matches the window content
		// added in selectUsers.
		BMemberSelect ms = (BMemberSelect) we.getWindowContent();
		Vector ids = null;

		// Cancelling the selector keeps the current list. Accepting adds the selection to the
		// list, and the contains check drops duplicate entries.
		if (ms.isOk()) {
			ids = ms.getSelectedMembers();

			for (int i = 0; i < ids.size(); i++) {
				// contains uses equals on the list model's elements, so a member already listed is
				// not added again.
				if (!userListModel.contains(ids.elementAt(i))) {
					userListModel.addElement(ids.elementAt(i));
				}
			}
		}
	}
  }
}
