/*
 * Requests a database connection for a URL; a handler fills in the Connection and a status taken
 * from the k-codes here.
 */
package au.edu.qualadex.synergy.plugin.syndicate.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

import java.sql.Connection;

public class BSQLGetConnectionCE extends BCommandEvent {
	// Status codes
	public static final int kConOK = 1;
	public static final int kReconOK = 3;
	public static final int kConError = 4;
	public static final int kPluginError = 5;

	/**
	 * Empty until setURL is called.
	 */
	protected String url = "";
	protected Connection theConnection;
	/**
	 * Starts at kPluginError, so a request that no handler answers reads as a plugin error with a
	 * null connection.
	 */
	protected int dbStatus = kPluginError;
	
	
	public BSQLGetConnectionCE(Object source) {
		super(source);
		theConnection = null;
	}

	public Connection getConnection() {
		return theConnection;
	}
	
	public int getDBStatus() {
		return dbStatus;
	}
	
	public String getURL() {
		return url;
	}
	
	public void setConnection(Connection theConnection) {
		this.theConnection = theConnection;
	}
	
	public void setDBStatus(int status) {
		dbStatus = status;
	}
	
	public void setURL(String url) {
		this.url = url;
	}
}
