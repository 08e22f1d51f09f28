package au.edu.qualadex.synergy.plugin.server.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;

/**
 * <p>This class defines a CommandEvent for getting the 
 * network status</p>
 *
 */
public class BGetNetworkStatusCE extends BCommandEvent {

	/**
	 * <p>Not yet listening constant</p>
	 */
	public static final int kNone = 0;

	/**
	 * <p>A client constant</p>
	 */
	public static final int kClient = 1;

	/**
	 * <p>A server constant</p>
	 */
	public static final int kServer = 2;

	/**
	 * <p>Number of connections</p>
	 */
	int connections = 0;

	/**
	 * <p>The status of the network</p>
	 */
	int status = 0;

	/**
	 * <p>Constructs a new CommandEvent for getting the network status.</p>
	 * 
	 * @param source is the source of the command event.
	 * @param completeFuture is the completion object of the command event.
	 */
	public BGetNetworkStatusCE(Object source,BCommandComplete completeFuture) {
		// The completion object passed in is how the handler reports back after it fills in the
		// fields below.
		super(source);

		setCompletionObject(completeFuture);
	}

	/**
	 * <p>Returns the number of connections.</p>
	 * 
	 * @return the number of connections.
	 */
	public int getConnections() {

		return connections;
	}

	/**
	 * <p>Return the network status.</p>
	 * 
	 * @return the network status.
	 */
	public int getStatus() {

		// Until set, status is 0, which equals kNone, and connections is 0.
		return status;
	}

	/**
	 * This depends only on the connection count, not on status. A server with zero connections
	 * reports false.
	 */
	public boolean isConnected(){
		return connections>0;
	}

	/**
	 * <p>Sets the number of connections.</p>
	 * 
	 * @param connections the number of connections in this session.
	 */
	public void setConnections(int connections) {

		this.connections = connections;
	}

	/**
	 * <p>Sets the status of the network session.</p>
	 * 
	 * @param status new status of this session.
	 */
	public void setStatus(int status) {

		// The value is stored without a range check. The defined values are kNone, kClient and
		// kServer.
		this.status = status;
	}
}
