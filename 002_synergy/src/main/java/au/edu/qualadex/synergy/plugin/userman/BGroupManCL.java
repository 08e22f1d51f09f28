package au.edu.qualadex.synergy.plugin.userman;

import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.userdb.BGroup;
import au.edu.qualadex.synergy.plugin.userdb.BInvalidPropertyException;
import au.edu.qualadex.synergy.plugin.userdb.BPrivileged;
import au.edu.qualadex.synergy.plugin.userdb.event.BAddGroupCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BRemoveGroupCE;
import au.edu.qualadex.synergy.plugin.userdb.event.BUpdateGroupCE;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

/** Handles command line options for group management.*/
class BGroupManCL implements BOnCommand
{  // instance variables  //////////////////////////////////////////////////////

  //** Set of BUsers available for selection when adding/editing groups.
  private Vector availableUsers = new Vector ();

  //** Set of BGroups available for editing.
  private Vector availableGroups = new Vector ();

  //** Tools for handling common console UI tasks.
  private BUserManCLTools clTools;

  //** User manager this plugin is controlling
  private BUserMan userManager;

  // initialisation //////////////////////////////////////////////////////////////

  public BGroupManCL (BUserMan userManager)
  {  // this:
    // The tools are built from the user manager, so the field must be assigned first.
    this.userManager = userManager;

    // tools:
    clTools = new BUserManCLTools (this.userManager);
  }

  // add group support  /////////////////////////////////////////////////////////

  /** Adds a group.*/
  private void doAddGroup (InputStream in, PrintStream out)
    throws IOException
  {  // init:
     // A new empty group is filled in by the prompts and only sent to the server if the user
     // confirms.
     BGroup group = new BGroup ();

     // prompt for values:
     doGroupInput (group, in, out);

     // proceed?
     if (clTools.doConfirm (BDialect.getString (this, "proceedq"), in, out))
     {  // send request:
        // The completion callback reports the server's result back to the user through the user
        // manager.
        BAddGroupCE request = new BAddGroupCE
          (this, group, new BServerUpdateCompleteCC (userManager));
        userManager.dispatchEventServer (request);
     }
  }

  /**
   * This form treats the group as new and editable, so every block prompts directly without
   * showing current values.
   */
  private void doGroupInput (BGroup group, InputStream in, PrintStream out)
    throws IOException
  {  // call full version with dummy params:
     doGroupInput (group, in, out, false, true);
  }

  /** Prompts for group details, allowing simple editting of
    * existing group entries. Editting can be disabled via the
    * <code>canEdit</code> flag. Sets the group properties
    * if any are entered. Valid property values are not checked
    * for validity.<br>
    * <br>
    * This is broken into four distinct steps. Each is encapsulated
    * in a block and executed only if the <code>edit</code> flag
    * is true. Each block can set the <code>edit</code> flag to
    * true of false for the next block.
    *
    * @param group The group object to prompt for.
    * @param in The console for user input.
    * @param out The console where UI messages are printed.
    * @param exists indicate whether this group instance exists in the commonly used data set or not
    * @param canEdit indicate whether privilege to edit group details exists or not
    * @exception IOException If there is a problem communicating
    * with the client.
    */
  private void doGroupInput
    (BGroup group, InputStream in, PrintStream out, boolean exists, boolean canEdit)
      throws IOException
  {  // init:
     int i = 0;
     // Starting from canEdit means a new group goes straight to the name prompt, while a caller
     // without edit rights never reaches the first three prompts.
     boolean edit = canEdit;
     String separator = BDialect.getString (this, "separator") + " ";

     // A BInvalidPropertyException from any setter ends input at that point; fields already set
     // keep their new values and later blocks are skipped.
     try
     {
       // name block:
       if (exists && canEdit)
       {
         // For an existing group the current value is shown first, and the answer decides whether
         // the next block prompts.
         out.println (BDialect.getString (this, "name") + separator +
           group.getName ());
         edit = clTools.doConfirm (BDialect.getString (this, "editq"), in, out);
       }

       if (edit && canEdit)
       {  // prompt for name:
          group.setName (clTools.doGetString
            (BDialect.getString (this, "name") + separator, true, in, out));
          edit = true;
       }

       // privilege block:
       if (exists && canEdit)
       {  // privilege:
          out.println (BDialect.getString (this, "privilege") + separator +
            clTools.getPrivilege (group));
          edit = clTools.doConfirm (BDialect.getString (this, "editq"), in, out);
       }

       if (edit && canEdit)
       {  // prompt for privilege:
          // The privilege is limited to the range 0 to 1; both bounds are also passed into the
          // prompt text.
          group.setPrivilege (clTools.doGetInt
            (BDialect.formatText
             (BDialect.getString (this, "privilegeprompt"), new Object []
              {  new Integer (0),
                 new Integer (1)
              })
             + 1 + "-Administrator) ",
             in, out, true, 0, 1));
            edit = true;
        }

      // group block:
       if (exists && canEdit)
       {  // user privilege string:
          out.println (BDialect.getString (this, "groups") + separator +
            group.getMembers ());
          edit = clTools.doConfirm (BDialect.getString (this, "editq"), in, out);
       }

       if (edit && canEdit)
       {
         // Holding the user list lock stops setAvailableUsers from replacing the list while
         // members are being chosen.
         synchronized (availableUsers)
         {  // prompt for group:
            out.println (BDialect.getString (this, "groups") + separator);
            group.setMembers (clTools.getMembers (availableUsers, in, out));
            edit = true;
          }
       }

       // comments block:
       edit = true;
       // The comments block resets edit and ignores canEdit, so callers without edit rights can
       // still change comments, and a new group is always asked for them.
       if (exists)
       {  // comments string:
          out.println (BDialect.getString (this, "comments") + separator +
            group.getComments ());
          edit = clTools.doConfirm (BDialect.getString (this, "editq"), in, out);
       }

       if (edit)
       {  // prompt for comments:
          group.setComments (clTools.doGetString
            (BDialect.getString (this, "comments") + separator, false, in, out));
       }
     }
     catch (BInvalidPropertyException ignore)
     {
     }
   }

  // remove group support  //////////////////////////////////////////////////////

  /** Removes the group with the given name.*/
  private void doRemoveGroup (String username, InputStream in, PrintStream out)
  {  // find group:
     // The lookup is by name in the available groups and gives null when no entry matches.
     BGroup group = (BGroup)clTools.getPrivileged (username, availableGroups);

     if (group != null)
     {  // send request:
        BRemoveGroupCE request = new BRemoveGroupCE
          (this, group, new BServerUpdateCompleteCC (userManager));
        userManager.dispatchEventServer (request);
     }
     else
       clTools.doMessageSend (BDialect.getString (this, "nogroup"), 1);
   }

  // show group support /////////////////////////////////////////////////////////

  /** Displays details for a group.*/
  private void doShowGroup (String groupname, PrintStream out)
  {  // find group:
     BPrivileged group = (BGroup)clTools.getPrivileged (groupname, availableGroups);
     String separator = BDialect.getString (this, "separator") + " ";

     if (group != null)
     {  // print details:
        out.println (BDialect.getString (this, "name") + separator + group.getName ());
        out.println (BDialect.getString (this, "privilege") + separator +
          clTools.getPrivilege (group));
        out.println (BDialect.getString (this, "users") + separator + group.getMembers ());
        out.println (BDialect.getString (this, "comments") + separator + group.getComments ());
     }
     else
       clTools.doMessageSend (BDialect.getString (this, "groupnf"), 1);
   }

  // update group support  //////////////////////////////////////////////////////

  /** Prompts for details of a group and attempts an update.
    * @param assumeEdit For administrators this should be true so that
    * all fields can be editted at once.
    */
  private void doUpdateGroup (String groupname, boolean assumeEdit,
                              InputStream in, PrintStream out)
    throws IOException
  {  // find group:
     BGroup group = (BGroup)clTools.getPrivileged (groupname, availableGroups);

     if (group != null)
     {  // prompt for values:
        // The group is marked as existing so current values are shown; assumeEdit decides whether
        // name, privilege and members can be changed or only comments.
        doGroupInput (group, in, out, true, assumeEdit);

        // proceed?
        if (clTools.doConfirm (BDialect.getString (this, "proceedq"), in, out))
        {  // send request:
           BUpdateGroupCE request = new BUpdateGroupCE
             (this, group, new BServerUpdateCompleteCC (userManager));
           userManager.dispatchEventServer (request);
        }
     }
     else
       clTools.doMessageSend (BDialect.getString (this, "groupnf"), 1);
   }

  // BOnCommand interface  //////////////////////////////////////////////////////

  /** Returns the help string. */
  public String getHelp (BStringList params)
  {  // get string:
     return (BDialect.getString (this, "groupclhelp"));
   }

  /** Handle a command line command.*/
  public int onCommand (BStringList params, InputStream in, PrintStream out)
  { boolean admin;

    // init:
    int exitCode = 0;
    // The tools are initialised before any subcommand runs.
    clTools.doInitialisation ();

    try
    {  // switch on command:
       // The first token is the command word itself and the subcommand is at index 1; with fewer
       // tokens every group is listed.
       if (params.getCount () >= 2)
       {  // check type:
          if (params.get (1).equalsIgnoreCase (BDialect.getString (this, "addcmd")))
          {  // add group:
             // Adding a group is allowed only after the admin check passes.
             if (clTools.doAdminCheck (true))
               doAddGroup (in, out);
          }
          else if (params.get (1).equalsIgnoreCase (BDialect.getString (this, "editcmd")))
          {  // must have group name
             // Edit needs exactly three tokens: the command, the edit keyword and the group name.
             if (params.getCount () == 3)
             {  // check permissions:
                // The owner check runs only when the admin check fails, and the admin result is
                // then passed as assumeEdit, so owners get the comments-only form.
                if ((admin = clTools.doAdminCheck (false)) ||
                    clTools.doOwnerCheck (params.get (2), false))
                 doUpdateGroup (params.get (2), admin, in, out);
                else
                 clTools.doMessageSend (BDialect.getString (this, "noadmin"), 1);
             }
             else
               clTools.doMessageSend (BDialect.getString (this, "toedit"), 4);
          }
          else if (params.get (1).equalsIgnoreCase (BDialect.getString (this, "showcmd")))
          {  // show options:
             // A third token equal to the all keyword lists every group; any other value is taken
             // as a group name. Without a third token every group is listed.
             if (params.getCount () == 3)
             {  // check var type:
                if (params.get (2).equalsIgnoreCase (BDialect.getString (this, "allcmd")))
                  clTools.doShowAll (availableGroups, out);
                else
                  doShowGroup (params.get (2), out);
             }
             else
               clTools.doShowAll (availableGroups, out);
          }
          else if (params.get (1).equalsIgnoreCase (BDialect.getString (this, "removecmd")))
          {  // check permissions:
             if (params.getCount () < 3)
               out.println (getHelp (params));
             else if (clTools.doAdminCheck (true))
               doRemoveGroup (params.get (2), in, out);
          }
          else
          {  // usage:
             // An unknown subcommand prints the help text.
             out.println (getHelp (params));
          }
       }
       else
         // show all:
         clTools.doShowAll (availableGroups, out);
    }
    catch (IOException e)
    {
      // IO errors are printed here and not passed on; the method returns 0 whatever the outcome.
      e.printStackTrace();
    }
    return 0;
  }

  // public interface  //////////////////////////////////////////////////////////

  public void setAvailableGroups (Vector groups)
  {  // init:
     // The contents are replaced in place and the list object is kept, so the same object stays
     // the lock and holders of the reference see the new entries.
     synchronized (availableGroups)
     {  // mark tools initialised:
        clTools.setInitialised (true);

        // set list:
        availableGroups.removeAllElements ();
        // groups must not be null, since Vector.addAll throws NullPointerException on null.
        availableGroups.addAll (groups);
     }
   }

  public void setAvailableUsers (Vector users)
  {  // init:
     // This lock is shared with the member prompt in doGroupInput.
     synchronized (availableUsers)
     {  // mark tools initialised:
        clTools.setInitialised (true);

        // set list:
        availableUsers.removeAllElements ();
        availableUsers.addAll (users);
     }
   }
}
