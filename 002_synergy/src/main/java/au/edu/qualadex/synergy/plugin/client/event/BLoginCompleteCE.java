/*
 * A command event that announces a finished login and carries the host and user names. BClientGui
 * takes the host name from it for its status label.
 */
package au.edu.qualadex.synergy.plugin.client.event;

import au.edu.qualadex.synergy.kernel.BCommandEvent;

public class BLoginCompleteCE extends BCommandEvent{

	String hostName;
	String userName;
	
	public BLoginCompleteCE(Object source, String hostName, String userName) {
		super(source);
		this.hostName = hostName;
		this.userName = userName;
	}

	public String getHostName() {
		return hostName;
	}

	public String getUserName() {
		return userName;
	}
	
	 
}
