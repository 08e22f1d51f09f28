/*
 * Asks for a refresh and brings back a server status: reconnect, refresh or database error.
 */
package au.edu.qualadex.synergy.plugin.syndicate.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BSyndRefreshCE extends BCommandEvent {
	// Status codes
	public static final int kReconnect = 1;
	public static final int kRefresh = 2;
	public static final int kDBError = 3;
	
	public BSyndRefreshCE(Object source) {
		super(source);
	}

	/**
	 * A refresh that no handler answers reads as kDBError.
	 */
	protected int serverStatus = kDBError;
	
	public int getServerStatus() {
		return serverStatus;
	}
	
	public void setServerStatus(int status) {
		serverStatus = status;
	}
	
}
