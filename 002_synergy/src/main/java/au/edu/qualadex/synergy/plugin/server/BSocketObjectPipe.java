/*
 * Carries BCommandEvent objects over a socket with Java serialization, after passing the raw
 * streams through each BSessionSetup filter in list order so one filter's streams feed the next.
 */
package au.edu.qualadex.synergy.plugin.server;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * Wrapper class to manage a object stream over a socket.
 */

public class BSocketObjectPipe {

  Socket socket = null;

  private ObjectOutputStream oos = null;
  private ObjectInputStream ois = null;

  public BSocketObjectPipe(Socket socket, boolean server, Vector filters) {
    this.socket = socket;
    try {
      OutputStream os = this.socket.getOutputStream();
      InputStream is = this.socket.getInputStream();
      for (int i = 0; i < filters.size(); i++) {
        Debug.doPrintln("Starting filter no " + i);
        BStreamSet streamSet = ((BSessionSetup)filters.get(i)).setStreams(server, is, os);
        // A filter returning null is skipped, and the previous streams stay in use.
        if (streamSet != null) {
          is = streamSet.getInputStream();
          os = streamSet.getOutputStream();
        } else {
          Debug.doPrintln("Filter failed to perform session setup");
        }
      }
      // The output stream is built first because ObjectInputStream's constructor blocks until it
      // reads the peer's stream header; if both ends built input first, both would wait.
      oos = new ObjectOutputStream(os);
      ois = new ObjectInputStream(is);
      // Only the classes that events are made of are read from the network.
      ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;javax.swing.**;au.edu.qualadex.**;!*"));
    } catch (Exception e) {
      // A setup error leaves the streams null, so reads then return null and sends throw
      // IOException.
      e.printStackTrace();
    }
  }

  public BCommandEvent doNetDataRead() throws IOException {
    Object o = null;
    try {
	    synchronized (ois) {
	        o = ois.readObject();
	    }
    } catch(Exception e) {
	    // End of stream, a closed socket or a class rejected by the filter all come back as null,
	    // which the session treats as the connection ending.
	    return null;
    }
    return (BCommandEvent) o;
  }

  public void doNetDataSend(BCommandEvent e) throws IOException {
    if (oos == null) {
      throw new IOException("Object output stream was not set up");
    }
    synchronized (oos) {
      oos.flush();
      oos.writeObject(e);
      // Reset clears the back-reference table, so sending the same event object again writes its
      // current field values rather than a reference to the earlier copy.
      oos.reset();
      oos.flush();
    }
  }

  public void doPortClose() {
    try {
      if (ois != null) {
        ois.close();
      } else if (oos != null) {
        oos.close();
      }
    }catch (IOException e) {
      e.printStackTrace();
    }
  }
}
