/*
 * A command event that carries a completion object and a user slot. A handler fills the slot with
 * setUser, and getUser returns null until it does.
 */
package au.edu.qualadex.synergy.plugin.client.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.userdb.BUser;

public class BGetUserCE extends BCommandEvent{
	
	BUser user = null;
	
	public BGetUserCE(Object source, BCommandComplete cc) {
		super(source);
		setCompletionObject(cc);
	}

	public BUser getUser() {
		return user;
	}
	
	public void setUser(BUser user) {
		this.user = user;
	}
}
