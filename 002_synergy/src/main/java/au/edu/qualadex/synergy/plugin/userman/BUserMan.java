package au.edu.qualadex.synergy.plugin.userman;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BBlockingComplete;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.client.event.BGetUserCE;
import au.edu.qualadex.synergy.plugin.client.event.BLoginCompleteCE;
import au.edu.qualadex.synergy.plugin.client.event.BLogoutCompleteCE;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.dialect.BString;
import au.edu.qualadex.synergy.plugin.dialect.event.BDialectChangeCE;
import au.edu.qualadex.synergy.plugin.help.BHelpItem;
import au.edu.qualadex.synergy.plugin.help.BHelpTreeModel;
import au.edu.qualadex.synergy.plugin.help.event.BRegisterHelpCE;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BSwingUtilities;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowAdapter;
import au.edu.qualadex.synergy.plugin.mod13.bwt.BWindowEvent;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddMenuItemCE;
import au.edu.qualadex.synergy.plugin.mod13.event.BAddWindowCE;
import au.edu.qualadex.synergy.plugin.server.event.BGetNetworkStatusCE;
import au.edu.qualadex.synergy.plugin.userdb.BGroup;
import au.edu.qualadex.synergy.plugin.userdb.BPrivileged;
import au.edu.qualadex.synergy.plugin.userdb.BUser;
import au.edu.qualadex.synergy.plugin.userdb.event.BDBUpdateCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BGetGroupsCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BGetUsersCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUpdateNotificationCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUserDBCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUserUpdatedCE;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class manages the menu item creation and removal as
 * well as the window which is created when the user activates
 * the menu item.
 */
public class BUserMan extends BPlugin {
  /**
   * Enabled only while logged in and no user manager window is open; login, logout, the menu
   * listener and WindowListener toggle it.
   */
  JMenuItem menuItem = new JMenuItem();
  private volatile boolean loggedIn = false;
  BCRUDUserManager userManager = null;
  private BUserManCL userCommandLine = null;
  private BString windowTitle = null;
  private String notConnectedMsg = null;
  private BGroupManCL groupCommandLine = null;
  /**
   * Group list consulted by isAdministrator. BGetGroupsCC replaces its contents on every groups
   * reply.
   */
  private Vector availableGroups = new Vector();
  /**
   * Set by the first doRefresh so isAdministrator requests the lists only once.
   */
  private boolean isInitialised = false;

  /**
   * <b>JDocs:</b><br>
   * Updates the strings
   */
  protected void doDialect() {
    // Runs at setup and on every dialect change, so all cached strings are fetched again in the
    // new dialect.
    BSwingUtilities.setJMenuItemText(menuItem, BDialect.getString(this, "menuitem"));
    windowTitle = new BString(this,"windowtitle");
    notConnectedMsg= BDialect.getString(this, "notconnected");

  }

  /**
   * <b>JDocs:</b><br>
   * Requests a refresh of the lists of users and groups. Unless called
   * from the AWT thread, this blocks until both the updated lists of
   * users and groups have arrived.
   */
  protected void doRefresh() {
    BUser currentUser = null;
    BGroup currentGroup = null;

    BBlockingComplete usersComplete = new BGetUsersCC();
    BBlockingComplete groupsComplete = new BGetGroupsCC();
    // Set before any reply arrives, so a failed or lost reply does not cause isAdministrator to
    // request the lists again.
    isInitialised = true;

    BGetUsersCE usersEvent = new BGetUsersCE(this, usersComplete);
    BGetGroupsCE groupsEvent = new BGetGroupsCE(this, groupsComplete);
    // Both requests go out before either wait, so the two replies can be in flight together.
    dispatchEventServer(usersEvent);
    dispatchEventServer(groupsEvent);

    // Waiting on the AWT event thread would freeze the UI. There the method returns at once and
    // the completion routines fill in the lists later. Any thread whose name contains "AWT" is
    // treated this way.
    if (Thread.currentThread().getName().indexOf("AWT") == -1) {
      usersComplete.waitForEvent();
      groupsComplete.waitForEvent();
    }
  }

  /**
   * <b>JDocs:</b><br>
   * @return The current user logged in.
   */
  protected BUser getCurrentUser() {
    BUser currentUser = null;

    BGetUserCE userEvent = new BGetUserCE(this, null);
    // Blocks until the reply arrives. Any status other than kSuccess yields null, which
    // isAdministrator treats as not an administrator.
    BBlockingComplete complete = dispatchEventAndWait(userEvent);
    if (complete.getStatus() != BCommandComplete.kSuccess) {
      return null;
    } else {
      currentUser = userEvent.getUser();
    }

    return currentUser;
  }

  /**
   * <b>JDocs:</b><br>
   * check that the current user is an administrator. This is
   * determined by the user's own privilege or whether any of the groups
   * they are a member of have administrator privileges or not.
   * @return True if the current user is an administrator.
   */
  protected boolean isAdministrator() {
    boolean isAdmin = false;

    BPrivileged currentUser = getCurrentUser();

    if (currentUser != null) {
      int privilege = currentUser.getPrivilege();

      // The group list is needed to resolve group privileges. If this runs on the AWT thread, the
      // refresh does not wait, so the list may still be empty and only the user's own privilege
      // counts.
      if (!isInitialised) {
        doRefresh();
      }

      // A privilege of 1 grants administrator rights, on the user or on any of its groups.
      isAdmin = (privilege == 1);

      if (!isAdmin) {
        // Members are group names as Strings, matched exactly against the cached groups. Names
        // with no cached group are ignored. The first admin group found ends both loops.
        Vector members = currentUser.getMembers();
        int i = 0;

        while (i < members.size()) {
          String groupName = (String) members.elementAt(i);
          synchronized (availableGroups) {
            for (int g = 0; g < availableGroups.size(); g++) {
              BPrivileged group = (BGroup) availableGroups.elementAt(g);
              if (group.getName().equals(groupName)) {
                isAdmin = (group.getPrivilege() == 1);
                if (isAdmin) {
                  break;
                }
              }
            }
          }
          if (isAdmin) {
            break;
          } else {
            i++;
          }
        }
      }
    }

    return isAdmin;
  }

  /**
   * <b>JDocs:</b><br>
   * Poll the network to see if we are connected.
   * @return If we are connected to the network.
   */
  protected boolean isLoggedIn() {
    BGetNetworkStatusCE statusEvent;
    // Blocks until the network status reply arrives.
    BBlockingComplete blocker = new BBlockingComplete();

    statusEvent = new BGetNetworkStatusCE(this, blocker);
    dispatchEvent(statusEvent);
    blocker.waitForEvent();

    return statusEvent.isConnected();
  }

  /**
   * Main event processor.
   */
  public void onBCommandEvent(Object cmdSender, BCommandEvent event) {
    // Subtypes are tested inside their parent type, so a BUserUpdatedCE updates the window's
    // buttons and then also triggers the refresh done for every update notification.
    if (event instanceof BBootCE) {
      registerHelp();
    } else if (event instanceof BUserDBCE) {
      if (event instanceof BUpdateNotificationCE) {
        if (event instanceof BUserUpdatedCE) {
          if (userManager != null) {
            userManager.doButtonEnabling();
          }
        }
        doRefresh();
      } else if (event instanceof BDBUpdateCE) {
        doRefresh();
      }
    } else if (event instanceof BDialectChangeCE) {
      doDialect();
    } else if (event instanceof BLoginCompleteCE) {
      loggedIn = true;
      BSwingUtilities.setJComponentEnabled(menuItem, true);
    } else if (event instanceof BLogoutCompleteCE) {
      // The window is closed only if one is open, and the network error is printed only in that
      // case.
      loggedIn = false;
      BSwingUtilities.setJComponentEnabled(menuItem, false);
      if (userManager != null) {
        userManager.doCloseWindow();
        dispatchEvent(new BStandardOutCE(this, BDialect.getString(this, "networkError")));

      }
    }
  }

  /**
   * Register our help file with the Help system.
   */
  public void registerHelp() {
    try {
      // Any failure while building the tree is printed and the help is not registered. The plugin
      // carries on without it.
      BHelpTreeModel model = new BHelpTreeModel("User Admin");

      BHelpItem createUserItem = new BHelpItem("Create User", "/au/edu/qualadex/synergy/plugin/userman/help/addUser.html");
      BHelpItem editUserItem = new BHelpItem("Edit User", "/au/edu/qualadex/synergy/plugin/userman/help/editUser.html");
      BHelpItem removeUserItem = new BHelpItem("Remove User", "/au/edu/qualadex/synergy/plugin/userman/help/removeUser.html");
      BHelpItem changePasswordItem = new BHelpItem("Change Password", "/au/edu/qualadex/synergy/plugin/userman/help/changePassword.html");
      BHelpItem selectGroupsItem = new BHelpItem("Select Groups", "/au/edu/qualadex/synergy/plugin/userman/help/group.html");
      BHelpItem createGroupItem = new BHelpItem("Create Group", "/au/edu/qualadex/synergy/plugin/userman/help/addGroup.html");
      BHelpItem editGroupItem = new BHelpItem("Edit Group", "/au/edu/qualadex/synergy/plugin/userman/help/editGroup.html");
      BHelpItem removeGroupItem = new BHelpItem("Remove Group", "/au/edu/qualadex/synergy/plugin/userman/help/removeGroup.html");
      BHelpItem privilegesItem = new BHelpItem("Privileges", "/au/edu/qualadex/synergy/plugin/userman/help/privilege.html");

      model.addHelpItem(null, new BHelpItem("User Admin", "/au/edu/qualadex/synergy/plugin/userman/help/userAdmin.html"));
      model.addHelpItem(null, privilegesItem);
      DefaultMutableTreeNode userNode = model.addBranch(null, "Users");
      model.addHelpItem(userNode, createUserItem);
      model.addHelpItem(userNode, editUserItem);
      model.addHelpItem(userNode, removeUserItem);
      model.addHelpItem(userNode, changePasswordItem);
      model.addHelpItem(userNode, selectGroupsItem);
      DefaultMutableTreeNode groupNode = model.addBranch(null, "Groups");
      model.addHelpItem(groupNode, createGroupItem);
      model.addHelpItem(groupNode, editGroupItem);
      model.addHelpItem(groupNode, removeGroupItem);

      dispatchEvent(new BRegisterHelpCE(this, model));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Register the menu item with the Frame Manager.
   */
  private void registerMenu() {
    // isLoggedIn blocks here, so setup waits for the network status before the menu item is added.
    menuItem.addActionListener(new BUserMan.UserManagerMenuListener());
    BAddMenuItemCE menuEvent = new BAddMenuItemCE(this, menuItem, new BString(this,"userman"),
                                            new BString(this,"adminmenu")
            );
    menuEvent.setPreferredMenuMnemonic(new BString(this,"menumn"));
    loggedIn = isLoggedIn();
    this.menuItem.setEnabled(loggedIn);
    dispatchEvent(menuEvent);
  }

  /**
   * Setup the plugin. Calls Register functions etc.
   */
  public void setup(BStringList properties) {
    // Must run first: the command names and menu strings below are read from the dialect.
    doDialect();  // Initialise languagable strings.

    // Both command lines must exist before any users or groups reply arrives. The completion
    // routines call them without a null check.
    userCommandLine = new BUserManCL(this);
    groupCommandLine = new BGroupManCL(this);
    dispatchEvent(new BRegisterCmdCE(this, BDialect.getString(this, "userscmd"), userCommandLine));
    dispatchEvent(new BRegisterCmdCE(this, BDialect.getString(this, "groupscmd"), groupCommandLine));

    registerMenu();
  }

  /**
   * <b>JDocs:</b><br>
   * Create a user manager and add the window for it. We also register a
   * call back for the window so that we can interact with the window open
   * state. The call back simply deletes the user manager so that the window
   * can be GCed.
   */
  class UserManagerMenuListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      BAddWindowCE windowEvent = null;
      // Assigned before the refresh so the completion routines can pass the lists to this manager
      // even when they arrive after this method returns on the AWT thread.
      userManager = new BCRUDUserManager(BUserMan.this);
      doRefresh();
      windowEvent = new BAddWindowCE(this, userManager, windowTitle);
      windowEvent.addWindowListener(new BUserMan.WindowListener());
      // Disabled while the window is open so only one manager exists at a time. WindowListener
      // enables it again.
      menuItem.setEnabled(false);
      dispatchEvent(windowEvent);
    }
  }

  /**
   * <b>JDocs:</b><br>
   * Ensures that we release our reference to the user manager when the
   * window goes away.
   */
  public class WindowListener extends BWindowAdapter {
    @Override
    public void windowClosed(BWindowEvent e) {
      // Clearing the reference makes completions and logout skip the closed window and lets it be
      // collected.
      userManager = null;
      menuItem.setEnabled(loggedIn);
    }
  }

  /**
   * <b>JDocs:</b><br>
   * Implements a completion routine for the get users events dispatched by the
   * user manager.
   */
  class BGetUsersCC extends BBlockingComplete {
    @Override
    public void doComplete(BCommandEvent event, int status) {
      // A null list leaves every cached list unchanged. The parent doComplete still runs so that
      // waiters are released.
      Vector users = ((BGetUsersCE) event).getUsers();
      if (users != null) {
        for (int i = 0; i < users.size(); i++) {
          Debug.doPrintln(users.elementAt(i).toString());
        }

        if (userManager != null) {
          userManager.setUsers(users);
        }

        userCommandLine.setAvailableUsers(users);
        groupCommandLine.setAvailableUsers(users);
      }
      // Must run on every path, or doRefresh would block forever in waitForEvent.
      super.doComplete(event, status);
    }
  }

  /**
   * <b>JDocs:</b><br>
   * Implements a completion routine for the get groups events dispatched by the
   * user manager.
   */
  class BGetGroupsCC extends BBlockingComplete {
    @Override
    public void doComplete(BCommandEvent event, int status) {
      Vector groups = ((BGetGroupsCE) event).getGroups();
      if (groups != null) {
        if (userManager != null) {
          userManager.setGroups(groups);
        }
        // The contents are copied, not the reference, and replaced under the list's lock.
        synchronized (availableGroups) {
          availableGroups.removeAllElements();
          availableGroups.addAll(groups);
        }

        userCommandLine.setAvailableGroups(groups);
        groupCommandLine.setAvailableGroups(groups);
      }
      super.doComplete(event, status);
    }
  }
}
