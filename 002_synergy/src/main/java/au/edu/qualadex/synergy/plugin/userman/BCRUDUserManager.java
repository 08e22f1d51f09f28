/*
 * Shows users and groups in two side-by-side lists, with buttons and double-click to open, add or
 * remove entries. Adding or opening builds a BCRUDUser or BCRUDGroup editor and pairs it with a
 * completion object. It then sends a dialog window event through userManager. When that dialog
 * finishes, the completion checks whether it was confirmed and only then sends an add or update
 * event to the server, while removal goes to the server at once. setUsers and setGroups fill the
 * list models and keep the vectors that editors get as their choices. A background thread fetches
 * the administrator flag, which decides the add buttons and is passed to the delete buttons'
 * selection listeners.
 */
package au.edu.qualadex.synergy.plugin.userman;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.lib.BGridBagConstraints;
import au.edu.qualadex.synergy.lib.BListModel;
import au.edu.qualadex.synergy.lib.BSelectionListener;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BCloseWindowCE;
import au.edu.qualadex.synergy.plugin.userdb.BGroup;
import au.edu.qualadex.synergy.plugin.userdb.BUser;
import au.edu.qualadex.synergy.plugin.userdb.event.BAddGroupCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BAddUserCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BRemoveGroupCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BRemoveUserCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUpdateGroupCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUpdateUserCE;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;

/**
 * Users sit in grid column 0 and groups in column 1, both weighted 1.0 so they share the width
 * equally; the close button row sits below and spans both columns.
 */
public class BCRUDUserManager extends JPanel {

	GridBagLayout mainGridBagLayout = new GridBagLayout();
	JPanel userPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JLabel userLabel = new JLabel();
	JScrollPane userScrollPane = new JScrollPane();
	JList userList = new JList();
	JButton openUserButton = new JButton();
	JButton addUserButton = new JButton();
	JButton deleteUserButton = new JButton();
	JButton okButton = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel groupPanel = new JPanel();
	JButton addGroupButton = new JButton();
	JLabel groupLabel = new JLabel();
	JScrollPane groupScrollPane = new JScrollPane();
	JButton deleteGroupButton = new JButton();
	JList groupList = new JList();
	JButton openGroupButton = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	/**
	 * Each of these keeps a button's enabled state in step with its list's selection; the two
	 * delete ones also receive the administrator result from BButtonEnabler, so they must exist
	 * before doButtonEnabling runs.
	 */
	BSelectionListener deleteUserSelectionListener = null;
	BSelectionListener deleteGroupSelectionListener = null;
	BSelectionListener openUserSelectionListener = null;
	BSelectionListener openGroupSelectionListener = null;
	/**
	 * Hold only the editor most recently opened of each kind, each add or open replacing the last,
	 * so doCloseWindow can close it together with this panel.
	 */
	BCRUDUser editUser = null;
	BCRUDGroup editGroup = null;
	
	/**
	 * Stays false until BButtonEnabler's thread sets it, so any editor created before that check
	 * returns is built with false.
	 */
	private boolean isAdministrator = false;
	private BButtonListener buttonListener = new BButtonListener();
	private BMouseListener mouseListener = new BMouseListener(this);
	
	private BUserMan userManager = null;
	/**
	 * Null until setUsers or setGroups is called; passed to editors as the available members or
	 * groups.
	 */
	private Vector users = null;
	private Vector groups = null;
	private BListModel groupListModel = new BListModel();
	private BListModel userListModel = new BListModel();

	public BCRUDUserManager(BUserMan userManager) {
		super();
		this.userManager = userManager;
		// userManager must be stored before this call, because jbInit starts the enabler thread,
		// which reads owner.userManager.
		jbInit();
	}

	/**
	 * The same new BGroup instance goes to both the editor and the completion, and the completion
	 * sends that instance; adding=true makes it send BAddGroupCE instead of BUpdateGroupCE once
	 * the dialog is confirmed.
	 */
	private void doAddGroup()
	{
		// Create edit group panel
		editGroup = new BCRUDGroup(userManager, false, isAdministrator);
		// Create new server group
		BGroup group = new BGroup();
		// Create group complete (setting flag to true so we know later)
		BGroupComplete groupComplete = new BGroupComplete(group, true);
		// Create frame
		BAddWindowCE windowCE = new BAddWindowCE(this, editGroup, new BString(this, "creategroup"), groupComplete);
		// Set  group to edit
		editGroup.setBGroup(group, true);
		// Set available users
		editGroup.setAvailableUsers(users);
		// dispatch the event
		windowCE.setDialog(true);
		windowCE.setParentDialog(this);
		// Dispatched locally with dispatchEvent because it only opens a window; the server is
		// contacted later, from BGroupComplete.doComplete.
		userManager.dispatchEvent(windowCE);
	}
	
	/**
	 * Mirrors doAddGroup for users; with adding=true the completion sends BAddUserCE, which also
	 * carries the user's password.
	 */
	private void doAddUser()
	{
		// Create edit user panel
		editUser = new BCRUDUser(userManager, false, isAdministrator);
		// Create new server user
		BUser user = new BUser();
		// Create user complete interface: (we set it to true so we know it is add later)
		BUserComplete userComplete = new BUserComplete(user, true);
		// Create frame
		BAddWindowCE windowCE = new BAddWindowCE(this, editUser, new BString(this, "createuser"), userComplete);
		// Set the new server user to edit user
		editUser.setBUser(user, true);
		// Set the available groups
		editUser.setAvailableGroups(groups);
		// as dialog
		windowCE.setDialog(true);
		windowCE.setParentDialog(this);
		userManager.dispatchEvent(windowCE);
	}
	
	/**
	 * Each call starts a new BButtonEnabler thread; jbInit calls it once during construction.
	 */
	protected void doButtonEnabling()
	{
		// The administrator check runs in its own thread so the ui thread is not blocked.
		BButtonEnabler enabler = new BButtonEnabler(this);
		enabler.start();
	}
	
	/**
	 * The window of this panel is closed first, then the latest group and user editors, if any
	 * were opened from here.
	 */
	protected void doCloseWindow()
	{
		BCloseWindowCE closeWindow = new BCloseWindowCE(this, this);
		userManager.dispatchEvent(closeWindow);
		if (editGroup != null)
			editGroup.doClose();
		if (editUser != null)
			editUser.doClose();
	}
	
	/**
	 * Sends the removal straight to the server with no confirmation step; BServerUpdateCompleteCC
	 * handles the server's reply. The remove button follows the group selection through
	 * deleteGroupSelectionListener.
	 */
	private void doDeleteGroup()
	{
		BGroup groupSelected = (BGroup) groupList.getSelectedValue();
		BServerUpdateCompleteCC complete = new BServerUpdateCompleteCC(userManager);
		BRemoveGroupCE removeGroup = new BRemoveGroupCE(this, groupSelected, complete);
		userManager.dispatchEventServer(removeGroup);
	}
	
	/**
	 * Same as doDeleteGroup, for the selected user.
	 */
	private void doDeleteUser()
	{
		BUser userSelected = (BUser) userList.getSelectedValue();
		BServerUpdateCompleteCC complete = new BServerUpdateCompleteCC(userManager);
		BRemoveUserCE removeUser = new BRemoveUserCE(this, userSelected, complete);
		userManager.dispatchEventServer(removeUser);
	}
	
	/**
	 * Every text is looked up with this component as context except "close", which uses the lookup
	 * form without a component.
	 */
	protected void doDialect()
	{
		BSwingUtilities.setJLabelText(groupLabel, BDialect.getString(this, "groups"));
		BSwingUtilities.setJLabelText(userLabel, BDialect.getString(this, "users"));
		BSwingUtilities.setJButtonText(addGroupButton, BDialect.getString(this, "add"));
		BSwingUtilities.setJButtonText(deleteGroupButton, BDialect.getString(this, "remove"));
		BSwingUtilities.setJButtonText(openGroupButton, BDialect.getString(this, "open"));
		BSwingUtilities.setJButtonText(openUserButton, BDialect.getString(this, "open"));
		BSwingUtilities.setJButtonText(addUserButton, BDialect.getString(this, "add"));
		BSwingUtilities.setJButtonText(deleteUserButton, BDialect.getString(this, "remove"));
		BSwingUtilities.setJButtonText(okButton, BDialect.getString("close"));
	}
	
	/**
	 * Does nothing when no group is selected, which matters for double-clicks on an empty area of
	 * the list; adding=false makes the completion send BUpdateGroupCE for the existing group.
	 */
	private void doEditGroup()
	{
		BGroup groupSelected = (BGroup) groupList.getSelectedValue();
		if (groupSelected != null)
		{
			// Create edit group panel
			editGroup = new BCRUDGroup(userManager, true, isAdministrator);
			// Create group complete
			BGroupComplete groupComplete = new BGroupComplete(groupSelected, false);
			// Create frame
			BAddWindowCE windowCE = new BAddWindowCE(this, editGroup, new BString(this, "editgroup"), groupComplete);
			// Set the group on edit group
			editGroup.setBGroup(groupSelected, true);
			// Set the available users
			editGroup.setAvailableUsers(users);
			// as dialog
			windowCE.setDialog(true);
			windowCE.setParentDialog(this);
			userManager.dispatchEvent(windowCE);
		}
	}
	
	/**
	 * Same as doEditGroup for users: no selection means no dialog, and the completion sends
	 * BUpdateUserCE.
	 */
	private void doEditUser()
	{
		BUser userSelected = (BUser) userList.getSelectedValue();
		if (userSelected != null)
		{
			// Create edit user
			editUser = new BCRUDUser(userManager, true, isAdministrator);
			// Create user complete
			BUserComplete userComplete = new BUserComplete(userSelected, false);
			// Create frame
			BAddWindowCE windowCE = new BAddWindowCE(this, editUser, new BString(this, "edituser"), userComplete);
			// Set the user on edit user
			editUser.setBUser(userSelected, true);
			// Set the available groups
			editUser.setAvailableGroups(groups);
			// as dialog
			windowCE.setDialog(true);
			windowCE.setParentDialog(this);
			userManager.dispatchEvent(windowCE);
		}
	}
	
	//Component initialization
	void jbInit() {
		this.setLayout(mainGridBagLayout);
		this.setSize(500, 400);
		groupPanel.setLayout(gridBagLayout2);
		groupPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		// Open and delete buttons start disabled until a selection exists; add buttons keep the
		// default enabled state until BButtonEnabler sets them from the administrator check.
		deleteGroupButton.setEnabled(false);
		openGroupButton.setEnabled(false);
		openUserButton.setEnabled(false);
		deleteUserButton.setEnabled(false);
		userPanel.setLayout(gridBagLayout1);
		// Single selection makes getSelectedValue the one item that open, remove and double-click
		// act on.
		userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.add(userPanel, new BGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		userPanel.add(userLabel, new BGridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// The scroll pane spans three columns above the three buttons at columns 0, 1 and 2:
		// remove, add and open.
		userPanel.add(userScrollPane, new BGridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		userScrollPane.getViewport().add(userList, null);
		userPanel.add(openUserButton, new BGridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		userPanel.add(addUserButton, new BGridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		userPanel.add(deleteUserButton, new BGridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(groupPanel, new BGridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		groupPanel.add(groupLabel, new BGridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		groupPanel.add(groupScrollPane, new BGridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		groupScrollPane.getViewport().add(groupList, null);
		groupPanel.add(openGroupButton, new BGridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		groupPanel.add(addGroupButton, new BGridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		groupPanel.add(deleteGroupButton, new BGridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(buttonPanel, new BGridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		userPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		groupScrollPane.getViewport();
		// These models stay attached for the panel's life; setUsers and setGroups refill them
		// instead of replacing them.
		userList.setModel(userListModel);
		groupList.setModel(groupListModel);
		// One listener serves all seven buttons and tells them apart by source.
		openUserButton.addActionListener(buttonListener);
		addUserButton.addActionListener(buttonListener);
		deleteUserButton.addActionListener(buttonListener);
		openGroupButton.addActionListener(buttonListener);
		addGroupButton.addActionListener(buttonListener);
		deleteGroupButton.addActionListener(buttonListener);
		okButton.addActionListener(buttonListener);
		deleteUserSelectionListener = new BSelectionListener(userList.getSelectionModel(), deleteUserButton);
		userList.addListSelectionListener(deleteUserSelectionListener);
		openUserSelectionListener = new BSelectionListener(userList.getSelectionModel(), openUserButton);
		userList.addListSelectionListener(openUserSelectionListener);
		deleteGroupSelectionListener = new BSelectionListener(groupList.getSelectionModel(), deleteGroupButton);
		groupList.addListSelectionListener(deleteGroupSelectionListener);
		openGroupSelectionListener = new BSelectionListener(groupList.getSelectionModel(), openGroupButton);
		groupList.addListSelectionListener(openGroupSelectionListener);
		// Must follow the creation of the delete selection listeners, because the enabler thread
		// calls setSelectedState on them.
		doButtonEnabling();
		doDialect();
		userList.addMouseListener(mouseListener);
		groupList.addMouseListener(mouseListener);
	}
	
	/**
	 * Keeps the given Vector for later editors and copies its contents into the group list model.
	 */
	public void setGroups(Vector groups)
	{
		this.groups = groups;
		BSwingUtilities.setBListModelContents(groupListModel, this.groups);
	}
	
	public void setUsers(Vector users)
	{
		this.users = users;
		BSwingUtilities.setBListModelContents(userListModel, this.users);
	}
	
	/**
		Button enabling class.
		Checks whether the user is an administrator outside the ui
		thread and enables the add and delete buttons accordingly.
	*/
	protected static class BButtonEnabler extends Thread
	{
		private final BCRUDUserManager owner;
		
		protected BButtonEnabler(BCRUDUserManager owner)
		{
			this.owner = owner;
		}
		/**
		 * Runs the administrator query off the UI thread, stores it on the owner for later
		 * editors, then enables the add buttons and passes the same flag to both delete selection
		 * listeners.
		 */
		public void run() {
			owner.isAdministrator = owner.userManager.isAdministrator();
			BSwingUtilities.setJComponentEnabled(owner.addGroupButton, owner.isAdministrator);
			BSwingUtilities.setJComponentEnabled(owner.addUserButton, owner.isAdministrator);
			owner.deleteUserSelectionListener.setSelectedState(owner.isAdministrator);
			owner.deleteGroupSelectionListener.setSelectedState(owner.isAdministrator);
		}
	}
	
	/**
		Button event Listener
	*/
	private class BButtonListener implements ActionListener
	{
		BButtonListener()
		{}
		
		/**
		 * Compares the source by identity against each button field; a source matching none of
		 * them is ignored.
		 */
		public void actionPerformed(ActionEvent e)
		{
			Object source = e.getSource();
			if (source == openUserButton)
			{
				doEditUser();
			} else if (source == addUserButton)
			{
				doAddUser();
			} else if (source == deleteUserButton)
			{
				doDeleteUser();
			} else if (source == openGroupButton)
			{
				doEditGroup();
			} else if (source == addGroupButton)
			{
				doAddGroup();
			} else if (source == deleteGroupButton)
			{
				doDeleteGroup();
			} else if (source == okButton)
			{
				doCloseWindow();
			}
		}
	}
	
	/**
		Mouse listener for double click of the mouse.
		Handles double clicking intended to open the 
		user and group panel.
	*/
	private static class BMouseListener extends MouseAdapter
	{
		private final BCRUDUserManager owner;
		
		BMouseListener(BCRUDUserManager owner)
		{
			this.owner = owner;
		}
		/**
		 * Acts only when the click count is exactly 2; a third rapid click reports 3 and opens
		 * nothing more. Each edit method does nothing when its list has no selection.
		 */
		public void mouseClicked(MouseEvent e) {
			Object source = e.getSource();
			if (e.getClickCount() == 2)
			{
				if (source == owner.userList)
				{
					owner.doEditUser();
				} else if (source == owner.groupList)
				{
					owner.doEditGroup();
				}
			}
		}
	}
	
	/**
	 * Completion for the group dialog; the adding flag fixed at construction chooses between an
	 * add and an update event.
	 */
	public class BGroupComplete extends BCommandComplete
		{
			private BGroup group = null;
			private boolean adding = false;
			
			public BGroupComplete(BGroup group, boolean adding)
			{
				this.group = group;
				this.adding = adding;
			}
			
			/**
			 * The status argument is not used; the command is cast to BAddWindowCE, the event this
			 * completion was created with. If the editor is not ok, for example after cancel,
			 * nothing is sent.
			 */
			public void doComplete(BCommandEvent command, int status)
			{
				BServerUpdateCompleteCC complete = null;
				BCRUDGroup crud = null;
				BUpdateGroupCE updateGroup = null;
				// Window user clicked ok
				crud = (BCRUDGroup) ((BAddWindowCE) command).getWindowContent();
				if (crud.isOk())
				{
					complete = new BServerUpdateCompleteCC(userManager);
					if (adding)
						updateGroup = new BAddGroupCE(this, group, complete);
					else
						updateGroup = new BUpdateGroupCE(this, group, complete);
					userManager.dispatchEventServer(updateGroup);
				}			
			}
		}

	/**
	 * Completion for the user dialog, with the same add-or-update choice as BGroupComplete.
	 */
	public class BUserComplete extends BCommandComplete
	{
		private BUser user = null;
		private boolean adding = false;
			
			public BUserComplete(BUser user, boolean adding)
			{
				this.user = user;
				this.adding = adding;
			}
			
			public void doComplete(BCommandEvent command, int status)
			{
				BServerUpdateCompleteCC complete = null;
				BCRUDUser crud = null;
				BUpdateUserCE updateUser = null;
				// Window user clicked ok
				crud = (BCRUDUser) ((BAddWindowCE) command).getWindowContent();
				if (crud.isOk())
				{
					complete = new BServerUpdateCompleteCC(userManager);
					// Only the add event carries user.getPassword(); updates send the user object
					// alone.
					if (adding)
						updateUser = new BAddUserCE(this, user, user.getPassword(), complete);
					else
						updateUser = new BUpdateUserCE(this, user, complete);
					userManager.dispatchEventServer(updateUser);
				}			
			}
		}
	
}
