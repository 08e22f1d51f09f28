/*
 * Command event carrying one chat user and a completion object. The constructor registers the
 * completion object first, then stores the user through setUser, which can replace it later.
 */
package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.rooms.BChatUser;

public class BAddUserCE extends BCommandEvent  {

	BChatUser user;
	
	public BAddUserCE(
			Object ob,
			BChatUser user,
			BCommandComplete completeObject) {
				
		super(ob);
		
		setCompletionObject(completeObject);

		setUser(user);

		
	}

	public BChatUser getUser() {
		return user;
	}

	public void setUser(BChatUser newUser) {
		user = newUser;
	}
	

}
