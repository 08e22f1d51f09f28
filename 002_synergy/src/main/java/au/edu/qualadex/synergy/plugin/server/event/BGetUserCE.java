/*
 * Command event that asks for the user behind a connection ID; the handler fills it in with
 * setUser, and until then getUser returns null.
 */
package au.edu.qualadex.synergy.plugin.server.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

public class BGetUserCE extends BCommandEvent {
	int connectionID = 0;
	BUser user = null;

	public BGetUserCE(Object source,int connectionID,BCommandComplete complete){
		super(source);
		setCompletionObject(complete);
		this.connectionID = connectionID;
	}

	public int getID(){
		return connectionID;
	}

	public BUser getUser() {
		return user;
	}

	public void setUser( BUser user ) {
		this.user = user;
	}
}
