/*
 * Command event carrying an edited chat user and a completion object. The constructor sets the
 * completion object, then stores the user through setEditedUser, which can later swap in a
 * different user.
 */
package au.edu.qualadex.synergy.plugin.rooms.event;

import au.edu.qualadex.synergy.kernel.BCommandComplete;
import au.edu.qualadex.synergy.kernel.BCommandEvent;
import au.edu.qualadex.synergy.plugin.rooms.BChatUser;

public class BEditUserCE extends BCommandEvent  {

	BChatUser editedUser;

	public BEditUserCE(
		Object ob,
		BChatUser newUser,
		BCommandComplete completeObject) {
			
		super(ob);
		
		setCompletionObject(completeObject);
		
		setEditedUser(newUser);
			
			
	}

	public BChatUser getEditedUser() {
		return editedUser;
	}

	public void setEditedUser(BChatUser string) {
		editedUser = string;
	}

}
