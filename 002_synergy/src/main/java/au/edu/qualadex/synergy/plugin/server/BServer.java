/*
 * Accepts client connections on a fixed TCP port and keeps one BServerSession per connection,
 * keyed by connection ID in a table that every access synchronizes on. A boot event starts the
 * accept loop; other command events ask for users, sessions or network status, register stream
 * filters, or carry work to be sent out to one session or to all of them. Sessions call
 * addConnection, removeConnection and doProcess, and the filters list is handed to each new
 * session's pipe. setup registers the who and kick console commands.
 */
package au.edu.qualadex.synergy.plugin.server;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.kernel.event.BBootCE;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.command.BOnCommand;
import au.edu.qualadex.synergy.plugin.command.event.BRegisterCmdCE;
import au.edu.qualadex.synergy.plugin.rooms.BChatUser;
import au.edu.qualadex.synergy.plugin.rooms.event.BRemoveUserCE;
import au.edu.qualadex.synergy.plugin.server.event.BGetNetworkStatusCE;
import au.edu.qualadex.synergy.plugin.server.event.BGetSessionsCE;
import au.edu.qualadex.synergy.plugin.server.event.BGetUserCE;
import au.edu.qualadex.synergy.plugin.server.event.BRegisterFilterCE;
import au.edu.qualadex.synergy.plugin.userdb.BUser;
import au.edu.qualadex.synergy.plugin.userman.event.BGetUsersCE;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manages server sessions
 *
 * Listen to a socket and process commands from that socket using
 * BServerSession modules.
 */
public class BServer extends BPlugin {

  /**
   * Fixed listening port; if it is already bound, startSocket only logs the error.
   */
  public static final int kPortNumber = 9999;

  ServerSocket socket = null;

  /**
   * The accept loop in startSocket runs while this is false.
   */
  boolean quit = false;

  /**
   * Connection ID as Integer to BServerSession; each use in this class synchronizes on the table
   * so walks are not disturbed by sessions joining or leaving.
   */
  Hashtable connections = new Hashtable();

  /**
   * BSessionSetup objects applied in registration order when each new connection's pipe is built.
   */
  private Vector filters = new Vector();

  /**
   * Add a connection
   */

  void addConnection(BServerSession session) {
    // Boxed the same way as in getConnection and removeConnection, so the keys compare equal.
    Integer pk = new Integer(session.getID());
    synchronized (connections) {
      connections.put(pk, session);
    }
  }

  /**
   * Process the event on behalf of a session or ACS
   */

  public void doProcess(BCommandEvent  e, BCommandComplete bcc) {
    // The completion object travels with the event, so whichever plugin handles it can report back
    // through it.
    e.setCompletionObject(bcc);
    dispatchEvent(e);
    Debug.doPrintln("Event dispatched");
  } /** doProcess **/

  /**
   * Get the specified connection
   */

  BServerSession getConnection(int connectionID) {
    Integer pk = new Integer(connectionID);
    synchronized (connections) {
      return (BServerSession)connections.get(pk);
    }
  }

  /**
   * Returns the live list rather than a copy, so filters registered later are seen by sessions
   * created afterwards.
   */
  public Vector getFilters() {
    return filters;
  }

  /**
   * Handle an event
   */

  public void onBCommandEvent(Object sender, BCommandEvent  e) {

    //----------------------------------------------------------
    // Event to start up the socket!
    //----------------------------------------------------------
    if (e instanceof BBootCE)
      startSocket();

    //----------------------------------------------------------
    // Someone wants me to get a user for them, well then
    //----------------------------------------------------------
    if (e instanceof BGetUserCE) {
      BGetUserCE gue = (BGetUserCE)e;
      // The event's ID names a connection; a missing session and a session with no user both give
      // a null user, and the event still completes with success.
      BServerSession ss = getConnection(gue.getID());
      if (ss == null) {
        gue.setUser(null);
      } else {
        gue.setUser(ss.getUser());
      }
      gue.doComplete(BCommandComplete.kSuccess);
    }
    //----------------------------------------------------------
    // Someone wants the list of connections
    //----------------------------------------------------------
    else if (e instanceof BGetSessionsCE) {
      BGetSessionsCE gse = (BGetSessionsCE)e;
      // The lock is held for the whole walk so the sessions added form one consistent snapshot.
      synchronized (connections) {
        Enumeration enumeration = connections.elements();
        while (enumeration.hasMoreElements()) {
          gse.addSession((BServerSession)enumeration.nextElement());
        }
      }
      gse.doComplete(BCommandComplete.kSuccess);
    }
    //----------------------------------------------------------
    // Someone wants the users logged on to the system
    //----------------------------------------------------------
    else if (e instanceof BGetUsersCE) {
      Vector users = new Vector();
      synchronized (connections) {
        Enumeration enumeration = connections.elements();
        while (enumeration.hasMoreElements()) {
          BUser user = ((BServerSession)enumeration.nextElement()).getUser();
          // Sessions that have not authenticated have no user and are left out.
          if (user != null)
            users.add(user);
        }
      }
      ((BGetUsersCE)e).setUsers(users);
      e.doComplete(BCommandComplete.kSuccess);
    }
    //----------------------------------------------------------
    // Someone wants to know if we're on the network or not
    //----------------------------------------------------------
    else if (e instanceof BGetNetworkStatusCE) {
      BGetNetworkStatusCE gnse = (BGetNetworkStatusCE)e;
      // Reports status 2 together with the current count of open connections.
      gnse.setStatus(2);
      synchronized (connections) {
        gnse.setConnections(connections.size());
      }
      gnse.doComplete(BCommandComplete.kSuccess);
    }
    //----------------------------------------------------------
    // Register a socket filter
    //----------------------------------------------------------

    else if (e instanceof BRegisterFilterCE) {
      Debug.doPrintln("Registering socket filter");
      BRegisterFilterCE rfe = (BRegisterFilterCE)e;
      // Connections already open keep the streams they were built with, since filters are read
      // only when a pipe is constructed.
      filters.add(rfe.getFilter());
      e.doComplete(BCommandComplete.kSuccess);
    }

    //----------------------------------------------------------
    // Finally if it's an event to be sent across the network
    //----------------------------------------------------------
    else if (e.getNetworkStatus() == 3) {
      // Reached only by events with network status 3 that matched none of the earlier event types;
      // these are routed out to clients.
      Debug.doPrintln("Server redirector");
      // The broadcast ID sends to every open session under the lock; any other ID selects one
      // session, and an unknown ID is only logged.
      if (e.getConnectionID() == BCommandEvent.kBroadcast) {
        Debug.doPrintln("Broadcast request");
        synchronized (connections) {
          Enumeration enumeration = connections.elements();
          while (enumeration.hasMoreElements()) {
            BServerSession session = (BServerSession)enumeration.nextElement();
            Debug.doPrintln("Sending event");
            // Each session records the event in its own queue so the client's reply can be matched
            // to it by index.
            session.sendEvent(e);
          }
        }
      } else {
        Debug.doPrintln("Specific request");
        BServerSession session = getConnection(e.getConnectionID());
        if (session != null) {
          session.sendEvent(e);
        } else {
          Debug.doPrintln("Session not found");
        }
      }
    }
  } /** onBCommandEvent **/

  /**
   * Remove the specified connection
   */

  void removeConnection(BServerSession session) {
    Integer pk = new Integer(session.getID());
    synchronized (connections) {
      connections.remove(pk);
    }
    // A closed connection leaves the chat, as closing the chat window does.
    BChatUser leaving = new BChatUser();
    // The chat user carries only this session's ID, and the removal event is dispatched after the
    // session has left the table.
    leaving.setConnectionID(session.getID());
    dispatchEvent(new BRemoveUserCE(this, leaving, null));
  }

  /**
   * Initialize the plugin
   */

  public void setup(BStringList args) {

    //----------------------------------------------------------
    // Add 'who' command
    //----------------------------------------------------------
    dispatchEvent(new BRegisterCmdCE(this, "who", new OnWho()));

    //----------------------------------------------------------
    // Add 'kick' command
    //----------------------------------------------------------
    dispatchEvent(new BRegisterCmdCE(this, "kick", new OnKick()));
  }

  /**
   * Start up the server socket
   */

  private void startSocket() {
    //--------------------------------------------------------------
    // Setup the socket
    //--------------------------------------------------------------
    try {
      // A bind failure leaves socket null, so no connection is ever accepted.
      socket = new ServerSocket(kPortNumber);
    } catch (Exception e) {
      Debug.doPrintln("ServerSocket: " + e);
      socket = null;
    }
    if (socket != null) {
      // Runs on the thread that delivered the boot event and holds it while quit is false; each
      // accepted socket gets its own session thread.
      while (quit == false) {
        try {
          Socket s = socket.accept();
          // BServerSession starts its own thread in its constructor before being registered here;
          // an accept error is logged and the loop carries on.
          addConnection(new BServerSession(s, this));
        } catch (Exception e) {
          Debug.doPrintln("Accepting connection: " + e);
        }
      }
    }
  } /** startSocket **/

  /**
   * Console command printing one line per session that has a user, as the ID, the user name and
   * the full name in parentheses.
   */
  class OnWho implements BOnCommand {

    public String getHelp(BStringList cmd) {
      return "List all logged in users";
    }

    public int onCommand(BStringList cmd, InputStream in, PrintStream out) {
      synchronized (connections) {
        Enumeration enumeration = connections.elements();
        while (enumeration.hasMoreElements()) {
          BServerSession session = (BServerSession)enumeration.nextElement();
          BUser user = session.getUser();
          if (user != null)
            out.println(session.getID() + " " + user.getName() + " (" + user.getFullName() + ")");
        }
      }
      // Returns 0 whatever was printed.
      return 0;
    }

  } /** OnWho **/

  class OnKick implements BOnCommand {

    public String getHelp(BStringList cmd) {
      return "Kick of a logged in user\nUsage: kick session_id [session_id ...]";
    }

    public int onCommand(BStringList cmd, InputStream in, PrintStream out) {
      // Argument 0 is the command word, so at least one session ID must follow it.
      if (cmd.getCount() > 1) {
        for (int i = 1; i < cmd.getCount(); i++) {
          boolean found = false;
          int session_id;
          try {
            // A non-numeric ID is reported and skipped; the remaining IDs are still processed.
            session_id = Integer.parseInt(cmd.get(i));
          } catch (NumberFormatException nfe) {
            out.println("Invalid session_id " + cmd.get(i));
            continue;
          }
          Debug.doPrintln("Kicking " + session_id);
          synchronized (connections) {
            Enumeration enumeration = connections.elements();
            while (enumeration.hasMoreElements()) {
              BServerSession session = (BServerSession)enumeration.nextElement();
              if (session.getID() == session_id) {
                found = true;
                // Closing the socket ends the session's read loop, after which the session removes
                // itself through removeConnection.
                session.doKick();
                break;
              }
            }
          }
          // Reported per ID, so one missing session does not stop the others.
          if (found == false)
            out.println("Session " + session_id + " not found");
        }
      } else {
        out.println("Missing session_id");
      }
      return 0;
    }

  } /** OnKick **/

} /** BServer **/
