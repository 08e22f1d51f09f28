/*
 * Keeps a table of open MySQL connections keyed by the URL part of each request and hands them out
 * in reply to connection-request events. The constructor loads the driver and records it in the
 * jdbc.drivers system property. onBCommandEvent then reuses a cached connection if it is still
 * open, or opens and caches a new one, holding a lock on the shared table throughout. The result
 * is reported as a status code on the event, and the event is then completed.
 */
package au.edu.qualadex.synergy.plugin.syndicate;

import au.edu.qualadex.synergy.debug.Debug;
import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.kernel.BPlugin;
import au.edu.qualadex.synergy.lib.BStringList;
import au.edu.qualadex.synergy.plugin.syndicate.event.BSQLGetConnectionCE;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;

/**
 * <p/>
 * <p/>
 * Everything that goes on to maintain a database link in done in this class.  It is background
 * class and requires no UI.
 */
public class BMySQLPlugin extends BPlugin {

    int port = 3306;              //Default MySQL port

    //We maintain all the different database connections by using a hashtable
    //This is not strictly needed but helps when multiple database servers are used
    Hashtable connections;
	
	private String databaseProtocol = "jdbc:mysql://";

    public BMySQLPlugin() {
        connections = new Hashtable();
        try {

            // Loading the driver class registers it with DriverManager. A failure here is only
            // logged, so construction still succeeds, and later getConnection calls fail and set
            // status 4.
            Class.forName("org.gjt.mm.mysql.Driver").newInstance();
            Properties props = System.getProperties();
            props.put("jdbc.drivers",
                    "org.gjt.mm.mysql.Driver");
            System.setProperties(props);
            Debug.doPrintln("MYSQL Driver class loaded");
        } catch (ClassNotFoundException e) {
            Debug.doPrintln("MYSQL Driver class not found", e);
        } catch (IllegalAccessException e) {
            Debug.doPrintln("MYSQL Driver illegal access", e);
        } catch (InstantiationException e) {
            Debug.doPrintln("MYSQL Driver instantiation exception", e);
        }
    }

    public void setup(BStringList args) {
    }

    public void onBCommandEvent(Object source, BCommandEvent c) {
        if (c instanceof BSQLGetConnectionCE) {
            Connection link;
            BSQLGetConnectionCE ce = (BSQLGetConnectionCE) c;
            Debug.doPrintln("Requesting connection to " + ce.getURL());
            // The lock covers the check, the open and the put together, so two requests for one
            // URL cannot both open a connection.
            synchronized (connections) {
                if (connections.containsKey(ce.getURL())) {
                    link = (Connection) connections.get(ce.getURL());
                    try {
                        // Status codes set here: 1 means an open cached link was reused, 3 means a
                        // new link was opened, and 4 means an exception occurred.
                        if (!link.isClosed()) {
                            ce.setConnection(link);
                            ce.setDBStatus(1);
                        } else {
                            // The closed entry is dropped before reconnecting, so a failed
                            // reconnect leaves no stale link in the table.
                            connections.remove(ce.getURL());
                            link = DriverManager.getConnection(databaseProtocol + ce.getURL());
                            connections.put(ce.getURL(), link);
                            ce.setConnection(link);
                            ce.setDBStatus(3);
                        }
                        Debug.doPrintln("Connection up");
                    } catch (Exception e) {
                        Debug.doPrintln("Bad thing in connection", e);
                        ce.setDBStatus(4);
                    }
                } else {
                    try {
                        link = DriverManager.getConnection(databaseProtocol + ce.getURL());
                        connections.put(ce.getURL(), link);
                        ce.setConnection(link);
                        ce.setDBStatus(3);
                        Debug.doPrintln("Connection up");
                    } catch (Exception e) {
                        Debug.doPrintln("Bad thing in connection", e);
                        ce.setDBStatus(4);
                    }
                }
            }
            Debug.doPrintln("Completing connection to " + ce.getURL());
            // Completion is kSuccess even when the status is 4, so callers must read the DB status
            // to detect failure.
            ce.doComplete(BCommandComplete.kSuccess);
        }
    }
}
