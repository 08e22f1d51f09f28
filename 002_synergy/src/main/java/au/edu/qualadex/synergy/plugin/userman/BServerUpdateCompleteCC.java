package au.edu.qualadex.synergy.plugin.userman;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.plugin.command.event.BStandardOutCE;
import au.edu.qualadex.synergy.plugin.dialect.BDialect;
import au.edu.qualadex.synergy.plugin.userdb.event.BUpdatePrivilegedCE;

/** Provides the user on the client with result for an add/remove/update request.
*/
public class BServerUpdateCompleteCC extends BCommandComplete
{
  //** Dispatcher for messages.
  private BPlugin dispatcher;

  // initialisation //////////////////////////////////////////////////////////////

  /** Creates command complete end.
    * @param dispatcher The dispatcher for output messages.
    */
  public BServerUpdateCompleteCC (BPlugin dispatcher)
  {  // this:
     this.dispatcher = dispatcher;
  }

  // event handling //////////////////////////////////////////////////////////////

  /** Handle command complete notification.
    * @param flags Extra flags, currently unused.
    */
  public void doComplete (BCommandEvent event, int flags)
  {
    // The event must be a BUpdatePrivilegedCE or the cast below throws ClassCastException. For any
    // status not listed below this stays null and no message is shown.
    BStandardOutCE stdout = null;

    // check status:
    int status = ((BUpdatePrivilegedCE)event).getStatus ();

    Debug.doPrintln ("Received completion for event: " + event);
    Debug.doPrintln ("Status is: " + status);
    // Success is sent as message type 2; every failure below uses type 1.
    if (status == 0)
    {  // tell user:
      stdout = new BStandardOutCE (this, BDialect.getString (this, "success"));
      stdout.setMessageType (2);
    }
    else if (status == 2)
    {  // low privilege:
      stdout = new BStandardOutCE (this, BDialect.getString (this, "lowPrivilege"));
      stdout.setMessageType (1);
    }
    else if (status == 3)
    {  // doesn't exist (deleted under us?)
      stdout = new BStandardOutCE (this, BDialect.getString (this, "noLongerExists"));
      stdout.setMessageType (1);
    }
    else if ((status == 1) || (status == BCommandComplete.kError))
    {  // unknown error:
      // Status 1 and kError share the unknown-error message.
      stdout = new BStandardOutCE (this, BDialect.getString (this, "unknownError"));
      stdout.setMessageType (1);
    }
    else if (status == 100)
    {  // already exists:
      // Status 100 means the entry already exists on the server.
      stdout = new BStandardOutCE (this, BDialect.getString (this, "alreadyExists"));
      stdout.setMessageType (1);
    }
    else if (status == 6)
    {  // cannot delete self
      stdout = new BStandardOutCE (this, BDialect.getString (this, "deleteSelf"));
      stdout.setMessageType (1);
    }
    else if (status == BCommandComplete.kNetError)
    {
      // kNetError gets its own message so network failures are told apart from server errors.
      stdout = new BStandardOutCE (this, BDialect.getString (this, "networkError"));
      stdout.setMessageType (1);
    }

    // output message:
    if (stdout != null)
      dispatcher.dispatchEvent (stdout);
  }
}
