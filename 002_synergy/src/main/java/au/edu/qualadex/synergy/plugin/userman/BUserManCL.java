package au.edu.qualadex.synergy.plugin.userman;

import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.userdb.BInvalidPropertyException;
import au.edu.qualadex.synergy.plugin.userdb.BUser;
import au.edu.qualadex.synergy.plugin.userdb.event.BAddUserCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BChangePasswordCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BRemoveUserCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUpdateUserCE;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Objects;
import java.util.Vector;

/**
 * The user manager command line.
 * <p/>
 * Only administrators can add and remove users. Users can edit their own
 * accounts.
 */
class BUserManCL implements BOnCommand {
  /**
   * Named userManager but holds the owning BUserMan plugin, used for dispatching and for the admin
   * and owner checks.
   */
  private BUserMan userManager;
  /**
   * Local copies refreshed by setAvailableGroups and setAvailableUsers, each locked on itself
   * while replaced.
   */
  private Vector availableGroups = new Vector();
  private Vector availableUsers = new Vector();
  private BUserManCLTools clTools;
  /**
   * False when the last call to doUserInput stopped on an invalid value.
   */
  private boolean inputValid = true;

  public BUserManCL(BUserMan userManager) {
    this.userManager = userManager;
    clTools = new BUserManCLTools(this.userManager);
  }

  /**
   * Add a user to the user database. The user input will be filtered by the
   * input stream parameter allowing the command to be run from macros.
   *
   * @param in  The input stream containing the user's input.
   * @param out The output stream that the result must be written to.
   * @throws java.io.IOException Thrown when an IO error occurs on the in or out streams.
   */
  private void doAddUser(InputStream in, PrintStream out) throws IOException {
    // In add mode every field is prompted, because doUserInput runs with isEdit false and isAdmin
    // true. The user is sent only after the proceed question is confirmed.
    BUser user = new BUser();

    doUserInput(user, in, out);

    // Send an add user event to the server.
    if (inputValid && clTools.doConfirm(BDialect.getString("proceedq"), in, out)) {
      // The password is passed separately as well as inside the user.
      BAddUserCE addEvent = new BAddUserCE(this, user, user.getPassword(),
                                       new BServerUpdateCompleteCC(userManager));
      userManager.dispatchEventServer(addEvent);
    }
  }

  /**
   * Remove a user from the system.
   *
   * @param userName The user name of the user to remove.
   */
  private void doRemoveUser(String userName, InputStream in, PrintStream out) {
    // Check that the specified name is a valid user.
    BUser user = (BUser) clTools.getPrivileged(userName, availableUsers);

    if (user != null) {
      // Send remove user event.
      BRemoveUserCE removeEvent = new BRemoveUserCE(this, user,
                                             new BServerUpdateCompleteCC(userManager));
      userManager.dispatchEventServer(removeEvent);
    } else {
      clTools.doMessageSend(BDialect.getString(this, "nouser"), 1);
    }
  }

  /**
   * Display the details of a user.
   *
   * @param userName The user to display the details of.
   */
  private void doShowUser(String userName, PrintStream out) {
    BUser user = (BUser) clTools.getPrivileged(userName, availableUsers);
    // The dialect separator plus one space, e.g. ":" becomes ": ".
    String separator = new StringBuffer(String.valueOf(BDialect.getString(this, "separator"))).append(" ").toString();

    if (user != null) {
      out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "username"))).append(separator).append(user.getName()).toString());
      out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "fullname"))).append(separator).append(user.getFullName()).toString());
      out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "email"))).append(separator).append(user.getEmailAddress()).toString());
      out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "alias"))).append(separator).append(user.getAlias()).toString());
      out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "privilege"))).append(separator).append(clTools.getPrivilege(user)).toString());
      out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "groups"))).append(separator).append(user.getMembers()).toString());
      out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "comments"))).append(separator).append(user.getComments()).toString());
    } else {
      clTools.doMessageSend(BDialect.getString(this, "nouser"), 1);
    }
  }

  /**
   * Handles the edit action for the user manager.
   *
   * @param userName The name of the user to edit.
   * @param isAdmin  A boolean indicating if the executor has administrator privileges.
   */
  private void doUpdateUser(String userName, boolean isAdmin,
                            InputStream in, PrintStream out) throws IOException {
    // Fields are set on user during input. Declining the proceed question only skips sending the
    // update.
    BUser user = (BUser) clTools.getPrivileged(userName, availableUsers);

    if (user != null) {
      String storedPassword = user.getPassword();
      doUserInput(user, in, out, true, isAdmin);

      // Send an update user event to the server.
      if (inputValid && clTools.doConfirm(BDialect.getString("proceedq"), in, out)) {
        BUpdateUserCE updateEvent = new BUpdateUserCE(this, user,
                                               new BServerUpdateCompleteCC(userManager));
        userManager.dispatchEventServer(updateEvent);
        // The update does not store a password: a new one goes as the Change Password dialog sends
        // it, with the old password asked of anyone but an administrator.
        if (!Objects.equals(user.getPassword(), storedPassword)) {
          String oldPassword = isAdmin ? "" : clTools.doGetString(new StringBuffer(String.valueOf(BDialect.getString(this, "passwdo"))).append(": ").toString(), true, in, out);
          userManager.dispatchEventServer(new BChangePasswordCE(this, user, oldPassword, user.getPassword(),
                                               new BServerUpdateCompleteCC(userManager)));
        }
      }
    } else {
      clTools.doMessageSend(BDialect.getString(this, "usernf"), 1);
    }
  }

  /**
   * Get a user's details.
   *
   * @param user The BUser being edited.
   */
  private void doUserInput(BUser user, InputStream in,
                           PrintStream out) throws IOException {
    doUserInput(user, in, out, false, true);
  }

  /**
   * Get a user's details. This takes into consideration if we are being
   * called from add or edit user. Values are filled into the BUser instance
   * passed into the function.
   *
   * @param user    The BUser being edited.
   * @param isEdit  Are we being called from edit user?
   * @param isAdmin The current user has administrator privileges.
   */
  private void doUserInput(BUser user, InputStream in,
                           PrintStream out, boolean isEdit,
                           boolean isAdmin) throws IOException {
    // Each field follows one pattern. In edit mode the current value is shown and the editq answer
    // decides whether to prompt. In add mode doEdit keeps its starting value of true, so every
    // field is prompted. Name, privilege and groups are prompted only for administrators. The
    // password prompt is preceded by changepwq without showing the current value.
    boolean doEdit = false;
    inputValid = true;

    String separator = new StringBuffer(String.valueOf(BDialect.getString(this, "separator"))).append(" ").toString();

    // A BInvalidPropertyException from any setter skips the remaining prompts. The problem is
    // reported and the caller does not send the user.
    try {
      // General privileges.
      doEdit = (isAdmin) ? true : false;

      // User name.
      if ((isEdit) && (isAdmin)) {
        out.println(new StringBuffer(String.valueOf(BDialect.getString(this,"username"))).append(separator).append(user.getName()).toString());
        doEdit = clTools.doConfirm(BDialect.getString(this, "editq"), in, out);
      }
      if ((doEdit) && (isAdmin)) {
        user.setName(clTools.doGetString(new StringBuffer(String.valueOf(BDialect.getString(this, "username"))).append(separator).toString(), true, in, out));
        doEdit = true;
      }

      // Full name.
      if (isEdit) {
        out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "fullname"))).append(separator).append(user.getFullName()).toString());
        doEdit = clTools.doConfirm(BDialect.getString(this, "editq"), in, out);
      }
      if (doEdit) {
        user.setFullName(clTools.doGetString(new StringBuffer(String.valueOf(BDialect.getString(this, "fullname"))).append(separator).toString(),
                                          false, in, out));
        doEdit = true;
      }

      // Email address.
      if (isEdit) {
        out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "email"))).append(separator).append(user.getEmailAddress()).toString());
        doEdit = clTools.doConfirm(BDialect.getString(this, "editq"), in, out);
      }
      if (doEdit) {
        user.setEmailAddress(clTools.doGetString(new StringBuffer(String.valueOf(BDialect.getString(this, "email"))).append(separator).toString(),
                                              false, in, out));
        doEdit = true;
      }

      // Alias.
      if (isEdit) {
        out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "alias"))).append(separator).append(user.getAlias()).toString());
        doEdit = clTools.doConfirm(BDialect.getString(this, "editq"),
                                     in, out);
      }
      if (doEdit) {
        user.setAlias(clTools.doGetString(new StringBuffer(String.valueOf(BDialect.getString(this, "alias"))).append(separator).toString(), false, in, out));
        doEdit = true;
      }

      // Get the new password.
      if (isEdit) {
        doEdit = clTools.doConfirm(new StringBuffer(String.valueOf(BDialect.getString(this, "changepwq"))).append(separator).toString(),
                                     in, out);
      }
      if (doEdit) {
        user.setPassword(clTools.doGetString(new StringBuffer(String.valueOf(BDialect.getString(this, "passwd"))).append(separator).toString(), true, in, out));
        doEdit = true;
      }

      // User privilege.
      if ((isEdit) && (isAdmin)) {
        out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "privilege"))).append(separator).append(clTools.getPrivilege(user)).toString());
        doEdit = clTools.doConfirm(BDialect.getString(this, "editq"), in, out);
      }
      if ((doEdit) && (isAdmin)) {
        // Accepts only an integer from 0 to 1, and both bounds are inserted into the prompt text.
        user.setPrivilege(clTools.doGetInt(BDialect.formatText(BDialect.getString(this, "privilegeprompt"),
                                                                   new Object[]{new Integer(0),
                                                                                new Integer(1)}),
                                               in, out, true,
                                               0, 1));
        doEdit = true;
      }

      // User groups.
      if ((isEdit) && (isAdmin)) {
        out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "groups"))).append(separator).append(user.getMembers()).toString());
        doEdit = clTools.doConfirm(BDialect.getString(this, "editq"), in, out);
      }
      if ((doEdit) && (isAdmin)) {
        // Holds the group list's lock during interactive selection, so a group refresh waits until
        // the user has finished choosing.
        synchronized (availableGroups) {
          out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "selectgroups"))).append(separator).toString());
          user.setMembers(clTools.getMembers(availableGroups, in, out));
          doEdit = true;
        }
      }
      // Any comments about this user.
      if (isEdit) {
        out.println(new StringBuffer(String.valueOf(BDialect.getString(this, "comments"))).append(separator).append(user.getComments()).toString());
        doEdit = clTools.doConfirm(BDialect.getString(this, "editq"), in, out);
      }
      if (doEdit) {
        user.setComments(clTools.doGetString(new StringBuffer(String.valueOf(BDialect.getString(this, "comments"))).append(separator).toString(),
                                          false, in, out));
      }
    } catch (BInvalidPropertyException e) {
      // Invalid properties stop the input and are reported.
      inputValid = false;
      clTools.doMessageSend(String.valueOf(e.getMessage()), 1);
    }
  }

  /**
   * Get the command help for this command.
   *
   * @param args The tokenised command input from the user.
   * @return The help string.
   */
  public String getHelp(BStringList args) {
    return BDialect.getString(this, "userclhelp");
  }

  /**
   * The command line for administering users.
   *
   * @param args The tokenised command input from the user.
   * @param in   The input stream to trap user input.
   * @param out  The output stream to print results to.
   * @return Always 0.
   */
  public int onCommand(BStringList args, InputStream in, PrintStream out) {
    // args.get(1) is the subcommand, compared case-insensitively with the dialect's words. With
    // fewer than two arguments all users are listed. Outcomes are reported through doMessageSend
    // and never through the return value.
    int result = 0;

    // Runs on every command before any subcommand is handled.
    clTools.doInitialisation();

    try {
      if (args.getCount() >= 2) {
        // Add a user.
        if (args.get(1).equalsIgnoreCase(BDialect.getString(this, "addcmd"))){
          if (clTools.doAdminCheck(true)) {
            doAddUser(in, out);
          }
        }

        // Edit a user.
        else if (args.get(1).equalsIgnoreCase(BDialect.getString(this, "editcmd"))){
          if (args.getCount() == 3) {
            boolean isAdmin;
            // Editing is allowed for administrators or the owner of the named account. The owner
            // check runs only when the admin check fails, and isAdmin then limits which fields can
            // be edited.
            if (!(isAdmin = clTools.doAdminCheck(false)) &&
                (!clTools.doOwnerCheck(args.get(2), false))) {
              clTools.doMessageSend(BDialect.getString(this, "needadmin"),
                                        1);
            } else {
              doUpdateUser(args.get(2), isAdmin, in, out);
            }
          } else {
            // Edit needs exactly three arguments. Any other count prints the "toedit" message with
            // code 4.
            clTools.doMessageSend(BDialect.getString(this, "toedit"), 4);
          }
        }

        // Show some info
        else if (args.get(1).equalsIgnoreCase(BDialect.getString(this, "showcmd"))) {
          // With exactly three arguments the "allcmd" word lists everyone and any other word shows
          // that user. Any other count lists everyone.
          if (args.getCount() == 3) {
            if (args.get(2).equalsIgnoreCase(BDialect.getString(this, "allcmd")) ){
              clTools.doShowAll(availableUsers, out);
            } else {
              doShowUser(args.get(2), out);
            }
          } else {
            clTools.doShowAll(availableUsers, out);
          }
        }

        // Remove a user.
        else if (args.get(1).equalsIgnoreCase(BDialect.getString(this, "removecmd"))) {
          if (args.getCount() < 3) {
            clTools.doMessageSend(getHelp(args), 4);
          } else if (clTools.doAdminCheck(true)) {
            doRemoveUser(args.get(2), in, out);
          }
        }

        else {
          clTools.doMessageSend(getHelp(args), 4);
        }
      } else {
        clTools.doShowAll(availableUsers, out);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return 0;
  }

  /**
   * Copies the latest group data into the available groups vector. Note
   * that we have to synchronise on the list to ensure that it is not
   * modified while we are copying it.
   *
   * @param groups The updated list of groups.
   */
  public void setAvailableGroups(Vector groups) {
    synchronized (availableGroups) {
      // The first list of either kind to arrive marks the tools as initialised.
      clTools.setInitialised(true);
      availableGroups.removeAllElements();
      availableGroups.addAll(groups);
    }
  }

  /**
   * Copies the latest user data into the available users vector. Note that
   * we have to synchronise on the list to ensure that it isn't modified while
   * we are copying it.
   *
   * @param users The updated list of users.
   */
  public void setAvailableUsers(Vector users) {
    synchronized (availableUsers) {
      clTools.setInitialised(true);
      availableUsers.removeAllElements();
      // Contents are copied, so later changes to the caller's vector are not seen here.
      availableUsers.addAll(users);
    }
  }
}
