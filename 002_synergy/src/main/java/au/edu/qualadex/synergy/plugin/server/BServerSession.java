package au.edu.qualadex.synergy.plugin.server;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.userdb.BUser;
import au.edu.qualadex.synergy.plugin.userdb.event.BAuthUserCE;

import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/**
 * Session on the server.
 *
 * A BServerSession object controls a session between a client and the
 * server. A new BServerSession is allocated for each connection to the
 * server.
 *
 * The session authenticates users and maintains state for the session.
 */
public class BServerSession extends Thread {

  Socket socket = null;

  BServer server = null;

  static int nextConnectionID = 1;

  int connectionID;

  static int nextIndex = 1;

  boolean authenticated = false;

  BNetCredentials credentials = null;

  BUser user = null;

  /**
   * The sent events require completion
   *
   * The events are stored in a queue call sentEvents, this queue is then
   * searched by event matching using the index of the received event.
   */

  Vector sentEvents = new Vector();

  private BSocketObjectPipe pipe = null;

  /**
   * BServerSession
   *
   * @param socket is a socket that has been accepted()'ed
   * on the server
   */

  public BServerSession(Socket socket, BServer server) {
    connectionID = nextConnectionID++;
    this.socket = socket;
    this.server = server;
    pipe = new BSocketObjectPipe(this.socket, true, this.server.getFilters());
    start();
  }

  private void doComplete(BCommandEvent e) {
    Debug.doPrintln("Got a responce");
    // Match the returned event to the sent one and reuse its completion object
    BCommandEvent ce = null;
    boolean flag = false;
    synchronized (sentEvents) {
      for (int i = 0; i < sentEvents.size(); i++) {
        ce = (BCommandEvent)sentEvents.get(i);
        if (ce.getIndex() == e.getIndex()) {
          e.setCompletionObject(ce.getCompletionObject());
          flag = true;
          sentEvents.remove(i); // Remove the event
          Debug.doPrintln(sentEvents.size() + " left in queue");
          break;
        }
      }
    }
    if (flag) {
      Debug.doPrintln("Calling original completion object");
      e.doComplete(e.getCompletionStatus());
    }
  }

  public void doKick() {
    try { socket.close(); } catch (Exception e) {}
  }

  public int getID() {
    return connectionID;
  }

  public BUser getUser() {
    return user;
  }

  public void run() {
    boolean quit = false;
    BCommandEvent e;
    while (quit == false) {
      try {
          boolean nullReadFlag = false;
          e = pipe.doNetDataRead();
          if (e != null) {
            if (e.getNetworkStatus() == 1) {
              e.setPipe(pipe); // Where we read it from
              e.setConnectionID(getID()); // Passed to commands on the server
              if (authenticated == true) {
                Debug.doPrintln("Authenticated so processing event");
                server.doProcess(e, new Completion());
              } else if (e instanceof BAuthUserCE) {
                Debug.doPrintln("Processing authentication event");
                server.doProcess(e, new AuthCompletion());
              } else {
                Debug.doPrintln("Client has not authenticated");
                new Completion().doComplete(e, BCommandComplete.kNetError);
              }
            } else if (e.getNetworkStatus() == 4) {

               doComplete(e);

            } else {
              Debug.doPrintln("Then event can't be processed here!");
            }
          } else {
            Debug.doPrintln("Got null object");
            nullReadFlag = true;
          }
        if (nullReadFlag) {
          quit = true;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        quit = true;
      }
    }
    try {
      pipe = null;
      socket.close();
      socket = null;
    } catch (Exception ex) {
      Debug.doPrintln("Error closing connection: ", ex);
    }
    Vector pending;
    synchronized (sentEvents) {
      pending = new Vector(sentEvents);
      sentEvents.clear();
    }
    for (int i = 0; i < pending.size(); i++) {
      ((BCommandEvent)pending.get(i)).doComplete(BCommandComplete.kNetError);
    }
    server.removeConnection(this);
  } /** run **/

  public void sendEvent(BCommandEvent e) {
    try {
      Debug.doPrintln("sending event");
      synchronized (sentEvents) {
        e.setIndex(nextIndex++);
        sentEvents.add(e);
        Debug.doPrintln("event sent " + sentEvents.size());
      }
      pipe.doNetDataSend(e);
    } catch (IOException ex) {
      Debug.doPrintln("Sending event: " + ex);
      synchronized (sentEvents) {
        sentEvents.remove(e);
      }
      e.doComplete(BCommandComplete.kNetError);
    }
  }

  class Completion extends BCommandComplete {

    public void doComplete(BCommandEvent e, int status) {
      Debug.doPrintln("event complete");
      BSocketObjectPipe pipe = e.getPipe(); // Get where to send it back to
      e.setPipe(null);
      e.setNetworkStatus(2);
      e.setCompletionStatus(status);
      try {
        pipe.doNetDataSend(e);
        Debug.doPrintln(" and sent");
      } catch (IOException ex) {
        Debug.doPrintln("sending event: " + ex);
      }
    }

  } /** Completion **/

  class AuthCompletion extends BCommandComplete {

    public void doComplete(BCommandEvent e, int status) {
      if (status == BCommandComplete.kSuccess) {
        BAuthUserCE ace = (BAuthUserCE)e;
        if (ace.getStatus() == BAuthUserCE.kSuccess) {
          authenticated = true;
          credentials = ace.getCredentials();
          user = ace.getUser();
          Debug.doPrintln("User authenticated");
        } else {
          authenticated = false;
          credentials = null;
          user = null;
        }
      }
      new Completion().doComplete(e, status);
    }

  } /** AuthCompletion **/

} /** BServerSession **/
